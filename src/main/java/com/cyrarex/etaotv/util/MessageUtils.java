/*
 * Builds a tips-change Message: what is set to the common change-tips key, and the attached Bundle
 * carries the string resource id and whether to show the icon.
 */
package com.cyrarex.etaotv.util;

import android.os.Bundle;
import android.os.Message;

import com.cyrarex.etaotv.constants.HandlerMessageKeys;

public class MessageUtils {
    /**
     * 组装提示消息
     */
    public static Message buildTipsMessage(int str ,boolean isShowIcon){
        Message msg = new Message();
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        msg.what = HandlerMessageKeys.MSG_COMMON_CHANGE_TIPS;
        bundle.putBoolean(HandlerMessageKeys.BUNDLE_KEY_TIPS_IS_SHOW_ICON, isShowIcon);
        bundle.putInt(HandlerMessageKeys.BUNDLE_KEY_TIPS_STR_RES, str);
        return msg;
    }
}
