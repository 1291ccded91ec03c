/*
 * Builds the loader's fixed settings. Builder holds the application context, a
 * HashCodeFileNameGenerator and a pool size of 3. The private constructor turns these into a
 * FileDiscCache under the app's cache directory in "images", plus a thread count. ImageLoader asks
 * the cache's get for a URI's file path, downloads to a temporary file on a miss and passes it to
 * put.
 */
package com.cyrarex.wanke.sdk.views.universalimageloader.core;

import android.content.Context;

import com.cyrarex.wanke.sdk.views.universalimageloader.cache.disc.DiscCacheAware;
import com.cyrarex.wanke.sdk.views.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.cyrarex.wanke.sdk.views.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;

import java.io.File;

/**
 * The image loader's settings: its disc cache (files in the app's cache folder, named by the file
 * name generator) and how many images load at once.
 */
public class ImageLoaderConfiguration {

    final DiscCacheAware discCache;
    final int threadPoolSize;

    private ImageLoaderConfiguration(Builder builder) {
        threadPoolSize = builder.threadPoolSize;
        discCache = new FileDiscCache(new File(builder.context.getCacheDir(), "images"), builder.fileNameGenerator);
    }

    public static class Builder {
        private final Context context;
        private FileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();
        private int threadPoolSize = 3;

        public Builder(Context context) {
            // The application context is kept when there is one, so the configuration does not
            // hold a short-lived activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public ImageLoaderConfiguration build() {
            return new ImageLoaderConfiguration(this);
        }
    }

    /** Files of a folder, one per image URI. */
    static class FileDiscCache implements DiscCacheAware {
        private final File dir;
        private final FileNameGenerator names;

        FileDiscCache(File dir, FileNameGenerator names) {
            this.dir = dir;
            this.names = names;
        }

        @Override
        public File get(String imageUri) {
            // Creating the folder on every lookup means a folder deleted while the app runs is
            // back before the next download writes into it.
            dir.mkdirs();
            return new File(dir, names.generate(imageUri));
        }

        @Override
        public void put(String imageUri, File result) {
            File target = get(imageUri);
            // A file already at the cache path is left alone; any other file is moved onto that
            // path by rename.
            if (!result.equals(target)) {
                result.renameTo(target);
            }
        }

        @Override
        public void clear() {
            // listFiles returns null when the folder does not exist, which leaves nothing to
            // delete; subfolders are not descended into.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }
        }
    }
}
