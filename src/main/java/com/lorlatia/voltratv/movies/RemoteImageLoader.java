/*
 * Loads remote images into ImageViews off the main thread through one shared instance, with a
 * byte-bounded in-memory bitmap cache keyed by URL, mode and target size. Each load call cancels
 * the view's earlier request, shows a placeholder, serves cache hits at once, and otherwise
 * submits a download-and-decode task to a three-thread pool whose result is posted back to the
 * main thread. A weak map from each view to its latest request, together with the view's tag
 * holding the URL, lets the main-thread callback drop results for views that were rebound or
 * cancelled in the meantime. The progressive variant first shows a blurred low-resolution preview,
 * then fades in the full decode.
 */
package com.lorlatia.voltratv.movies;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.lorlatia.voltratv.R;
import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class RemoteImageLoader {
    /**
     * Caps the cache at 24 MiB; the constructor takes the smaller of this and one eighth of the
     * heap.
     */
    private static final long MAX_CACHE_BYTES = 24L * 1024L * 1024L;
    /**
     * Upper bound on the pixels of a decoded bitmap; sampleSize keeps halving the image until
     * width times height fits under it.
     */
    private static final long MAX_BITMAP_PIXELS = 4L * 1024L * 1024L;
    /**
     * Clamp for target sizes derived from a view, so a large layout or screen never asks for more
     * than 2048 px per side.
     */
    private static final int MAX_TARGET_DIMENSION = 2048;
    private static final RemoteImageLoader INSTANCE = new RemoteImageLoader();

    /**
     * Three workers download concurrently; further tasks wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LruCache<String, Bitmap> cache;
    /**
     * Latest request per view; weak keys let a discarded view be collected without an explicit
     * cancel. Every access synchronizes on the map itself, since workers and the main thread both
     * touch it.
     */
    private final Map<ImageView, ImageRequest> requests = new WeakHashMap<>();

    private RemoteImageLoader() {
        // Budget in bytes: for example, a 256 MiB heap gives 32 MiB, which is then capped to 24
        // MiB, so the int cast never overflows.
        int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8L, MAX_CACHE_BYTES);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed by their byte count, so the limit above is in bytes, not in
                // entries.
                return value.getByteCount();
            }
        };
    }

    public static RemoteImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Full-quality load that decodes as ARGB_8888 and uses the default placeholder.
     */
    public void load(String url, ImageView imageView) {
        load(url, imageView, false, R.drawable.bg_image_placeholder);
    }

    /**
     * Thumbnail loads decode as RGB_565, halving memory per pixel and dropping alpha, and they are
     * cached under a separate key from full loads.
     */
    public void loadThumbnail(String url, ImageView imageView) {
        load(url, imageView, true, R.drawable.bg_image_placeholder);
    }

    public void loadThumbnail(String url, ImageView imageView, int placeholderResId) {
        load(url, imageView, true, placeholderResId);
    }

    /**
     * Runs on the main thread; it cancels any fade left from a previous bind and resets alpha, so
     * a recycled view does not stay half transparent.
     */
    public void loadProgressiveThumbnail(String url, ImageView imageView, int placeholderResId) {
        cancelPendingRequest(imageView);
        imageView.animate().cancel();
        imageView.setAlpha(1f);
        imageView.setTag(url);
        imageView.setImageResource(placeholderResId);
        if (url == null || url.isEmpty()) {
            return;
        }

        // Unmeasured views fall back to 320 by 180, rather than to the layout or screen size that
        // load uses.
        int targetWidth = imageView.getWidth() > 0
                ? imageView.getWidth()
                : 320;
        int targetHeight = imageView.getHeight() > 0
                ? imageView.getHeight()
                : 180;
        // The sports key holds only the sharp bitmap; previews are never cached.
        String key = url + "#sports:" + targetWidth + "x" + targetHeight;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }

        ImageRequest request = new ImageRequest();
        synchronized (requests) {
            requests.put(imageView, request);
        }

        // The bytes are downloaded once and decoded twice, first into the preview and then into
        // the sharp bitmap.
        request.future = executor.submit(() -> {
            byte[] imageBytes = downloadBytes(url);
            Bitmap preview = imageBytes == null
                    ? null
                    : decodeBlurredPreview(imageBytes, targetWidth, targetHeight);
            if (preview != null) {
                // The preview is shown only while this request is still the view's latest and the
                // tag still holds the URL; it leaves the map entry in place so the final callback
                // can still match.
                mainHandler.post(() -> {
                    if (isCurrent(imageView, request, url)) {
                        imageView.setImageBitmap(preview);
                    }
                });
            }

            Bitmap bitmap = imageBytes == null
                    ? null
                    : decodeSportsImage(imageBytes, targetWidth, targetHeight);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }

            // The final bitmap is posted 120 ms later, giving a preview posted just before it time
            // to appear. It clears the map entry only if that entry is still this request, then
            // fades in from 0.86 to full opacity over 160 ms.
            mainHandler.postDelayed(() -> {
                boolean current = isCurrent(imageView, request, url);
                synchronized (requests) {
                    if (requests.get(imageView) == request) {
                        requests.remove(imageView);
                    }
                }
                if (!current || bitmap == null) {
                    return;
                }

                imageView.setAlpha(0.86f);
                imageView.setImageBitmap(bitmap);
                imageView.animate()
                        .alpha(1f)
                        .setDuration(160L)
                        .start();
            }, 120L);
        });
    }

    private void load(
            String url,
            ImageView imageView,
            boolean memoryEfficient,
            int placeholderResId) {
        // Cancelling first interrupts the old worker and makes its pending callback fail the
        // identity check.
        cancelPendingRequest(imageView);
        imageView.setTag(url);
        imageView.setImageResource(placeholderResId);
        if (url == null || url.isEmpty()) {
            return;
        }

        int targetWidth = targetWidth(imageView);
        int targetHeight = targetHeight(imageView);
        // For example, a 400 by 600 thumbnail of url U is cached as "U#thumbnail:400x600", so the
        // same URL at another size or mode is decoded again.
        String key = url
                + (memoryEfficient ? "#thumbnail:" : "#image:")
                + targetWidth
                + "x"
                + targetHeight;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }

        ImageRequest request = new ImageRequest();
        synchronized (requests) {
            requests.put(imageView, request);
        }
        // The bitmap is cached even if the view has moved on, so a later bind to the same URL and
        // size is a cache hit.
        request.future = executor.submit(() -> {
            Bitmap bitmap = download(url, memoryEfficient, targetWidth, targetHeight);
            if (bitmap != null) {
                cache.put(key, bitmap);
            }

            // Runs on the main thread. The view is updated only if this request is still the one
            // mapped to it and its tag still equals the URL; a null bitmap leaves the placeholder
            // in place.
            mainHandler.post(() -> {
                boolean cancelled;
                synchronized (requests) {
                    cancelled = requests.get(imageView) != request;
                    if (!cancelled) {
                        requests.remove(imageView);
                    }
                }
                if (
                        !cancelled
                                && bitmap != null
                                && url.equals(imageView.getTag())
                ) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
    }

    /**
     * Clearing the tag first makes any callback that is already posted fail its URL check, even
     * one the interrupt can no longer stop.
     */
    public void cancel(ImageView imageView) {
        imageView.setTag(null);
        cancelPendingRequest(imageView);
    }

    /**
     * Removes the view's entry under the lock and interrupts the worker if it is running; a
     * finished task is unaffected, which is why the callbacks also check identity.
     */
    private void cancelPendingRequest(ImageView imageView) {
        ImageRequest request;
        synchronized (requests) {
            request = requests.remove(imageView);
        }
        if (request != null && request.future != null) {
            request.future.cancel(true);
        }
    }

    /**
     * Returns null on any failure, including a non-2xx status, undecodable data, an exception or
     * running out of memory, and disconnects in finally.
     */
    private Bitmap download(
            String imageUrl,
            boolean memoryEfficient,
            int targetWidth,
            int targetHeight) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setDoInput(true);
            connection.connect();
            if (
                    connection.getResponseCode() < 200
                            || connection.getResponseCode() >= 300
            ) {
                // A missing WebP channel image is retried as PNG, then as SVG.
                if (isChannelWebp(imageUrl)) {
                    connection.disconnect();
                    // The fallback URLs end in .png or .svg, so isChannelWebp is false for them
                    // and the recursion stops after one level.
                    Bitmap png = download(
                            channelFallback(imageUrl, ".png"),
                            memoryEfficient,
                            targetWidth,
                            targetHeight
                    );
                    return png != null
                            ? png
                            : download(
                                    channelFallback(imageUrl, ".svg"),
                                    memoryEfficient,
                                    targetWidth,
                                    targetHeight
                            );
                }
                return null;
            }

            try (InputStream input = connection.getInputStream()) {
                // SVG is chosen by a .svg URL suffix or by a content type containing svg in any
                // case, and it is rendered straight from the stream.
                if (isSvg(imageUrl, connection.getContentType())) {
                    return renderSvg(input, targetWidth, targetHeight);
                }

                int contentLength = connection.getContentLength();
                // The initial capacity is the declared length capped at 1 MiB, or 32 KiB when the
                // length is unknown; the stream grows as needed either way.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream(
                        contentLength > 0
                                ? Math.min(contentLength, 1024 * 1024)
                                : 32 * 1024
                );
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                byte[] data = bytes.toByteArray();

                // A bounds-only decode reads the dimensions without allocating pixels; data that
                // is not a decodable image leaves them at zero or less and yields null.
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
                if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                    return null;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = memoryEfficient
                        ? Bitmap.Config.RGB_565
                        : Bitmap.Config.ARGB_8888;
                // Sampling aims at twice the target size on each side.
                options.inSampleSize = sampleSize(
                        bounds.outWidth,
                        bounds.outHeight,
                        targetWidth * 2,
                        targetHeight * 2
                );
                return BitmapFactory.decodeByteArray(data, 0, data.length, options);
            }
        } catch (OutOfMemoryError error) {
            return null;
        } catch (Exception error) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Uses the same request settings as download but returns the raw body, with no channel
     * fallback or SVG handling, or null on a non-2xx status or any exception.
     */
    private byte[] downloadBytes(String imageUrl) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setDoInput(true);
            connection.connect();
            if (
                    connection.getResponseCode() < 200
                            || connection.getResponseCode() >= 300
            ) {
                return null;
            }

            int contentLength = connection.getContentLength();
            try (InputStream input = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream(
                        contentLength > 0
                                ? Math.min(contentLength, 1024 * 1024)
                                : 32 * 1024
                );
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    bytes.write(buffer, 0, read);
                }
                return bytes.toByteArray();
            }
        } catch (Exception error) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The blur comes from decoding heavily sampled, shrinking to a 32 px wide image, then
     * upscaling with filtering. For a 1920 by 1080 source and a 320 by 180 target, sampling by 32
     * gives 60 by 33, the tiny image is 32 by 18, and the preview is 320 by 180.
     */
    private Bitmap decodeBlurredPreview(byte[] data, int targetWidth, int targetHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, 48, 27);
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (source == null) {
            return null;
        }

        int tinyWidth = 32;
        // The height keeps the source aspect ratio but never drops below 18.
        int tinyHeight = Math.max(18, Math.round((float) (bounds.outHeight * tinyWidth) / bounds.outWidth));
        Bitmap tiny = Bitmap.createScaledBitmap(source, tinyWidth, tinyHeight, true);
        int previewWidth = Math.max(1, targetWidth);
        int previewHeight = Math.max(1, Math.round((float) (bounds.outHeight * previewWidth) / bounds.outWidth));
        // If the width-based height falls short of the target, the size is recomputed from the
        // target height so that both sides cover the target.
        if (previewHeight < targetHeight) {
            previewHeight = targetHeight;
            previewWidth = Math.max(1, Math.round((float) (bounds.outWidth * previewHeight) / bounds.outHeight));
        }
        return Bitmap.createScaledBitmap(
                tiny,
                previewWidth,
                previewHeight,
                true
        );
    }

    /**
     * Full decode for the progressive path: always RGB_565 and sampled toward twice the target.
     */
    private Bitmap decodeSportsImage(byte[] data, int targetWidth, int targetHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize(
                bounds.outWidth,
                bounds.outHeight,
                targetWidth * 2,
                targetHeight * 2
        );
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Doubles a power-of-two sample size while the result would exceed MAX_BITMAP_PIXELS, or while
     * one more halving would still meet the target on both sides. For 4000 by 3000 with a 640 by
     * 360 target, 1 gives 12M pixels, so it moves to 2; 2 gives 1000 by 750 after the next
     * halving, which still covers the target, so it moves to 4; halving again would give a width
     * of 500, so 4 is returned.
     */
    private int sampleSize(
            int width,
            int height,
            int targetWidth,
            int targetHeight) {
        int sampleSize = 1;
        while ((long) (width / sampleSize) * (height / sampleSize)
                > MAX_BITMAP_PIXELS
                || width / (sampleSize * 2) >= targetWidth
                && height / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    /**
     * Tries the measured width, then a positive layout width (MATCH_PARENT and WRAP_CONTENT are
     * negative), then the screen width, and clamps the result to 1 through 2048.
     */
    private int targetWidth(ImageView imageView) {
        int width = imageView.getWidth();
        if (width <= 0 && imageView.getLayoutParams() != null) {
            width = imageView.getLayoutParams().width;
        }
        if (width <= 0) {
            width = imageView.getResources().getDisplayMetrics().widthPixels;
        }
        return Math.max(1, Math.min(MAX_TARGET_DIMENSION, width));
    }

    /**
     * Same steps as targetWidth, on the vertical axis.
     */
    private int targetHeight(ImageView imageView) {
        int height = imageView.getHeight();
        if (height <= 0 && imageView.getLayoutParams() != null) {
            height = imageView.getLayoutParams().height;
        }
        if (height <= 0) {
            height = imageView.getResources().getDisplayMetrics().heightPixels;
        }
        return Math.max(1, Math.min(MAX_TARGET_DIMENSION, height));
    }

    /**
     * Both checks are needed: identity catches a newer request, and the tag catches a cancel that
     * cleared it.
     */
    private boolean isCurrent(ImageView imageView, ImageRequest request, String url) {
        synchronized (requests) {
            return requests.get(imageView) == request
                    && url.equals(imageView.getTag());
        }
    }

    /**
     * Each load gets its own instance, which serves as an identity token in requests and holds the
     * task's future.
     */
    private static final class ImageRequest {
        private Future<?> future;
    }

    private boolean isChannelWebp(String url) {
        return url.startsWith("https://api.cdnlivetv.tv/api/v1/channels/images")
                && url.endsWith(".webp");
    }

    /**
     * Replaces the trailing .webp with the given extension; it is only called after isChannelWebp
     * has confirmed that suffix.
     */
    private String channelFallback(String url, String extension) {
        return url.substring(0, url.length() - ".webp".length()) + extension;
    }

    private boolean isSvg(String imageUrl, String contentType) {
        String lowerContentType = contentType == null
                ? ""
                : contentType.toLowerCase();
        return imageUrl.endsWith(".svg")
                || lowerContentType.contains("svg");
    }

    /**
     * LETTERBOX scales the document to fit inside the target box while keeping its aspect ratio;
     * the ARGB_8888 bitmap is exactly the target size, so any unused margin stays transparent.
     */
    private Bitmap renderSvg(
            InputStream input,
            int targetWidth,
            int targetHeight) throws Exception {
        SVG svg = SVG.getFromInputStream(input);
        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.LETTERBOX);
        svg.setDocumentWidth(targetWidth);
        svg.setDocumentHeight(targetHeight);

        Bitmap bitmap = Bitmap.createBitmap(
                targetWidth,
                targetHeight,
                Bitmap.Config.ARGB_8888
        );
        svg.renderToCanvas(new Canvas(bitmap));
        return bitmap;
    }
}
