/*
 * RequestBuilder subclass that re-declares Glide's chaining methods so each one returns this
 * builder type, letting option and load calls chain on one typed object. Each override calls the
 * superclass and casts the result. The cast holds because those superclass methods return the
 * builder they were called on, or a copy of it in clone(). The constructor is package-private, so
 * code outside app.chat gets instances only through GlideRequestManager.as().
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

import java.io.File;

import com.bumptech.glide.Priority;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public final class TypedGlideRequestBuilder<TranscodeType> extends RequestBuilder {

    /**
     * transcodeClass is the resource type the request produces, such as Bitmap or Drawable.
     */
    TypedGlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    public final BaseRequestOptions lock() {
        // Returns this object rather than the superclass result, so the caller keeps the typed
        // builder after locking.
        super.lock();
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions optionalCenterCrop() {
        return (TypedGlideRequestBuilder) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions optionalCenterInside() {
        return (TypedGlideRequestBuilder) super.optionalCenterInside();
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions optionalFitCenter() {
        return (TypedGlideRequestBuilder) super.optionalFitCenter();
    }

    /**
     * Uses one size for both width and height, so override(200) requests the same as override(200,
     * 200).
     */
    @NonNull
    @Override
    public final BaseRequestOptions override(int size) {
        return (TypedGlideRequestBuilder) super.override(size);
    }

    @NonNull
    @Override
    public final BaseRequestOptions override(int width, int height) {
        return (TypedGlideRequestBuilder) super.override(width, height);
    }

    @NonNull
    @Override
    public final BaseRequestOptions placeholder(int resourceId) {
        return (TypedGlideRequestBuilder) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public final BaseRequestOptions placeholder(Drawable value) {
        return (TypedGlideRequestBuilder) super.placeholder(value);
    }

    @NonNull
    @Override
    public final BaseRequestOptions priority(Priority priority) {
        return (TypedGlideRequestBuilder) super.priority(priority);
    }

    @NonNull
    @Override
    public final BaseRequestOptions set(Option option, @NonNull Object value) {
        return (TypedGlideRequestBuilder) super.set(option, value);
    }

    @NonNull
    @Override
    public final BaseRequestOptions signature(Key key) {
        return (TypedGlideRequestBuilder) super.signature(key);
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions skipMemoryCache(boolean bl) {
        // The argument is passed through to the superclass.
        return (TypedGlideRequestBuilder) super.skipMemoryCache(bl);
    }

    @NonNull
    @Override
    public final BaseRequestOptions transform(@NonNull Transformation transformation) {
        return (TypedGlideRequestBuilder) super.transform(transformation);
    }

    @CheckResult
    @Override
    public final BaseRequestOptions circleCrop() {
        return (TypedGlideRequestBuilder) super.circleCrop();
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions decode(@NonNull Class resourceClass) {
        return (TypedGlideRequestBuilder) super.decode(resourceClass);
    }

    @NonNull
    @Override
    public final BaseRequestOptions transform(@NonNull Transformation... transformations) {
        return (TypedGlideRequestBuilder) super.transform(transformations);
    }

    /**
     * Same call as diskCacheStrategy(), but declared with the generic return type so callers need no cast.
     */
    public final TypedGlideRequestBuilder<TranscodeType> withStrategy(@NonNull DiskCacheStrategy strategy) {
        return (TypedGlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (TypedGlideRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public final BaseRequestOptions useAnimationPool(boolean flag) {
        return (TypedGlideRequestBuilder) super.useAnimationPool(flag);
    }

    @CheckResult
    @NonNull
    @Override
    public final BaseRequestOptions downsample(@NonNull DownsampleStrategy transform) {
        return (TypedGlideRequestBuilder) super.downsample(transform);
    }

    @Override
    public final RequestBuilder addListener(RequestListener listener) {
        return (TypedGlideRequestBuilder) super.addListener(listener);
    }

    @CheckResult
    @Override
    public final BaseRequestOptions fitCenter() {
        return (TypedGlideRequestBuilder) super.fitCenter();
    }

    @Override
    public final RequestBuilder apply(@Nullable BaseRequestOptions request) {
        return (TypedGlideRequestBuilder) super.apply(request);
    }

    @CheckResult
    @Override
    public final BaseRequestOptions format(DecodeFormat format) {
        return (TypedGlideRequestBuilder) super.format(format);
    }

    /**
     * The copy is independent, so options set on it afterwards do not change this builder. The
     * cast holds because a Java clone keeps the runtime class.
     */
    @Override
    public final RequestBuilder clone() {
        return (TypedGlideRequestBuilder) super.clone();
    }

    @Override
    public final RequestBuilder listener(RequestListener listener) {
        return (TypedGlideRequestBuilder) super.listener(listener);
    }

    @Override
    public final RequestBuilder load(@Nullable Drawable drawable) {
        return (TypedGlideRequestBuilder) super.load(drawable);
    }

    /**
     * Returns this same object with its generic type restated; no copy is made.
     */
    @CheckResult
    @SuppressWarnings("unchecked")
    public final TypedGlideRequestBuilder<TranscodeType> castSelf() {
        return (TypedGlideRequestBuilder<TranscodeType>) this;
    }

    /**
     * Same call as load(String), but with the generic return type, so no cast is needed where it
     * is used.
     */
    @CheckResult
    @NonNull
    public final TypedGlideRequestBuilder<TranscodeType> loadStringModel(@Nullable String model) {
        return (TypedGlideRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load(Bitmap bitmap) {
        return (TypedGlideRequestBuilder) super.load(bitmap);
    }

    @Override
    public final RequestBuilder load(Uri uri) {
        return (TypedGlideRequestBuilder) super.load(uri);
    }

    /**
     * Java picks the more specific overloads when the argument's declared type is Bitmap, Uri,
     * File, String or Drawable; all other models land here.
     */
    @Override
    public final RequestBuilder load(Object model) {
        return (TypedGlideRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder load(File file) {
        return (TypedGlideRequestBuilder) super.load(file);
    }

    @Override
    public final RequestBuilder load(String model) {
        return (TypedGlideRequestBuilder) super.load(model);
    }

    /**
     * Sets how the loaded resource appears on completion, for example a cross-fade.
     */
    @Override
    public final RequestBuilder transition(TransitionOptions options) {
        return (TypedGlideRequestBuilder) super.transition(options);
    }
}
