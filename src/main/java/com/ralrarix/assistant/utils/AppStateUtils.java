package com.ralrarix.assistant.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ralrarix.assistant.App;

/**
 * Device id, whether the app is in front, and the auto-skip setting.
 */
public final class AppStateUtils {

    private AppStateUtils() {
    }

    /**
     * The phone's device id; without one (no telephony, or no permission to read it) App.imei keeps
     * its default.
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager != null ? telephonyManager.getDeviceId() : null;
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }
        } catch (SecurityException e) {
            // Reading the device id needs READ_PHONE_STATE.
        }
        return App.imei;
    }

    /**
     * True while this process is the foreground one, so moving between the app's own activities
     * still counts as foreground.
     */
    public static boolean isForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * Whether a track that finishes while the app is in the background moves on to the next one.
     */
    public static boolean isAutoSkipEnabled() {
        return Prefs.getPreferences().getBoolean("autoSkip", true);
    }
}
