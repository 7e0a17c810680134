/*
 * Typed request options for Glide loads. Each override forwards to the base class xn1 and casts
 * the result back, so a chain of calls keeps returning GlideOptions. The static ...Of factories
 * start from a fresh instance and apply one setting. The six preset factories at the end build
 * their instance on first call, autoClone it and keep it in a static field for reuse.
 */
package com.lorlatia.voltratv.glide.svg;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import unnamed.AnimationKeys;
import unnamed.BitmapOptions;
import unnamed.FrameKeys;
import unnamed.HardwareKeys;
import unnamed.TimeoutKeys;
import unnamed.d42;
import unnamed.el;
import unnamed.f10;
import unnamed.hr0;
import unnamed.l20;
import unnamed.ni;
import unnamed.nt0;
import unnamed.ow;
import unnamed.pc1;
import unnamed.pg1;
import unnamed.rd;
import unnamed.x61;
import unnamed.xn1;

public final class GlideOptions extends xn1 implements Cloneable {
  /**
   * Each of these six fields backs one preset factory below. It stays null until that factory's
   * first call and is returned on every later call.
   */
  private static GlideOptions fitCenterTransform0;
  private static GlideOptions centerInsideTransform1;
  private static GlideOptions centerCropTransform2;
  private static GlideOptions circleCropTransform3;
  private static GlideOptions noTransformation4;
  private static GlideOptions noAnimation5;

  @Deprecated
  @SafeVarargs
  public final GlideOptions transforms(d42 ... transformations) {
    return (GlideOptions) this.transform(new x61(transformations), true);
  }

  @SafeVarargs
  public final GlideOptions transform(d42 ... transformations) {
    // Chooses by argument count. Two or more are wrapped together in one x61, exactly one is
    // applied directly, and zero leaves the options unchanged through selfOrThrowIfLocked. For
    // example, transform(a, b) applies x61[a, b], while transform(a) applies a.
    return (GlideOptions) (transformations.length > 1 ? this.transform(new x61(transformations), true) : (transformations.length == 1 ? this.transform(transformations[0]) : this.selfOrThrowIfLocked()));
  }

  public <Y> GlideOptions transform(Class<Y> resourceClass, d42 transform) {
    // The third argument, true, separates this required form from optionalTransform below, which
    // makes the same call with false.
    return (GlideOptions)super.transform(resourceClass, transform, true);
  }

  public <Y> GlideOptions optionalTransform(Class<Y> resourceClass, d42 transform) {
    return (GlideOptions)super.transform(resourceClass, transform, false);
  }

  @Override
  public GlideOptions apply(rd options) {
    return (GlideOptions)super.apply(options);
  }

  @Override
  public GlideOptions sizeMultiplier(float sizeMultiplier) {
    return (GlideOptions)super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
    return (GlideOptions)super.useUnlimitedSourceGeneratorsPool(flag);
  }

  @Override
  public GlideOptions useAnimationPool(boolean flag) {
    return (GlideOptions)super.useAnimationPool(flag);
  }

  @Override
  public GlideOptions onlyRetrieveFromCache(boolean flag) {
    return (GlideOptions)super.onlyRetrieveFromCache(flag);
  }

  @Override
  public GlideOptions diskCacheStrategy(f10 strategy) {
    return (GlideOptions)super.diskCacheStrategy(strategy);
  }

  @Override
  public GlideOptions priority(pg1 priority) {
    return (GlideOptions)super.priority(priority);
  }

  @Override
  public GlideOptions placeholder(Drawable drawable) {
    return (GlideOptions)super.placeholder(drawable);
  }

  @Override
  public GlideOptions placeholder(int id) {
    return (GlideOptions)super.placeholder(id);
  }

  @Override
  public GlideOptions fallback(Drawable drawable) {
    return (GlideOptions)super.fallback(drawable);
  }

  @Override
  public GlideOptions fallback(int id) {
    return (GlideOptions)super.fallback(id);
  }

  @Override
  public GlideOptions error(Drawable drawable) {
    return (GlideOptions)super.error(drawable);
  }

  @Override
  public GlideOptions error(int id) {
    return (GlideOptions)super.error(id);
  }

  @Override
  public GlideOptions theme(Resources.Theme theme) {
    return (GlideOptions)super.theme(theme);
  }

  @Override
  public GlideOptions skipMemoryCache(boolean skip) {
    return (GlideOptions)super.skipMemoryCache(skip);
  }

  @Override
  public GlideOptions override(int width, int height) {
    return (GlideOptions)super.override(width, height);
  }

