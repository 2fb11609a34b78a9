/*
 * Subclass of Glide's RequestManager that makes every request builder it hands out a
 * TypedGlideRequestBuilder, so callers can chain options without casting. as() is where builders
 * are created. The other as and load methods call the superclass and cast its result, which relies
 * on the superclass building through as(). setRequestOptions makes sure the stored default options
 * pass through AnimationOptions.
 */
package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestTracker,
            Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    @NonNull
    @CheckResult
    public final <ResourceType> TypedGlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Creates the builder with this manager's glide instance and context, tied to the
        // requested resource class. For example, asDrawable() below reaches this with
        // Drawable.class.
        return new TypedGlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    @CheckResult
    public final TypedGlideRequestBuilder<Bitmap> asBitmap() {
        return (TypedGlideRequestBuilder) super.asBitmap();
    }

    @NonNull
    @CheckResult
    public final TypedGlideRequestBuilder<File> asFile() {
        return (TypedGlideRequestBuilder) super.asFile();
    }

    /**
     * Unlike the load(File) override below, this returns the typed builder, so options chain
     * directly; both make the same superclass load call.
     */
    @NonNull
    @CheckResult
    public final TypedGlideRequestBuilder<Drawable> loadFile(@Nullable File file) {
        return (TypedGlideRequestBuilder) super.load(file);
    }

    @NonNull
    @CheckResult
    public final TypedGlideRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (TypedGlideRequestBuilder) super.load(string);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder asDrawable() {
        // This goes through this.as(Drawable.class) rather than super.asDrawable(), so the result
        // is built by the override above.
        return (TypedGlideRequestBuilder) this.as(Drawable.class);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder asGif() {
        return (TypedGlideRequestBuilder) super.asGif();
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder downloadOnly() {
        return (TypedGlideRequestBuilder) super.downloadOnly();
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable Drawable drawable) {
        return (TypedGlideRequestBuilder) super.load(drawable);
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder load(@Nullable Bitmap bitmap) {
        return (TypedGlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public final RequestBuilder load(@Nullable Uri uri) {
        return (TypedGlideRequestBuilder) super.load(uri);
    }

    @Override
    public final RequestBuilder load(@Nullable File object) {
        return (TypedGlideRequestBuilder) super.load(object);
    }

    @Override
    public final RequestBuilder load(@Nullable String string) {
        return (TypedGlideRequestBuilder) super.load(string);
    }

    @Override
    protected final void setRequestOptions(RequestOptions options) {
        // Options that are already an AnimationOptions are stored as they are, so they are not
        // wrapped twice. Any other options are first applied onto a new AnimationOptions.
        if (options instanceof AnimationOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AnimationOptions().applyOptions(options));
        }
    }
}
