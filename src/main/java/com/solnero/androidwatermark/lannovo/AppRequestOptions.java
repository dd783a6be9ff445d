/*
 * Subclass of Glide's RequestOptions that narrows the return type of each chained option method to
 * AppRequestOptions, so chains started from it stay in the subclass. Every override forwards to
 * the superclass method of the same name and casts the result. The class has no fields of its own.
 * AppRequestManager converts other RequestOptions into this type with apply, and
 * AppRequestBuilder.apply accepts it like any other options. The casts hold while the superclass
 * returns this object or a clone of it.
 */
package com.solnero.androidwatermark.lannovo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Being final, the runtime class of any instance is exactly AppRequestOptions, which is what every
 * cast below relies on.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Merges the settings of the given options into this one through the superclass.
     * AppRequestManager.s calls this on a fresh instance to convert plain RequestOptions.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> requestOptions) {
        return (AppRequestOptions) super.apply(requestOptions);
    }

    @NonNull
    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    /**
     * This and the other short-named overrides only forward and cast. Their effect is decided by
     * the superclass method of the same name.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions d() {
        return (AppRequestOptions) super.d();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions e() {
        return (AppRequestOptions) super.e();
    }

    /**
     * The cast succeeds because a clone has the same runtime class as the original, which for this
     * final type is always AppRequestOptions.
     */
    @CheckResult
    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions decode(@NonNull Class<?> decodeClass) {
        return (AppRequestOptions) super.decode(decodeClass);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions l() {
        return (AppRequestOptions) super.l();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
        return (AppRequestOptions) super.downsample(downsampleStrategy);
    }

    /**
     * The id is a drawable resource only to lint. At run time any int is forwarded.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions o(@DrawableRes int id) {
        return (AppRequestOptions) super.o(id);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions format(@NonNull DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    /**
     * The value is in microseconds and, by annotation, not negative. For example, 2 seconds is
     * 2000000. No check is made here.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (AppRequestOptions) super.frame(frameTimeMicros);
    }

    @NonNull
    @Override
    public AppRequestOptions b0() {
        super.b0();
        return (AppRequestOptions) this;
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions c0() {
        return (AppRequestOptions) super.c0();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions e0() {
        return (AppRequestOptions) super.e0();
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions f0() {
        return (AppRequestOptions) super.f0();
    }

    /**
     * Both sizes are forwarded unchecked.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions j0(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.j0(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions k0(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.k0(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    /**
     * Y binds the value to the option's declared type at compile time.
     */
    @NonNull
    @CheckResult
    @Override
    public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions signature(@NonNull Key key) {
        return (AppRequestOptions) super.signature(key);
    }

    /**
     * The 0 to 1 range is an annotation hint. 0.5f, for example, is forwarded as is, and nothing
     * here rejects values outside the range.
     */
    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions s0(boolean useUnlimitedSourceGeneratorsPool) {
        return (AppRequestOptions) super.s0(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions t0(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.t0(transformation);
    }

    @SafeVarargs
    @NonNull
    @CheckResult
    @Override
    public final AppRequestOptions x0(@NonNull Transformation<Bitmap>... transformations) {
        return (AppRequestOptions) super.x0(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public AppRequestOptions y0(boolean isLenient) {
        return (AppRequestOptions) super.y0(isLenient);
    }
}
