package app.chat;

import x3.a_2;
import x3.h_2;

/**
 * Each override casts the superclass result to AnimationOptions, so chained calls keep this type.
 * The cast throws ClassCastException if super ever returns another type.
 */
public final class AnimationOptions extends h_2 {
	@Override
	public a_2 c(){
		throw null; 
	}
	  
	/**
	 * Typed entry point for a(options) that returns AnimationOptions without a cast at the call
	 * site.
	 */
	public final AnimationOptions applyOptions(a_2<?> options) {
		return (AnimationOptions) super.a(options);
	}

	@Override
	public final a_2 d_5() {
		return (AnimationOptions) super.d_5();
	}

	@Override
	public final Object clone() {
		return (AnimationOptions) super.d_5();
	}
	
	@Override
	public final a_2 f0() {
		return (AnimationOptions) super.f0();
	}

	@Override
	public final a_2 a(a_2 other) {
		return (AnimationOptions) super.a(other);
	}

	@Override
	public final a_2 b() {
		return (AnimationOptions) super.b();
	}

	@Override
	public final a_2 e(Class clazz) {
		return (AnimationOptions) super.e(clazz);
	}

	@Override
	public final a_2 f(h3.l_2 data) {
		return (AnimationOptions) super.f(data);
	}

	@Override
	public final a_2 g(o3.l_2 downsampleStrategy) {
		return (AnimationOptions) super.g(downsampleStrategy);
	}
	
	@Override
	public final a_2 L() {
		// Unlike the other overrides, this ignores the return value of super and returns this.
		super.L();
		return this;
	}

	@Override
	public final a_2 M() {
		return (AnimationOptions) super.M();
	}

	@Override
	public final a_2 N() {
		return (AnimationOptions) super.N();
	}

	@Override
	public final a_2 O() {
		return (AnimationOptions) super.O();
	}

	@Override
	public final a_2 R(int overrideWidth, int overrideHeight) {
		return (AnimationOptions) super.R(overrideWidth, overrideHeight);
	}

	@Override
	public final a_2 S() {
		return (AnimationOptions) super.S();
	}

	@Override
	public final a_2 T(com.airbnb.lottie.g_2 priority) {
		return (AnimationOptions) super.T(priority);
	}

	@Override
	public final a_2 U() {
		return (AnimationOptions) super.U();
	}

	@Override
	public final a_2 X(f3.h_2 option, Object value) {
		return (AnimationOptions) super.X(option, value);
	}

	@Override
	public final a_2 Y(f3.f_2 key) {
		return (AnimationOptions) super.Y(key);
	}

	@Override
	public final a_2 Z(boolean isTransformationAllowed) {
		return (AnimationOptions) super.Z(true);
	}

	@Override
	public final a_2 a0(f3.m_2 transformation) {
		return (AnimationOptions) super.a0(transformation);
	}

}
