package com.cyrarex.etaotv.biz.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.constants.SharedPreferencesKeys;

import mtopsdk.xstate.XState;

/**
 * The user's login session: kept in the app's preferences under the SharedPreferencesKeys, and
 * handed to the MTOP SDK (sid, ecode) so that calls that need a session carry it.
 */
public class LoginManager {

    private static final String PREFS = "etaotv_login";

    private static volatile String sid;
    private static volatile String nick;

    private static SharedPreferences prefs() {
        return EtaoTvApplication.context().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Restores the saved session, if any. */
    public static void initLoginStatus() {
        SharedPreferences sp = prefs();
        String savedSid = sp.getString(SharedPreferencesKeys.LOGIN_SID, null);
        String savedEcode = sp.getString(SharedPreferencesKeys.LOGIN_ECODE, null);
        nick = sp.getString(SharedPreferencesKeys.USER_NICK, null);
        if (savedSid != null && savedEcode != null) {
            XState.setValue("sid", savedSid);
            XState.setValue("ecode", savedEcode);
            sid = savedSid;
        } else {
            sid = null;
        }
    }

    public static boolean isLogin() {
        return sid != null;
    }

    /** The nick of the last user who logged in here, or null. */
    public static String getLastLoginNick() {
        return nick != null ? nick : prefs().getString(SharedPreferencesKeys.USER_NICK, null);
    }
}
