/*
 * Stand-in for Crashlytics' native crash kit: there is no native side here to watch.
 */
package com.crashlytics.android.ndk;

public class CrashlyticsNdk {
}
