/*
 * A process-wide singleton loads images into views. displayImage records the requested URI for
 * each view, shows the stub and runs load on a fixed thread pool. load serves the file from the
 * disc cache, or first downloads it into a temporary file, then decodes it. The bitmap is posted
 * to the main thread and shown only if the view's recorded URI still matches, so a reused view
 * never shows an older request. The pool exists only after init, which displayImage calls with
 * default settings when nobody has.
 */
package com.cyrarex.wanke.sdk.views.universalimageloader.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URI into ImageViews: from the disc cache, else over HTTP into it, off the main
 * thread; the result is shown on the main thread unless the view has since been given another URI.
 * Bitmaps are not shared between calls, so a caller may recycle what it was given.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static final ImageLoader instance = new ImageLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each view to the URI it last asked for; weak keys let a discarded view be collected
     * even while its load is pending.
     */
    private final Map<ImageView, String> uriForView = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private volatile ImageLoaderConfiguration configuration;
    private ExecutorService executor;

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * Only the first configuration counts and later calls are ignored, so the pool size cannot
     * change; synchronized keeps two racing first calls from creating two pools.
     */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (this.configuration == null) {
            this.configuration = configuration;
            executor = Executors.newFixedThreadPool(configuration.threadPoolSize);
        }
    }

    public void displayImage(final String uri, final ImageView imageView, DisplayImageOptions options) {
        final DisplayImageOptions opts = options != null ? options : DisplayImageOptions.createSimple();
        // The volatile read here, plus the re-check inside the synchronized init, keeps lazy
        // default setup to a single configuration.
        if (configuration == null) {
            init(new ImageLoaderConfiguration.Builder(imageView.getContext()).build());
        }
        if (uri == null || uri.length() == 0) {
            // Removing the entry also makes any load still running for this view drop its result,
            // because the callback finds no matching URI.
            uriForView.remove(imageView);
            setResource(imageView, opts.imageForEmptyUri);
            return;
        }
        uriForView.put(imageView, uri);
        setResource(imageView, opts.stubImage);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a list row asks for A and then for B; when A's bitmap arrives
                        // the map holds B, so A is discarded and only B's result is shown.
                        if (!uri.equals(uriForView.get(imageView))) {
                            return;
                        }
                        // The entry is cleared once handled, so the map does not hold finished
                        // requests.
                        uriForView.remove(imageView);
                        if (bitmap != null) {
                            opts.displayer.display(bitmap, imageView);
                        } else {
                            setResource(imageView, opts.imageOnFail);
                        }
                    }
                });
            }
        });
    }

    private static void setResource(ImageView imageView, int res) {
        if (res != 0) {
            imageView.setImageResource(res);
        }
    }

    private Bitmap load(String uri) {
        try {
            File file = configuration.discCache.get(uri);
            // On a miss the bytes go to name + ".tmp" and are moved into place by put, so a
            // download cut off by an exception never sits under the cache name.
            if (!file.exists()) {
                File tmp = new File(file.getPath() + ".tmp");
                download(uri, tmp);
                configuration.discCache.put(uri, tmp);
            }
            // decodeFile gives null for data it cannot decode, which displayImage treats like a
            // failed load and answers with imageOnFail.
            return BitmapFactory.decodeFile(file.getPath());
        } catch (IOException e) {
            Log.e(TAG, "load " + uri + " failed: " + e);
            return null;
        }
    }

    private static void download(String uri, File target) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        try {
            // Any status other than 200 becomes an IOException, which load logs and turns into a
            // null bitmap.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
        } finally {
            // The connection is released whether the copy completes or throws.
            conn.disconnect();
        }
    }
}
