/*
 * SharedPreferences keys, each prefixed with sp_, for the login ecode and sid plus the user id,
 * nick and avatar URL.
 */
package com.cyrarex.etaotv.constants;

public class SharedPreferencesKeys {

    public static final String LOGIN_ECODE = "sp_login_encode";
    public static final String LOGIN_SID = "sp_login_sid";

    public static final String USER_ID = "sp_user_id";
    public static final String USER_NICK = "sp_user_nick";
    public static final String USER_AVATAR_URL = "sp_user_avatar_url";

}
