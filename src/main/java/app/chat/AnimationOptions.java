/*
 * Glide RequestOptions subclass in which each override calls the RequestOptions version and casts
 * the result to AnimationOptions, so a chain of builder calls keeps this subtype. The cast only
 * holds while the superclass returns this object or a clone of it. circleCrop is the one override
 * that does not delegate.
 */
package app.chat;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AnimationOptions extends RequestOptions {
	@Override
	public RequestOptions circleCrop(){
		throw null; 
	}
	  
	/**
	 * Works like apply but is declared to return AnimationOptions, so callers can keep chaining
	 * without a cast.
	 */
	public final AnimationOptions applyOptions(BaseRequestOptions<?> options) {
		return (AnimationOptions) super.apply(options);
	}

	@Override
	public final RequestOptions clone() {
		// The cast holds for the copy because Object cloning keeps the runtime class.
		return (AnimationOptions) super.clone();
	}
	
	@Override
	public final RequestOptions useAnimationPool(boolean flag) {
		return (AnimationOptions) super.useAnimationPool(flag);
	}

	@Override
	public final RequestOptions apply(BaseRequestOptions<?> other) {
		return (AnimationOptions) super.apply(other);
	}

	@Override
	public final RequestOptions autoClone() {
		return (AnimationOptions) super.autoClone();
	}

	@Override
	public final RequestOptions decode(Class clazz) {
		return (AnimationOptions) super.decode(clazz);
	}

	@Override
	public final RequestOptions diskCacheStrategy(DiskCacheStrategy data) {
		return (AnimationOptions) super.diskCacheStrategy(data);
	}

	@Override
	public final RequestOptions downsample(DownsampleStrategy downsampleStrategy) {
		return (AnimationOptions) super.downsample(downsampleStrategy);
	}
	
	@Override
	public final RequestOptions lock() {
		super.lock();
		return this;
	}

	@Override
	public final RequestOptions optionalCenterCrop() {
		return (AnimationOptions) super.optionalCenterCrop();
	}

	@Override
	public final RequestOptions optionalCenterInside() {
		return (AnimationOptions) super.optionalCenterInside();
	}

	@Override
	public final RequestOptions optionalFitCenter() {
		return (AnimationOptions) super.optionalFitCenter();
	}

	@Override
	public final RequestOptions override(int overrideWidth, int overrideHeight) {
		return (AnimationOptions) super.override(overrideWidth, overrideHeight);
	}

	@Override
	public final RequestOptions placeholder(int resourceId) {
		return (AnimationOptions) super.placeholder(resourceId);
	}

	@Override
	public final RequestOptions placeholder(Drawable priority) {
		return (AnimationOptions) super.placeholder(priority);
	}

	@Override
	public final RequestOptions priority(Priority priority) {
		return (AnimationOptions) super.priority(priority);
	}

	@Override
	public final RequestOptions set(Option option, Object value) {
		return (AnimationOptions) super.set(option, value);
	}

	@Override
	public final RequestOptions signature(Key key) {
		return (AnimationOptions) super.signature(key);
	}

	@Override
	public final RequestOptions skipMemoryCache(boolean isTransformationAllowed) {
		return (AnimationOptions) super.skipMemoryCache(isTransformationAllowed);
	}

	@Override
	public final RequestOptions transform(Transformation transformation) {
		return (AnimationOptions) super.transform(transformation);
	}

}
