/*
 * Shows short messages either as a custom overlay window added through WindowManager, or as a
 * restyled platform Toast. makeText() builds an instance whose constructor fills the static view,
 * window manager and timer, then show() adds the view and schedules its removal after 2000 or 3500
 * ms. The static mIsShow flag allows one overlay at a time, and cancel() reads the same static
 * fields to remove it early. The static show() overloads skip that state and display an ordinary
 * Toast placed near the top of the activity's content.
 */
package com.belrevex.overseas.sdk.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.overseas.sdk.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 可控时长的Toast 默认显示时长为2秒
 */
public class BelrevexToast {

    public static final boolean LENGTH_SHORT = false; // 显示2秒
    public static final boolean LENGTH_LONG = true; // 显示3.5秒
    /**
     * Picks the delay in show(): true gives 3500 ms, false gives 2000 ms.
     */
    private boolean mShowTime;
    private WindowManager.LayoutParams mParams;
    /**
     * Static so the static cancel() can reach the most recently created overlay; each new instance
     * overwrites these fields.
     */
    private static WindowManager mWdm;
    private static boolean mIsShow;
    private static LinearLayout mToastView;
    private static Timer mTimer;

    @SuppressLint("ShowToast")
    private BelrevexToast(Context context, String message, boolean showTime) {
        mShowTime = showTime;
        // Only reached from makeText() while no overlay is showing, so the flag is already false
        // here.
        mIsShow = false;
        // 获取系统服务
        mWdm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        // 获取window显示内容
        mToastView = (LinearLayout) Toast.makeText(context, message,
                Toast.LENGTH_SHORT).getView();
        // The Toast's own view is borrowed and restyled, then added to the window directly instead
        // of being shown as a Toast.
        mToastView
                .setBackgroundResource(R.drawable.hl_toast_shape_corner_rectangle);
        // Assumes the default Toast layout holds a TextView as its first child; any other layout
        // throws here, and makeText() catches it.
        TextView textView = (TextView) mToastView.getChildAt(0);
        textView.setTextColor(context.getResources().getColor(
                android.R.color.black));

        // 隐藏用的定时器
        mTimer = new Timer();

        // 配置参数
        setParams(context);
    }

    // 配置参数
    private void setParams(Context context) {
        // Each instance gets fresh params; only the view and window manager are shared statically.
        mParams = new WindowManager.LayoutParams();
        // 创建Window对应的LayoutParams
        WindowManager.LayoutParams wmParams = mParams;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.format = PixelFormat.TRANSLUCENT;
        // The cast requires an Activity context; the animation style is looked up by name at
        // runtime.
        wmParams.windowAnimations = Util.getResID((Activity) context,
                "hl_anim_view", "style");
        // The window type depends on BelrevexUtil.isUseTypeToast().
        if (BelrevexUtil.isUseTypeToast()) {
            wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        /*
         * 更多FLAG属性见源码 WindowManager.LayoutParams
         */
        wmParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 内容水平居中
        wmParams.gravity = Gravity.CENTER_HORIZONTAL;
    }

    public static void makeText(final Context context, final String text,
            final boolean showTime) {
        // While an overlay is visible, further calls are dropped rather than queued.
        if (!mIsShow) {
            try {
                // A non-Activity context fails on a cast and is only printed, so nothing shows.
                new BelrevexToast(context, text, showTime)
                        .show((Activity) context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void show(final Activity context) {
        // The flag is set before addView so a second show() cannot add the same view twice.
        if (!mIsShow) {
            mIsShow = true;
            mWdm.addView(mToastView, mParams);
            // Kept in a local so the task cancels the timer it runs on, even if a later instance
            // has replaced mTimer.
            final Timer timer = mTimer;
            // 时间结束后，内容扬长而去
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This is the timer's only task, so its thread ends once the task returns.
                    timer.cancel();
                    // The timer fires on a background thread, but the view must be removed on the
                    // UI thread.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Cleared before removeView so a failed removal still lets the
                                // next makeText() through.
                                mIsShow = false;
                                mWdm.removeView(mToastView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, mShowTime ? 3500 : 2000);
        }
    }

    /**
     * If nothing was ever created, mWdm is null; if the view was already removed, removeView
     * throws. Either way the exception skips the timer cancel and flag reset.
     */
    public static void cancel() {
        try {
            mWdm.removeView(mToastView);
            if (mTimer != null) {
                mTimer.cancel();
            }
            mIsShow = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 
     * @param context
     * @param resId
     *            string 的资源ID
     */
    public static void show(Context context, int resId) {
        // Resolves the string resource and delegates to the String overload.
        String text = context.getResources().getString(resId);
        show(context, text);
    }

    /**
     * Uses a plain Toast of long duration and never touches mIsShow, so it can overlap an overlay.
     */
    public static void show(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        try {
            Activity activity = (Activity) context;
            ViewGroup contentParent = activity.getWindow()
                    .getDecorView().findViewById(android.R.id.content);

            // Assumes the content frame has at least one child; otherwise the null child throws
            // and the exception is logged.
            View content = contentParent.getChildAt(0);
            int height = content.getHeight();
            // Moves the centred toast up by half the content height plus 80 px back down: for a
            // 1920 px content view, -960 + 80 = -880, so it sits about 80 px below the top.
            int offsetY = -(height / 2);
            toast.setGravity(Gravity.CENTER, 0, offsetY + 80);
            LinearLayout toastView = (LinearLayout) toast.getView();
            toastView.setBackgroundResource(Util.getResID(activity,
                    "hl_toast_shape_corner_rectangle", "drawable"));
            TextView textView = (TextView) toastView.getChildAt(0);
            textView.setTextColor(context.getResources().getColor(
                    android.R.color.black));
            // Clears any text shadow the default Toast style applies.
            textView.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
            toast.show();
        } catch (Exception e) {
            LogUtil.e(e);
        }

    }

}
