/*
 * Single callback through which ImageLoader hands a finished bitmap to its view;
 * DisplayImageOptions carries the chosen implementation.
 */
package com.cyrarex.wanke.sdk.views.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view; called on the main thread.
 */
public interface BitmapDisplayer {

    void display(Bitmap bitmap, ImageView imageView);
}
