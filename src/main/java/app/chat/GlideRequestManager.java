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

import java.io.File;

/**
 * The request builders here are TypedGlideRequestBuilder. The casts on superclass results hold
 * only while the superclass creates its builders through as().
 */
public final class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, u3.k_2 lifecycle, u3.p_2 requestTracker,
            Context context) {
        super(glide, lifecycle, requestTracker, context);
    }

    @Override
    @NonNull
    @CheckResult
    public final <ResourceType> TypedGlideRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new TypedGlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @CheckResult
    public final TypedGlideRequestBuilder<Bitmap> asBitmap() {
        return (TypedGlideRequestBuilder) super.i();
    }

    @NonNull
    @CheckResult
    public final TypedGlideRequestBuilder<File> asFile() {
        return (TypedGlideRequestBuilder) super.n();
    }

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
    public final RequestBuilder m() {
        // This goes through this.as(Drawable.class) rather than super.m(), so the result is built
        // by the override above.
        return (TypedGlideRequestBuilder) this.as(Drawable.class);
    }

    @NonNull
    @CheckResult
    public final TypedGlideRequestBuilder asDrawable() {
        // Same call as t() below, with an explicit typed return.
        return (TypedGlideRequestBuilder) super.t();
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder i() {
        return (TypedGlideRequestBuilder) super.i();
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder n() {
        return (TypedGlideRequestBuilder) super.n();
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder o() {
        return (TypedGlideRequestBuilder) super.o();
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder q() {
        return (TypedGlideRequestBuilder) super.q();
    }

    @Override
    @NonNull
    @CheckResult
    public final RequestBuilder t() {
        return (TypedGlideRequestBuilder) super.t();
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
    protected final void A(x3.h_2 options) {
        // Options that are already AnimationOptions pass through unchanged. Any others are applied
        // onto a fresh AnimationOptions before they reach the superclass.
        if (options instanceof AnimationOptions) {
            super.A(options);
        } else {
            super.A(new AnimationOptions().applyOptions(options));
        }
    }
}
