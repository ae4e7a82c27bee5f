package com.valmebex.arch.utils;

import android.app.ActivityManager;
import android.content.Context;

public class DeviceUtils {

    /**
     * True when the device is not low-RAM, gives each app at least 128 MB and has 4 or more cores.
     */
    public static boolean isHighPerformingDevice(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        return !activityManager.isLowRamDevice()
                && activityManager.getMemoryClass() >= 128
                && Runtime.getRuntime().availableProcessors() >= 4;
    }
}
