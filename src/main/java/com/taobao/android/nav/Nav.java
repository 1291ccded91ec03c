/*
 * Builds an ACTION_VIEW intent for a URI and starts the first resolving activity that passes its
 * filters. Options are set by chained calls on the instance from returns, and toUri reads them. A
 * Nav reused after disallowLoopback or allowEscape therefore keeps those settings. toUri returns
 * false rather than throwing when nothing matches.
 */
package com.taobao.android.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import javax.annotation.NonNullByDefault;

/**
 * Opens a URI in the activity that handles it. By default only this app's activities are chosen.
 * The options are kept by this Nav, so they also apply to its later calls.
 */
@NonNullByDefault
public class Nav {

    private final Context mContext;
    private boolean mDisallowLoopback;
    private boolean mAllowEscape;

    private Nav(Context context) {
        mContext = context;
    }

    public static Nav from(Context context) {
        return new Nav(context);
    }

    /**
     * Never opens the calling activity itself.
     */
    public Nav disallowLoopback() {
        mDisallowLoopback = true;
        return this;
    }

    /**
     * Also lets other apps handle the URI.
     */
    public Nav allowEscape() {
        mAllowEscape = true;
        return this;
    }

    /**
     * No URI preprocessor is part of this build, so there is nothing to skip.
     */
    public Nav skipPreprocess() {
        return this;
    }

    /**
     * @return true when an activity was started for the URI
     */
    public boolean toUri(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without allowEscape the intent is pinned to this app's package, so only its own
        // activities are candidates.
        if (!mAllowEscape) {
            intent.setPackage(mContext.getPackageName());
        }
        // MATCH_DEFAULT_ONLY keeps only activities declaring the DEFAULT category, the ones an
        // implicit start would accept.
        for (ResolveInfo info : mContext.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY)) {
            ActivityInfo activity = info.activityInfo;
            // Loopback means this package plus the exact class of the context, so only activities
            // of the caller's own class are skipped.
            if (mDisallowLoopback && activity.packageName.equals(mContext.getPackageName())
                    && activity.name.equals(mContext.getClass().getName())) {
                continue;
            }
            // Naming the chosen class makes the start explicit, so no chooser appears and the
            // filters above alone decide.
            intent.setClassName(activity.packageName, activity.name);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not an Activity.
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        }
        return false;
    }
}
