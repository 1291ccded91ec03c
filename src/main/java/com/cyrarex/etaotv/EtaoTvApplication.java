/*
 * Loads assets/config.properties into Config as soon as the application is created, after the base
 * class has set itself up.
 */
package com.cyrarex.etaotv;

import android.app.Activity;

import com.cyrarex.etaotv.constants.Config;
import com.cyrarex.wanke.sdk.app.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;

public class EtaoTvApplication extends BaseApplication {

    /**
     * A static table shared across the process, in which each Activity maps to itself.
     */
    public static Hashtable<Activity, Activity> hashActivity = new Hashtable<Activity, Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        try {
            // If the asset is missing, open throws an IOException. It is caught and printed, so
            // the app starts without calling Config.init.
            InputStream inputStream = getAssets().open("config.properties");
            if (inputStream == null) {
                return;
            }
            Properties mProperties = new Properties();
            mProperties.load(inputStream);
            Config.init(mProperties);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
