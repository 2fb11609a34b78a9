package app.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

import x3.a_2;

/**
 * Every override casts the superclass result back to this class so that chained calls keep the
 * typed builder. A superclass method without an override here returns the plain builder type.
 */
public final class TypedGlideRequestBuilder<TranscodeType> extends RequestBuilder {

    TypedGlideRequestBuilder(Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass,
            Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    public final a_2 L() {
        super.L();
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public final a_2 M() {
        return (TypedGlideRequestBuilder) super.M();
    }

    @CheckResult
    @NonNull
    @Override
    public final a_2 N() {
        return (TypedGlideRequestBuilder) super.N();
    }

    @CheckResult
    @NonNull
    @Override
    public final a_2 O() {
        return (TypedGlideRequestBuilder) super.O();
    }

    @NonNull
    @Override
    public final a_2 Q() {
        // This does not call super.Q(). It always requests a fixed size of 240 by 240 through R.
        return (TypedGlideRequestBuilder) super.R(240, 240);
    }

    @NonNull
    @Override
    public final a_2 R(int width, int height) {
        return (TypedGlideRequestBuilder) super.R(width, height);
    }

    @NonNull
    @Override
    public final a_2 S() {
        return (TypedGlideRequestBuilder) super.S();
    }

    @NonNull
    @Override
    public final a_2 T(com.airbnb.lottie.g_2 value) {
        return (TypedGlideRequestBuilder) super.T(value);
    }

    @NonNull
    @Override
    public final a_2 U() {
        return (TypedGlideRequestBuilder) super.U();
    }

    @NonNull
    @Override
    public final a_2 X(f3.h_2 option, @NonNull Object value) {
        return (TypedGlideRequestBuilder) super.X(option, value);
    }

    @NonNull
    @Override
    public final a_2 Y(f3.f_2 key) {
        return (TypedGlideRequestBuilder) super.Y(key);
    }

    @CheckResult
    @NonNull
    @Override
    public final a_2 Z(boolean bl) {
        // The argument is ignored, and the superclass always receives true.
        return (TypedGlideRequestBuilder) super.Z(true);
    }

    @CheckResult
    @NonNull
    @Override
    public final a_2 a(@Nullable a_2 options) {
        // This delegates to h0_4, not super.a, so a() and h0_4() take the same path.
        return (TypedGlideRequestBuilder) super.h0_4(options);
    }

    @NonNull
    @Override
    public final a_2 a0(@NonNull f3.m_2 transformation) {
        return (TypedGlideRequestBuilder) super.a0(transformation);
    }

    @CheckResult
    @Override
    public final a_2 c() {
        return (TypedGlideRequestBuilder) super.c();
    }

    @Override
    public final Object clone() {
        // clone() and d_5() both return whatever j0_3 returns, cast to this type.
        return (TypedGlideRequestBuilder) super.j0_3();
    }

    @CheckResult
    @Override
    public final a_2 d_5() {
        return (TypedGlideRequestBuilder) super.j0_3();
    }

    @CheckResult
    @NonNull
    @Override
    public final a_2 e(@NonNull Class resourceClass) {
        return (TypedGlideRequestBuilder) super.e(resourceClass);
    }

    @NonNull
    @Override
    public final a_2 e0(@NonNull f3.m_2[] transformations) {
        return (TypedGlideRequestBuilder) super.e0(transformations);
    }

    /**
     * Same call as f(), but declared with the generic return type so callers need no cast.
     */
    public final TypedGlideRequestBuilder<TranscodeType> withStrategy(@NonNull h3.l_2 strategy) {
        return (TypedGlideRequestBuilder) super.f(strategy);
    }

    @CheckResult
    @NonNull
    @Override
    public final a_2 f(@NonNull h3.l_2 strategy) {
        return (TypedGlideRequestBuilder) super.f(strategy);
    }

    @Override
    public final a_2 f0() {
        return (TypedGlideRequestBuilder) super.f0();
    }

    @CheckResult
    @NonNull
    @Override
    public final a_2 g(@NonNull o3.l_2 transform) {
        return (TypedGlideRequestBuilder) super.g(transform);
    }

    @Override
    public final RequestBuilder g0(x3.g_2 listener) {
        return (TypedGlideRequestBuilder) super.g0(listener);
    }

    @CheckResult
    @Override
    public final a_2 h() {
        return (TypedGlideRequestBuilder) super.h();
    }

    @Override
    public final RequestBuilder h0_4(@Nullable a_2 request) {
        return (TypedGlideRequestBuilder) super.h0_4(request);
    }

    @CheckResult
    @Override
    public final a_2 i() {
        return (TypedGlideRequestBuilder) super.i();
    }

    @Override
    public final RequestBuilder j0_3() {
        return (TypedGlideRequestBuilder) super.j0_3();
    }

    @Override
    public final RequestBuilder n0(x3.g_2 listener) {
        return (TypedGlideRequestBuilder) super.n0(listener);
    }

    @Override
    public final RequestBuilder o0() {
        return (TypedGlideRequestBuilder) super.o0();
    }

    @CheckResult
    @SuppressWarnings("unchecked")
    public final TypedGlideRequestBuilder<TranscodeType> castSelf() {
        // Only the static type changes. The unchecked cast does not verify TranscodeType at
        // runtime.
        return (TypedGlideRequestBuilder<TranscodeType>) super.c();
    }

    @CheckResult
    @NonNull
    public final TypedGlideRequestBuilder<TranscodeType> loadStringModel(@Nullable String model) {
        // Same call as load(String), but it keeps the generic parameter in the return type.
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

    @Override
    public final RequestBuilder r0(e3.a_2 model) {
        return (TypedGlideRequestBuilder) super.r0(model);
    }

    @Override
    public final RequestBuilder load(File file) {
        return (TypedGlideRequestBuilder) super.load(file);
    }

    @Override
    public final RequestBuilder load(String model) {
        return (TypedGlideRequestBuilder) super.load(model);
    }

    @Override
    public final RequestBuilder w0(q3.d_2 options) {
        return (TypedGlideRequestBuilder) super.w0(options);
    }
}
