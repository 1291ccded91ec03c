/*
 * Hooks a hosting activity provides so that views and fragments can move focus and swap navigation
 * button images.
 */
package com.cyrarex.etaotv;

import com.cyrarex.etaotv.widgets.BaseFragment;

public interface ActivityCallback {
    public void requestFavoriteBtnFocus();

    public void requestRecommandBtnFocus();

    public void changeNavBtnImage(BaseFragment fragment, int drawableRes);
}
