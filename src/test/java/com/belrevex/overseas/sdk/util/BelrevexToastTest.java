/*
 * Checks BelrevexToast under Robolectric in two forms: timed toasts that appear as windows added
 * through the WindowManager, and positioned toasts shown as platform Toasts. Before each test the
 * game is started and the shadow window manager is kept, so toastWindows can list the windows a
 * test added. textOf expects every toast view to be a LinearLayout whose first child is the
 * TextView.
 */
package com.belrevex.overseas.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevex.sango2.GameTestBase;
import com.belrevex.sango2.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BelrevexToastTest extends GameTestBase {

    private Activity activity;
    private ShadowWindowManagerImpl windows;

    @Before
    public void findTheToastWindows() {
        activity = startGame();
        windows = (ShadowWindowManagerImpl) shadowOf(
                (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE));
    }

    private List<View> toastWindows() {
        // The first view in the list is taken to be the activity's own window, so only the views
        // after it count as toasts.
        return windows.getViews().subList(1, windows.getViews().size());
    }

    private static TextView textOf(View toastView) {
        return (TextView) ((LinearLayout) toastView).getChildAt(0);
    }

    @Test
    public void timedToastShowsAWindowDropsASecondAndCancelRemovesIt() {
        BelrevexToast.makeText(activity, "Saved", BelrevexToast.LENGTH_SHORT);
        // A second timed toast made while one is showing is dropped: one window remains and it
        // shows the first text.
        BelrevexToast.makeText(activity, "Saved again", BelrevexToast.LENGTH_LONG);

        assertEquals(1, toastWindows().size());
        View toast = toastWindows().get(0);
        assertEquals("Saved", textOf(toast).getText().toString());
        assertEquals(Color.BLACK, textOf(toast).getCurrentTextColor());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) toast.getLayoutParams();
        // The test expects a TYPE_PHONE window with the hl_anim_view animation style, centred
        // horizontally.
        assertEquals(WindowManager.LayoutParams.TYPE_PHONE, params.type);
        assertEquals(R.style.hl_anim_view, params.windowAnimations);
        assertEquals(Gravity.CENTER_HORIZONTAL, params.gravity);

        // cancel removes the window, and a later makeText shows again; the last cancel leaves no
        // toast showing at the end of the test.
        BelrevexToast.cancel();
        assertTrue(toastWindows().isEmpty());
        BelrevexToast.makeText(activity, "Next", BelrevexToast.LENGTH_SHORT);
        assertEquals("Next", textOf(toastWindows().get(0)).getText().toString());
        BelrevexToast.cancel();
    }

    @Test
    public void timedToastRemovesItsWindowAndEndsItsTimerWhenItsTimeIsUp() throws Exception {
        // Snapshot of the running threads, so threads started by the toast can be found afterwards
        // by their "Timer-" name, the default name of a java.util.Timer thread.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        BelrevexToast.makeText(activity, "Saved", BelrevexToast.LENGTH_SHORT);
        // Waits 2300 ms of real time, then runs the main looper's pending work so a removal posted
        // there takes effect.
        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(toastWindows().isEmpty());
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) {
                // Every Timer thread started since the snapshot must end within a 1 s join.
                thread.join(1000);
                assertFalse(thread.isAlive());
            }
        }
    }

    @Test
    public void positionedToastShowsTheTextNearTheTopOfTheContent() {
        View content = activity.findViewById(android.R.id.content);
        // The height of the content's first child; it must be positive for the expected offset to
        // mean anything.
        int height = ((android.view.ViewGroup) content).getChildAt(0).getHeight();
        assertTrue(height > 0);

        BelrevexToast.show(activity, "Welcome back");

        Toast toast = ShadowToast.getLatestToast();
        assertEquals("Welcome back", textOf(toast.getView()).getText().toString());
        assertNotNull(toast.getView().getBackground());
        assertEquals(Gravity.CENTER, toast.getGravity());
        // The expected offset is half the content height upward plus 80: a height of 800 gives
        // -400 + 80 = -320.
        assertEquals(-(height / 2) + 80, toast.getYOffset());
    }

    @Test
    public void positionedToastShowsAStringResource() {
        // The resource overload shows the resolved string, here "OK", both as the toast's text and
        // in its own TextView.
        BelrevexToast.show(activity, android.R.string.ok);

        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals("OK", textOf(ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
