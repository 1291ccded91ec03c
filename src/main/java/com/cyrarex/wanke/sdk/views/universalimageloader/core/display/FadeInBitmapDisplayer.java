/*
 * Sets the bitmap first, then animates the view's alpha from 0 to 1 over durationMillis, slowing
 * toward the end.
 */
package com.cyrarex.wanke.sdk.views.universalimageloader.core.display;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Shows the bitmap fading in from transparent over the given time.
 */
public class FadeInBitmapDisplayer implements BitmapDisplayer {

    private final int durationMillis;

    public FadeInBitmapDisplayer(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        imageView.setImageBitmap(bitmap);
        // The animation applies to the whole view, so any background or padding fades in together
        // with the bitmap.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(durationMillis);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        imageView.startAnimation(fadeIn);
    }
}
