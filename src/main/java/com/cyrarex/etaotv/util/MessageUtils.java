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
        bundle.putBoolean("_tips_is_show_icon", isShowIcon);
        bundle.putInt("_tips_str_res", str);
        return msg;
    }
}
