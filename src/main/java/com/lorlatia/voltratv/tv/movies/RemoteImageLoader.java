/*
 * Loads remote images into ImageViews on a small worker pool and caches decoded bitmaps in one
 * process-wide LRU cache bounded by bytes. Each load first cancels the view's previous request,
 * shows a placeholder and tries the cache under a key built from URL and target size. On a miss it
 * records an ImageRequest for the view, downloads and decodes on the executor, and posts the
 * result to the main thread. There the result is applied only if the view still maps to that
 * request and still carries the URL as its tag. Progressive thumbnails download the bytes once and
 * can show a blurred preview before the full decode. Heap size picks smaller limits, a single
 * worker thread and no preview when the maximum heap is at most 384 MB.
 */
package com.lorlatia.voltratv.tv.movies;

import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;
import static android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.tv.R;
import com.caverock.androidsvg.PreserveAspectRatio;
import com.caverock.androidsvg.SVG;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class RemoteImageLoader {

    /**
     * Heaps of at most 384 MB switch every limit below to its smaller value, use one worker
     * thread, and skip the blurred preview and fade.
     */
    private static final boolean LOW_HEAP_DEVICE =
            Runtime.getRuntime().maxMemory() <= 384 * 1024 * 1024L;
    /**
     * Upper bound on the cache; the constructor also caps it at one thirty-second of the max heap.
     */
    private static final long MAX_CACHE_BYTES =
            LOW_HEAP_DEVICE ? 2 * 1024 * 1024L : 8 * 1024 * 1024L;
    /**
     * Pixel ceiling that sampleSize enforces whatever the target size is.
     */
    private static final long MAX_BITMAP_PIXELS = LOW_HEAP_DEVICE ? 600_000L : 1_200_000L;
    /**
     * Clamp for a full image's target width and height; thumbnails use MAX_THUMBNAIL_DIMENSION
     * instead.
     */
    private static final int MAX_TARGET_DIMENSION = LOW_HEAP_DEVICE ? 960 : 1280;
    private static final int MAX_THUMBNAIL_DIMENSION = LOW_HEAP_DEVICE ? 480 : 640;
    /**
     * Thumbnail size used when neither the view nor any ancestor up to a RecyclerView gives a
     * positive size.
     */
    private static final int THUMBNAIL_FALLBACK_WIDTH = LOW_HEAP_DEVICE ? 320 : 480;
    private static final int THUMBNAIL_FALLBACK_HEIGHT = LOW_HEAP_DEVICE ? 450 : 540;
    /**
     * readImageBytes rejects a body over this limit, whether by declared length or by bytes
     * actually read.
     */
    private static final int MAX_DOWNLOAD_BYTES = 4 * 1024 * 1024;

    /**
     * Workers run downloads and decodes; cancelRequest interrupts their futures.
     */
    private final ExecutorService executor =
            Executors.newFixedThreadPool(LOW_HEAP_DEVICE ? 1 : 2);
    /**
     * Disconnects run here so that cancelRequest, often called on the main thread, never runs them
     * itself; the thread is a daemon so it does not keep the process alive.
     */
    private final ExecutorService connectionCleanupExecutor =
            Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "quavatec-image-connection-cleanup");
                thread.setDaemon(true);
                return thread;
            });
    /**
     * All previews and results are posted through this handler, and cancelAllRequests clears its
     * whole queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Latest request per view; the weak keys let collected views drop out, and every access
     * synchronizes on the map itself.
     */
    private final Map<ImageView, ImageRequest> requests = new WeakHashMap<>();
    /**
     * Keys carry URL, mode and size, so one URL can be cached at several sizes.
     */
    private final LruCache<String, Bitmap> cache;

    private static final RemoteImageLoader INSTANCE = new RemoteImageLoader();

    private RemoteImageLoader() {
        // Example: a 512 MB heap gives 16 MB here, which MAX_CACHE_BYTES then caps at 8 MB.
        int maxBytes = (int) Math.min(
                Runtime.getRuntime().maxMemory() / 32,
                MAX_CACHE_BYTES
        );
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Entries are weighed in bytes, so maxSize is a byte budget, not an entry count.
                return value.getByteCount();
            }
        };
    }

    public static RemoteImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(String url, ImageView imageView) {
        load(url, imageView, false, R.drawable.bg_image_placeholder);
    }

    public void loadThumbnail(String url, ImageView imageView) {
        load(url, imageView, true, R.drawable.bg_image_placeholder);
    }

    public void loadThumbnail(String url, ImageView imageView, int placeholderRes) {
        load(url, imageView, true, placeholderRes);
    }

    /**
     * Its cache keys use a separate "#sports:" tag with the unbucketed view size, so they never
     * match keys from the other load path.
     */
    public void loadProgressiveThumbnail(String url,
                                         ImageView imageView,
                                         int placeholderRes) {
        cancelPendingRequest(imageView);
        // Stops a fade left from an earlier image in this view so its alpha does not stay below 1.
        imageView.animate().cancel();
        imageView.setAlpha(1f);
        imageView.setTag(url);
        imageView.setImageResource(placeholderRes);
        if (url == null || url.isEmpty()) return;

        // A view that has not been laid out falls back to 320x180.
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : 320;
        int height = imageView.getHeight() > 0 ? imageView.getHeight() : 180;
        String key = url + "#sports:" + width + "x" + height;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }

        ImageRequest request = new ImageRequest();
        synchronized (requests) {
            requests.put(imageView, request);
        }
        // One download feeds both the preview and the final decode.
        request.future = executor.submit(() -> {
            byte[] imageBytes = downloadBytes(url, request);
            if (request.cancelled || Thread.currentThread().isInterrupted()) return;

            Bitmap blurred = !LOW_HEAP_DEVICE && imageBytes != null
                    ? decodeBlurredPreview(imageBytes, width, height)
                    : null;
            if (blurred != null) {
                mainHandler.post(() -> {
                    // A preview can arrive after a newer load for this view; isCurrent drops it
                    // then.
                    if (isCurrent(imageView, request, url)) {
                        imageView.setImageBitmap(blurred);
                    }
                });
            }

            Bitmap bitmap = imageBytes != null
                    ? decodeSportsImage(imageBytes, width, height)
                    : null;
            if (bitmap != null && !request.cancelled) cache.put(key, bitmap);
            // The map entry is removed only if it still belongs to this request, so a newer
            // request for the same view is kept.
            Runnable apply = () -> {
                boolean current = isCurrent(imageView, request, url);
                synchronized (requests) {
                    if (requests.get(imageView) == request) requests.remove(imageView);
                }
                if (!current || bitmap == null) return;
                imageView.setImageBitmap(bitmap);
                if (!LOW_HEAP_DEVICE) {
                    imageView.setAlpha(0.86f);
                    imageView.animate()
                            .alpha(1f)
                            .setDuration(160)
                            .start();
                }
            };
            // The 120 ms delay keeps the blurred preview on screen briefly before the sharp image
            // fades in from alpha 0.86.
            if (LOW_HEAP_DEVICE) mainHandler.post(apply);
            else mainHandler.postDelayed(apply, 120);
        });
        // If the view was cancelled after the put but before future was assigned, cancelRequest
        // saw a null future, so the task is cancelled here.
        if (request.cancelled) request.future.cancel(true);
    }

    /**
     * The old request is cancelled before the tag and placeholder are set, so a result already
     * posted for it fails the tag check.
     */
    private void load(String url,
                      ImageView imageView,
                      boolean thumbnail,
                      int placeholderRes) {
        cancelPendingRequest(imageView);
        imageView.setTag(url);
        imageView.setImageResource(placeholderRes);
        if (url == null || url.isEmpty()) return;

        int width = targetWidth(imageView, thumbnail);
        int height = targetHeight(imageView, thumbnail);
        // Sizes are bucketed in the key so views of slightly different sizes share cached bitmaps.
        String key = cacheKey(url, thumbnail, width, height);
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }

        ImageRequest request = new ImageRequest();
        synchronized (requests) {
            requests.put(imageView, request);
        }
        request.future = executor.submit(() -> {
            Bitmap bitmap = download(url, width, height, thumbnail, request);
            if (bitmap != null && !request.cancelled) cache.put(key, bitmap);
            // Posted even when the bitmap is null, so the view's map entry is always cleared.
            mainHandler.post(() -> {
                boolean current;
                synchronized (requests) {
                    current = requests.get(imageView) == request;
                    if (current) requests.remove(imageView);
                }
                // The map check rejects results superseded by a newer request; the tag check
                // rejects views whose tag has since changed, such as one cleared by cancel.
                if (current
                        && bitmap != null
                        && url.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            });
        });
        if (request.cancelled) request.future.cancel(true);
    }

    /**
     * The tag is cleared first so any result already posted for this view fails its URL check; the
     * view ends with no drawable.
     */
    public void cancel(ImageView imageView) {
        imageView.setTag(null);
        cancelPendingRequest(imageView);
        imageView.setImageDrawable(null);
    }

    /**
     * Recursively cancels every ImageView in the subtree, including root itself.
     */
    public void cancelRequestsIn(View root) {
        if (root instanceof ImageView) cancel((ImageView) root);
        if (!(root instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) root;
        for (int index = 0; index < group.getChildCount(); index++) {
            cancelRequestsIn(group.getChildAt(index));
        }
    }

    /**
     * Levels at or above TRIM_MEMORY_RUNNING_CRITICAL or TRIM_MEMORY_UI_HIDDEN empty the cache;
     * lower levels from TRIM_MEMORY_RUNNING_LOW up shrink it to a quarter of its maximum, for
     * example 8 MB to 2 MB.
     */
    public void trimMemory(int level) {
        if (level >= TRIM_MEMORY_RUNNING_CRITICAL || level >= TRIM_MEMORY_UI_HIDDEN) {
            cache.evictAll();
        } else if (level >= TRIM_MEMORY_RUNNING_LOW) {
            cache.trimToSize(Math.max(0, cache.maxSize() / 4));
        }
    }

    public void clearMemoryCache() {
        cache.evictAll();
    }

    public void cancelAllRequests() {
        List<ImageRequest> pending;
        synchronized (requests) {
            // The set removes duplicates before cancelling, and clearing the map under the lock
            // means results in flight find no entry.
            pending = new ArrayList<>(new HashSet<>(requests.values()));
            requests.clear();
        }
        for (ImageRequest request : pending) cancelRequest(request);
        // Drops every pending preview and result posted to the main thread, for all views.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void cancelPendingRequest(ImageView imageView) {
        ImageRequest request;
        synchronized (requests) {
            request = requests.remove(imageView);
        }
        cancelRequest(request);
    }

    private void cancelRequest(ImageRequest request) {
        if (request == null) return;
        // Set before interrupting so the worker's cancelled checks stop the work even when an
        // interrupt is missed.
        request.cancelled = true;
        if (request.future != null) request.future.cancel(true);
        HttpURLConnection connection = request.connection;
        if (connection != null) {
            connectionCleanupExecutor.execute(() -> {
                try {
                    connection.disconnect();
                } catch (RuntimeException ignored) {
                }
            });
        }
    }

    /**
     * Rounds each side up to a multiple of 128. For example, 300x200 becomes
     * url#thumbnail:384x256, and a side that is not positive becomes 0.
     */
    private String cacheKey(String url, boolean thumbnail, int width, int height) {
        int bucketWidth = width <= 0 ? 0 : ((width + 127) / 128) * 128;
        int bucketHeight = height <= 0 ? 0 : ((height + 127) / 128) * 128;
        return url
                + (thumbnail ? "#thumbnail:" : "#image:")
                + bucketWidth + "x" + bucketHeight;
    }

    /**
     * Returns null on a non-2xx status other than the channel fallback, an oversized body, a
     * failed decode, any exception or an OutOfMemoryError.
     */
    private Bitmap download(String url, int width, int height, boolean copyForThumbnail,
                            ImageRequest request) {
        if (request.cancelled || Thread.currentThread().isInterrupted()) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Stored so cancelRequest can disconnect it from another thread while connect or read
            // blocks.
            request.connection = connection;
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() < 200 || connection.getResponseCode() >= 300) {
                if (!isChannelWebp(url)) return null;
                // Channel images that are not served as WebP are retried as PNG, then SVG.
                connection.disconnect();
                // Set to null so finally does not disconnect it again; each recursive call manages
                // its own connection.
                connection = null;
                Bitmap fallback = download(
                        channelFallback(url, ".png"), width, height, copyForThumbnail, request);
                if (fallback == null) {
                    fallback = download(
                            channelFallback(url, ".svg"), width, height, copyForThumbnail, request);
                }
                return fallback;
            }

            try (InputStream input = connection.getInputStream()) {
                // An SVG is rendered at the target size, or 320x180 when that is unknown, instead
                // of being decoded.
                if (isSvg(url, connection.getContentType())) {
                    return renderSvg(input, width > 0 ? width : 320,
                            height > 0 ? height : 180);
                }

                byte[] data = readImageBytes(input, connection.getContentLength());
                if (data == null) return null;

                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses half the memory per pixel of ARGB_8888 and drops alpha.
                options.inPreferredConfig = copyForThumbnail || LOW_HEAP_DEVICE
                        ? Bitmap.Config.RGB_565
                        : Bitmap.Config.ARGB_8888;
                // A bounds-only first pass picks a power-of-two sample size; normal devices aim
                // for twice the target to keep detail.
                if (width > 0 && height > 0) {
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    options.inSampleSize = sampleSize(
                            options.outWidth,
                            options.outHeight,
                            LOW_HEAP_DEVICE ? width : width * 2,
                            LOW_HEAP_DEVICE ? height : height * 2
                    );
                    options.inJustDecodeBounds = false;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(
                        data, 0, data.length, options);
                if (copyForThumbnail) bitmap = scaleThumbnail(bitmap, width, height);
                return bitmap;
            }
        } catch (Exception | OutOfMemoryError ignored) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
            // The field is cleared only if no other download has replaced it.
            if (request.connection == connection) request.connection = null;
        }
    }

    /**
     * Same connection handling as download, but it returns the raw bytes so the caller can decode
     * them twice.
     */
    private byte[] downloadBytes(String url, ImageRequest request) {
        if (request.cancelled || Thread.currentThread().isInterrupted()) return null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            request.connection = connection;
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(15_000);
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() < 200
                    || connection.getResponseCode() >= 300) {
                return null;
            }
            try (InputStream input = connection.getInputStream()) {
                return readImageBytes(input, connection.getContentLength());
            }
        } catch (Exception | OutOfMemoryError ignored) {
            return null;
        } finally {
            if (connection != null) connection.disconnect();
            if (request.connection == connection) request.connection = null;
        }
    }

    /**
     * Decodes a heavily subsampled copy, shrinks it to 32 px wide, then scales it back up with
     * filtering to blur it. The output covers the target box: a 1920x1080 source with a 320x200
     * target fits the width at 320x180, which is too short, so the height becomes 200 and the
     * width becomes 356.
     */
    private Bitmap decodeBlurredPreview(byte[] data, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, 48, 27);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) return null;

        int tinyWidth = 32;
        // A 1920x1080 source gives 32x18, and the height never drops below 18.
        int tinyHeight = Math.max(
                18,
                Math.round(bounds.outHeight * (float) tinyWidth / bounds.outWidth)
        );
        Bitmap tiny = Bitmap.createScaledBitmap(bitmap, tinyWidth, tinyHeight, true);

        int outputWidth = Math.max(1, width);
        int outputHeight = Math.max(
                1,
                Math.round(bounds.outHeight * (float) outputWidth / bounds.outWidth)
        );
        if (outputHeight < height) {
            outputHeight = Math.max(1, height);
            outputWidth = Math.max(
                    1,
                    Math.round(bounds.outWidth * (float) outputHeight / bounds.outHeight)
            );
        }
        return Bitmap.createScaledBitmap(tiny, outputWidth, outputHeight, true);
    }

    private Bitmap decodeSportsImage(byte[] data, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = sampleSize(
                bounds.outWidth,
                bounds.outHeight,
                LOW_HEAP_DEVICE ? width : width * 2,
                LOW_HEAP_DEVICE ? height : height * 2
        );
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * A declared length over the limit fails at once. An unknown length (-1) starts with a 32 KB
     * buffer and still stops once the running total passes the limit.
     */
    private byte[] readImageBytes(InputStream input, int contentLength) throws Exception {
        if (contentLength > MAX_DOWNLOAD_BYTES) return null;
        int initial = contentLength > 0
                ? Math.min(contentLength, 1024 * 1024)
                : 32 * 1024;
        ByteArrayOutputStream output = new ByteArrayOutputStream(initial);
        byte[] buffer = new byte[16 * 1024];
        int read;
        int total = 0;
        while ((read = input.read(buffer)) != -1) {
            total += read;
            if (total > MAX_DOWNLOAD_BYTES) return null;
            output.write(buffer, 0, read);
        }
        return output.toByteArray();
    }

    /**
     * Scales down so the result still covers the target box, and never scales up. For example,
     * 1280x720 into 480x540 uses max(0.375, 0.75) = 0.75 and gives 960x540.
     */
    private Bitmap scaleThumbnail(Bitmap source, int width, int height) {
        if (source == null || width <= 0 || height <= 0) return source;
        float scale = Math.max(
                width / (float) source.getWidth(),
                height / (float) source.getHeight()
        );
        if (scale >= 1f) return source;
        Bitmap scaled = Bitmap.createScaledBitmap(
                source,
                Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)),
                true
        );
        // Only the scaled copy is returned, so the source is recycled.
        if (scaled != source) source.recycle();
        return scaled;
    }

    private boolean isCurrent(ImageView imageView, ImageRequest request, String url) {
        synchronized (requests) {
            return requests.get(imageView) == request && url.equals(imageView.getTag());
        }
    }

    /**
     * Matches WebP images under one fixed channel-image URL prefix.
     */
    private boolean isChannelWebp(String url) {
        return url.startsWith("https://api.cdnlivetv.tv/api/v1/channels/images")
                && url.endsWith(".webp");
    }

    private String channelFallback(String url, String extension) {
        // Strips the five characters of ".webp" before appending the new extension.
        return url.substring(0, url.length() - 5) + extension;
    }

    /**
     * Matches either the URL extension or a content type containing "svg" in any letter case.
     */
    private boolean isSvg(String url, String contentType) {
        return url.endsWith(".svg")
                || (contentType != null
                && contentType.toLowerCase().contains("svg"));
    }

    private Bitmap renderSvg(InputStream input, int width, int height) throws Exception {
        SVG svg = SVG.getFromInputStream(input);
        // LETTERBOX fits the whole drawing inside the box and leaves transparent margins.
        svg.setDocumentPreserveAspectRatio(PreserveAspectRatio.LETTERBOX);
        svg.setDocumentWidth(width);
        svg.setDocumentHeight(height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Doubles size while the decoded pixel count exceeds MAX_BITMAP_PIXELS or while a further
     * halving would still meet both targets. For 4000x3000 with 1280x1280 targets and a 1,200,000
     * cap: size 1 gives 12M pixels, size 2 gives 3M, and size 4 gives 750k with 4000/8 = 500 <
     * 1280, so the result is 4.
     */
    private int sampleSize(int width, int height, int targetWidth, int targetHeight) {
        int size = 1;
        while ((long) (width / size) * (height / size) > MAX_BITMAP_PIXELS
                || (width / (size * 2) >= targetWidth
                && height / (size * 2) >= targetHeight)) {
            size *= 2;
        }
        return size;
    }

    /**
     * Full images fall back to the screen width, then the value is clamped to the range 1 to the
     * max, so a 1920 px screen becomes 1280.
     */
    private int targetWidth(ImageView imageView, boolean thumbnail) {
        int width = resolveViewDimension(imageView, true);
        if (width <= 0) {
            width = thumbnail
                    ? THUMBNAIL_FALLBACK_WIDTH
                    : imageView.getResources().getDisplayMetrics().widthPixels;
        }
        return Math.max(
                1,
                Math.min(thumbnail ? MAX_THUMBNAIL_DIMENSION : MAX_TARGET_DIMENSION, width)
        );
    }

    /**
     * Same rule as targetWidth, applied to height.
     */
    private int targetHeight(ImageView imageView, boolean thumbnail) {
        int height = resolveViewDimension(imageView, false);
        if (height <= 0) {
            height = thumbnail
                    ? THUMBNAIL_FALLBACK_HEIGHT
                    : imageView.getResources().getDisplayMetrics().heightPixels;
        }
        return Math.max(
                1,
                Math.min(thumbnail ? MAX_THUMBNAIL_DIMENSION : MAX_TARGET_DIMENSION, height)
        );
    }

    /**
     * Walks up the view tree and takes the first positive measured size or positive layout param;
     * MATCH_PARENT and WRAP_CONTENT are negative, so they are skipped. The walk stops at a
     * RecyclerView, whose size is never used, and returns 0 if nothing qualifies.
     */
    private int resolveViewDimension(ImageView imageView, boolean width) {
        View view = imageView;
        while (view != null && !(view instanceof RecyclerView)) {
            int size = width ? view.getWidth() : view.getHeight();
            if (size > 0) return size;

            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                size = width ? params.width : params.height;
                if (size > 0) return size;
            }
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return 0;
    }

    /**
     * Per-call cancellation state; the fields are volatile because the worker writes them while
     * cancelRequest reads them from another thread.
     */
    private static final class ImageRequest {
        private volatile Future<?> future;
        private volatile HttpURLConnection connection;
        private volatile boolean cancelled;
    }
}