  @Override
  public GlideOptions override(int size) {
    // A single size sets both dimensions, so override(200) requests 200×200.
    return (GlideOptions)this.override(size, size);
  }

  @Override
  public GlideOptions signature(nt0 signature) {
    return (GlideOptions)super.signature(signature);
  }

  @Override
  public GlideOptions downsample(l20 strategy) {
    return (GlideOptions)super.downsample(strategy);
  }

  @Override
  public GlideOptions dontTransform() {
    return (GlideOptions)super.dontTransform();
  }

  @Override
  public GlideOptions decode(Class<?> clazz) {
    return (GlideOptions)super.decode(clazz);
  }

  @Override
  public GlideOptions format(ow format) {
    return (GlideOptions)super.format(format);
  }

  @Override
  public GlideOptions centerCrop() {
    return (GlideOptions)super.centerCrop();
  }

  @Override
  public GlideOptions fitCenter() {
    return (GlideOptions)super.fitCenter();
  }

  @Override
  public GlideOptions circleCrop() {
    return (GlideOptions)super.circleCrop();
  }

  @Override
  public <Y> GlideOptions set(pc1 option, Y value) {
    // The six value-setting methods below and the static option factory all route through this
    // override.
    return (GlideOptions)super.set(option, value);
  }

  public GlideOptions encodeFormat(Bitmap.CompressFormat format) {
    pc1 option = BitmapOptions.ENCODE_FORMAT;
    hr0.g(format, "Argument must not be null");
    return (GlideOptions) this.set(option, format);
  }

  public GlideOptions encodeQuality(int quality) {
    // The int is boxed to an Integer before being stored under ENCODE_QUALITY.
    return (GlideOptions) this.set(BitmapOptions.ENCODE_QUALITY, (Object)quality);
  }

  public GlideOptions frame(long frameTimeMicros) {
    // The long is boxed as a Long, not an Integer, so the FRAME key must expect a Long value.
    return (GlideOptions) this.set(FrameKeys.FRAME, (Object)frameTimeMicros);
  }

  public GlideOptions disallowHardwareConfig() {
    // Stores false rather than true, because the option key allows hardware bitmaps and
    // disallowing means clearing it.
    return (GlideOptions) this.set(HardwareKeys.ALLOW_HARDWARE_CONFIG, (Object)false);
  }

  public GlideOptions timeout(int timeoutMs) {
    // The value is boxed as an Integer under TIMEOUT.
    return (GlideOptions) this.set(TimeoutKeys.TIMEOUT, (Object)timeoutMs);
  }

  @Override
  public GlideOptions optionalCenterCrop() {
    return (GlideOptions)super.optionalCenterCrop();
  }

  @Override
  public GlideOptions optionalCenterInside() {
    return (GlideOptions)super.optionalCenterInside();
  }

  @Override
  public GlideOptions optionalFitCenter() {
    return (GlideOptions)super.optionalFitCenter();
  }

  public GlideOptions optionalCircleCrop() {
    // Unlike circleCrop, which forwards to the base class, this builds an el here and applies it
    // through the optional path.
    return (GlideOptions)this.optionalTransform(l20.c, new el());
  }

  public GlideOptions optionalTransform(d42 transformation) {
    // false marks the transform optional; transform(d42) below makes the same call with true.
    return (GlideOptions)super.transform(transformation, false);
  }

  @Override
  public GlideOptions transform(d42 transformation) {
    return (GlideOptions)super.transform(transformation, true);
  }

  public GlideOptions centerInside() {
    // Calls b with l20.b, a new ni and true, rather than forwarding to a base method of the same
    // name.
    return (GlideOptions)this.b(l20.b, new ni(), true);
  }

  public GlideOptions dontAnimate() {
    // Stores true under DONT_ANIMATE.
    return (GlideOptions) this.set(AnimationKeys.DONT_ANIMATE, (Object)true);
  }

  @Override
  public GlideOptions lock() {
    return (GlideOptions)super.lock();
  }

  @Override
  public GlideOptions autoClone() {
    return (GlideOptions)super.autoClone();
  }

  @Override
  public GlideOptions clone() {
    return (GlideOptions)super.clone();
  }

  public static GlideOptions bitmapTransform(d42 transformation) {
    // Each static factory starts from a new GlideOptions, so none of them modifies a shared
    // instance.
    return (GlideOptions)(new GlideOptions()).transform(transformation);
  }

