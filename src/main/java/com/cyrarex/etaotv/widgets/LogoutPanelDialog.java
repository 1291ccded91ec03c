/*
 * Shows a full-screen dialog whose container can take a caller's bitmap as its background. The
 * layout's own background is saved at construction and put back when the window detaches, and the
 * bitmap is then recycled. Its Handler callback handles nothing.
 */
package com.cyrarex.etaotv.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.cyrarex.etaotv.R;

public class LogoutPanelDialog extends Dialog implements Handler.Callback{
    private View container = null;
    private Bitmap bg = null;
    private Drawable containerBg = null;

    public LogoutPanelDialog(Context context, Handler handler) {
        super(context, R.style.logout_dialog);

        setContentView(R.layout.dialog_logout_panel);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container = findViewById(R.id.container);
        // Saved so onDetachedFromWindow can restore the layout's own background.
        containerBg = container.getBackground();

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, so no message is treated as handled.
        return false;
    }

    @SuppressLint("NewApi")
    public void show(Bitmap bg) {
        // A null or recycled bitmap leaves the layout background in place and bg unchanged.
        if(bg != null && !bg.isRecycled()){
            BitmapDrawable bd = new BitmapDrawable(getContext().getResources(),bg);
            // setBackground exists only from Jelly Bean on. On older versions the bitmap is still
            // stored in bg and recycled on detach, though it was never shown.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                container.setBackground(bd);
            }
            this.bg = bg;
        }

        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The bitmap passed to show is recycled here, so the caller must not use it after the
        // dialog is detached. The container gets its layout background back first.
        if(bg != null && !bg.isRecycled()){
            container.setBackgroundDrawable(containerBg);
            bg.recycle();
        }
    }




}
