/*
 * Grid that moves focus to the favorite button through ActivityCallback when left is pressed in
 * the first column. GridView then still handles the key as usual.
 */
package com.cyrarex.etaotv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.GridView;

public class FavoriteHackGridView extends GridView {
    private int colNum = 4;
    private ActivityCallback activityCallback = null;

    public FavoriteHackGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivityCallback(ActivityCallback activityCallback) {
        this.activityCallback = activityCallback;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int pos = getSelectedItemPosition();
        // With colNum 4, positions 0, 4 and 8 trigger the callback, and position 5 does not. With
        // no selection the position is -1, and -1 % 4 is -1, so nothing is called. The callback
        // must be set beforehand.
        if (pos%colNum == 0 && KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
            activityCallback.requestFavoriteBtnFocus();
        }

        return super.onKeyDown(keyCode, event);
    }
}
