package com.belrevex.overseas.sdk.util;

import android.os.Build;

public class BelrevexUtil {

    /**
     * From Android 7.1.1 on, apps may no longer add TYPE_TOAST windows of their own.
     */
    public static boolean isUseTypeToast() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1;
    }
}