  public static <T> GlideOptions option(pc1 option, T value) {
    return (GlideOptions)(new GlideOptions()).set(option, value);
  }

  public static GlideOptions decodeTypeOf(Class<?> clazz) {
    return (GlideOptions)(new GlideOptions()).decode(clazz);
  }

  public static GlideOptions diskCacheStrategyOf(f10 strategy) {
    return (GlideOptions)(new GlideOptions()).diskCacheStrategy(strategy);
  }

  public static GlideOptions signatureOf(nt0 signature) {
    return (GlideOptions)(new GlideOptions()).signature(signature);
  }

  public static GlideOptions skipMemoryCacheOf(boolean skipMemoryCache) {
    return (GlideOptions)(new GlideOptions()).skipMemoryCache(skipMemoryCache);
  }

  public static GlideOptions overrideOf(int width, int height) {
    return (GlideOptions)(new GlideOptions()).override(width, height);
  }

  public static GlideOptions overrideOf(int size) {
    // Goes through override(int) above, so overrideOf(64) gives 64×64.
    return (GlideOptions)(new GlideOptions()).override(size);
  }

  public static GlideOptions sizeMultiplierOf(float sizeMultiplier) {
    return (GlideOptions)(new GlideOptions()).sizeMultiplier(sizeMultiplier);
  }

  public static GlideOptions priorityOf(pg1 priority) {
    return (GlideOptions)(new GlideOptions()).priority(priority);
  }

  public static GlideOptions placeholderOf(Drawable placeholder) {
    return (GlideOptions)(new GlideOptions()).placeholder(placeholder);
  }

  public static GlideOptions placeholderOf(int placeholderId) {
    return (GlideOptions)(new GlideOptions()).placeholder(placeholderId);
  }

  public static GlideOptions errorOf(Drawable errorDrawable) {
    return (GlideOptions)(new GlideOptions()).error(errorDrawable);
  }

  public static GlideOptions errorOf(int errorId) {
    return (GlideOptions)(new GlideOptions()).error(errorId);
  }

  public static GlideOptions encodeFormatOf(Bitmap.CompressFormat format) {
    return (GlideOptions)(new GlideOptions()).encodeFormat(format);
  }

  public static GlideOptions encodeQualityOf(int value) {
    return (GlideOptions)(new GlideOptions()).encodeQuality(value);
  }

  public static GlideOptions frameOf(long value) {
    return (GlideOptions)(new GlideOptions()).frame(value);
  }

  public static GlideOptions formatOf(ow format) {
    return (GlideOptions)(new GlideOptions()).format(format);
  }

  public static GlideOptions downsampleOf(l20 strategy) {
    return (GlideOptions)(new GlideOptions()).downsample(strategy);
  }

  public static GlideOptions timeoutOf(int value) {
    return (GlideOptions)(new GlideOptions()).timeout(value);
  }

  public static GlideOptions centerCropTransform() {
    // Built on first call and cached. centerCrop is applied before autoClone, so the stored
    // instance already holds the crop when it is first handed out.
    if (centerCropTransform2 == null) {
      centerCropTransform2 = (GlideOptions)(new GlideOptions()).centerCrop().autoClone();
    }

    return centerCropTransform2;
  }

  public static GlideOptions fitCenterTransform() {
    if (fitCenterTransform0 == null) {
      fitCenterTransform0 = (GlideOptions)(new GlideOptions()).fitCenter().autoClone();
    }

    return fitCenterTransform0;
  }

  public static GlideOptions centerInsideTransform() {
    if (centerInsideTransform1 == null) {
      centerInsideTransform1 = (GlideOptions)(new GlideOptions()).centerInside().autoClone();
    }

    return centerInsideTransform1;
  }

  public static GlideOptions circleCropTransform() {
    if (circleCropTransform3 == null) {
      circleCropTransform3 = (GlideOptions)(new GlideOptions()).circleCrop().autoClone();
    }

    return circleCropTransform3;
  }

  public static GlideOptions noTransformation() {
    // Cached preset holding dontTransform, for callers that want no transformation applied.
    if (noTransformation4 == null) {
      noTransformation4 = (GlideOptions)(new GlideOptions()).dontTransform().autoClone();
    }

    return noTransformation4;
  }

  public static GlideOptions noAnimation() {
    // Cached preset that stores true under DONT_ANIMATE through dontAnimate above.
    if (noAnimation5 == null) {
      noAnimation5 = (GlideOptions)(new GlideOptions()).dontAnimate().autoClone();
    }

    return noAnimation5;
  }
}
