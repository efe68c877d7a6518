package com.belrevex.overseas.sdk.util;

import android.app.Activity;

public class Util {

    /**
     * The id of the resource of the given type and name in the app's package, or 0 if there is
     * none.
     */
    public static int getResID(Activity activity, String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
