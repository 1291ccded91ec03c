/*
 * Per-call display settings, built with a fluent Builder. The builder starts with every drawable
 * id at 0 and a displayer that only sets the bitmap; each setter overwrites one value and returns
 * the builder for chaining. build copies the values into final fields that ImageLoader reads.
 * createSimple yields these defaults for callers that pass no options.
 */
package com.cyrarex.wanke.sdk.views.universalimageloader.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.cyrarex.wanke.sdk.views.universalimageloader.core.display.BitmapDisplayer;

/**
 * How one displayImage call shows its image: the drawables for loading, an empty URI and a
 * failure (0: none), and the displayer.
 */
public class DisplayImageOptions {

    final int stubImage;
    final int imageForEmptyUri;
    final int imageOnFail;
    final BitmapDisplayer displayer;

    private DisplayImageOptions(Builder builder) {
        stubImage = builder.stubImage;
        imageForEmptyUri = builder.imageForEmptyUri;
        imageOnFail = builder.imageOnFail;
        displayer = builder.displayer;
    }

    static DisplayImageOptions createSimple() {
        return new Builder().build();
    }

    public static class Builder {
        private int stubImage;
        private int imageForEmptyUri;
        private int imageOnFail;
        /**
         * The default displayer sets the bitmap with no animation, and it is kept unless a
         * non-null displayer is supplied.
         */
        private BitmapDisplayer displayer = new BitmapDisplayer() {
            @Override
            public void display(Bitmap bitmap, ImageView imageView) {
                imageView.setImageBitmap(bitmap);
            }
        };

        public Builder showStubImage(int res) {
            stubImage = res;
            return this;
        }

        public Builder showImageForEmptyUri(int res) {
            imageForEmptyUri = res;
            return this;
        }

        public Builder showImageOnFail(int res) {
            imageOnFail = res;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            // A null argument is ignored instead of clearing the field, so displayer is never null
            // when ImageLoader calls it.
            if (displayer != null) {
                this.displayer = displayer;
            }
            return this;
        }

        /**
         * Each build makes a new object from the builder's current values, so one builder can
         * produce several options.
         */
        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
