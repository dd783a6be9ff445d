/*
 * Extends Glide's RequestBuilder so that each chained call returns AppRequestBuilder instead of
 * the base type, which lets a caller keep chaining on the subclass. Each override passes its
 * arguments unchanged to the superclass method of the same name and casts the result. The class
 * adds no state of its own. The casts hold as long as the superclass returns either this object or
 * a clone of it, because a clone keeps the runtime class. Instances come from AppRequestManager.as
 * in the same package.
 */
package com.solnero.androidwatermark.lannovo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * TranscodeType is the class of resource the finished request delivers. It is fixed at
 * construction and no override here changes it, so every cast keeps the same type argument.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so code outside this package cannot construct one directly. All four
     * arguments go unchanged to the RequestBuilder constructor.
     */
    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.apply(requestOptions);
    }

    /**
     * This override, like the other one- and two-letter overrides below, only forwards to the
     * superclass method of the same name and narrows the return type. What the call actually does
     * is decided in the superclass.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> d() {
        return (AppRequestBuilder<TranscodeType>) super.d();
    }

    /**
     * The cast succeeds because Object.clone produces an object of the same runtime class as the
     * original.
     */
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }

    /**
     * Any Class value is accepted. This override adds no check of its own before forwarding it.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        return (AppRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    /**
     * The parameter is non-null only by annotation. Nothing here checks it, so a null would reach
     * the superclass as is.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> l() {
        return (AppRequestBuilder<TranscodeType>) super.l();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
    }

    /**
     * The id is a drawable resource only by annotation. Lint flags other ints at call sites, but
     * at run time any int is forwarded.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> o(@DrawableRes int id) {
        return (AppRequestBuilder<TranscodeType>) super.o(id);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        return (AppRequestBuilder<TranscodeType>) super.format(format);
    }

    /**
     * The listener may be null. Its type argument must equal TranscodeType, so it is typed for the
     * same resource class this builder produces.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> M0(@Nullable RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.M0(requestListener);
    }

    /**
     * A null drawable is allowed and forwarded as given.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> N0(@Nullable Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.N0(drawable);
    }

    /**
     * The load overloads differ only in the model's static type. Overload resolution at the call
     * site picks one, and each forwards to the matching superclass overload.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (AppRequestBuilder<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (AppRequestBuilder<TranscodeType>) super.load(file);
    }

    /**
     * The resource id is a boxed, nullable Integer and may name either a drawable or a raw
     * resource, as its two annotations allow.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    /**
     * Receives any model whose static type matches no narrower overload. For example, a String
     * held in an Object variable arrives here, not at the String overload.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (AppRequestBuilder<TranscodeType>) super.load(string);
    }

    /**
     * A null array is allowed by the annotation and forwarded as is.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (AppRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> b0() {
        super.b0();
        return (AppRequestBuilder<TranscodeType>) this;
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> c0() {
        return (AppRequestBuilder<TranscodeType>) super.c0();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> e0() {
        return (AppRequestBuilder<TranscodeType>) super.e0();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> f0() {
        return (AppRequestBuilder<TranscodeType>) super.f0();
    }

    /**
     * Width and height are forwarded without any check here. Any limits on them are applied in the
     * superclass.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> override(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.override(width, height);
    }

    /**
     * As with o, the resource id is a drawable only by annotation, and any int passes through at
     * run time.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> j0(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.j0(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> k0(@Nullable Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.k0(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (AppRequestBuilder<TranscodeType>) super.priority(priority);
    }

    /**
     * Y ties the value to the Option's declared type, so a mismatched option and value fail to
     * compile rather than failing at run time.
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> AppRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> signature(@NonNull Key key) {
        return (AppRequestBuilder<TranscodeType>) super.signature(key);
    }

    /**
     * The 0 to 1 range is only a lint hint. No range check is made here, so 1.5f, for example,
     * reaches the superclass unchanged.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> s0(boolean useUnlimitedSourceGeneratorsPool) {
        return (AppRequestBuilder<TranscodeType>) super.s0(useUnlimitedSourceGeneratorsPool);
    }

    /**
     * Takes exactly one Bitmap transformation. x0 takes a varargs list of the same type.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> t0(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.t0(transformation);
    }

    /**
     * The unchecked warning is suppressed because a generic varargs parameter builds an array
     * whose element type is erased. The array is forwarded as is, so a call with no arguments
     * passes a zero-length array.
     */
    @SuppressWarnings("unchecked")
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> x0(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestBuilder<TranscodeType>) super.x0(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> y0(boolean isRequired) {
        return (AppRequestBuilder<TranscodeType>) super.y0(isRequired);
    }

    /**
     * Takes the same listener type as M0, and both accept null.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestBuilder<TranscodeType> z0(@Nullable RequestListener<TranscodeType> requestListener) {
        return (AppRequestBuilder<TranscodeType>) super.z0(requestListener);
    }
}
