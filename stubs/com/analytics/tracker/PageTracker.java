package com.analytics.tracker;

import android.app.Activity;

/**
 * Stand-in for the analytics tracker: records nothing.
 */
public final class PageTracker {

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
