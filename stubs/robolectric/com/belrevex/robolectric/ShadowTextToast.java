/*
 * Stand-in for the platform's text toast view. Robolectric's own ShadowToast gives makeText() no
 * view, where Android, for an app that targets below 30, gives a LinearLayout that holds the
 * TextView. This shadow gives makeText() the platform's own view.
 */
package com.belrevex.robolectric;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

@Implements(Toast.class)
public class ShadowTextToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        toast.setView(ToastPresenter.getTextToastView(context, text));
        return toast;
    }
}
