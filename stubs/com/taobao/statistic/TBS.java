/*
 * Stand-in for the analytics SDK (com.taobao.statistic.TBS): it records what the app reports, in
 * memory, and sends nothing.
 */
package com.taobao.statistic;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Keeps each reporting call in a synchronized in-memory list, as an array of the call's name
 * followed by the arguments it keeps, and getRecords returns a copy of that list.
 * updateUserAccount also stores the account for getUserAccount. setKey records the app key but not
 * the secret.
 */
public class TBS {

    private static final List<Object[]> records = Collections.synchronizedList(new ArrayList<Object[]>());
    private static String userAccount;

    static void record(Object... what) {
        records.add(what);
    }

    /** What has been reported so far, one array per call: the call's name, then its arguments. */
    public static List<Object[]> getRecords() {
        synchronized (records) {
            return new ArrayList<Object[]>(records);
        }
    }

    public static String getUserAccount() {
        return userAccount;
    }

    public static void setEnvironment(Context context) {
        record("setEnvironment");
    }

    public static void setKey(String appKey, String appSecret) {
        record("setKey", appKey);
    }

    public static void setChannel(String channel) {
        record("setChannel", channel);
    }

    public static void init() {
        record("init");
    }

    public static void turnDebug() {
        record("turnDebug");
    }

    public static void updateUserAccount(String account) {
        userAccount = account;
        record("updateUserAccount", account);
    }

    public static class Adv {

        public static void ctrlClicked(CT type, String eventId, String... args) {
            record("ctrlClicked", type, eventId, Arrays.asList(args));
        }

        public static void ctrlClickedOnPage(String page, CT type, String eventId, String... args) {
            record("ctrlClickedOnPage", page, type, eventId, Arrays.asList(args));
        }

        public static void onCaughException(Throwable t) {
            record("onCaughException", t);
        }
    }

    public static class Ext {

        public static void commitEvent(int eventId, Object arg1) {
            record("commitEvent", eventId, arg1);
        }

        public static void commitEvent(int eventId, Object arg1, Object arg2, Object arg3) {
            record("commitEvent", eventId, arg1, arg2, arg3);
        }

        public static void commitEvent(String page, int eventId, Object arg1) {
            record("commitEvent", page, eventId, arg1);
        }

        public static void commitEvent(String page, int eventId, Object arg1, Object arg2) {
            record("commitEvent", page, eventId, arg1, arg2);
        }

        public static void commitEvent(String page, int eventId, Object arg1, Object arg2, Object arg3,
                String... args) {
            record("commitEvent", page, eventId, arg1, arg2, arg3, Arrays.asList(args));
        }
    }
}
