/*
 * Tests MainActivity's main screen after a ready start with wallet01. It covers swiping the image
 * strip between games and checking the name and highlighted dot, handing a picked image to a
 * caller, the About dialog title, and the update notice that appears when the stub data's basicApp
 * version is raised. Raising the version requires a reset and a fresh start so init reads the new
 * value.
 */
package com.taldatec.chain.appActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.chain.TestApp;
import com.taldatec.chain.forjs.JsCallJavaObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import stubs.Stands;

/** A2 to A4: the game carousel, the About dialog and the update notice. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends TestApp {
    private MainActivity activity;

    @Before
    public void startApp() throws Exception {
        TestApp.reset();
        TestApp.addWallet("wallet01");
    }

    /**
     * This sends a down, a move to the midpoint and an up at y 50, all with one timestamp,
     * straight to the strip. For example, swipe(300, 100) moves through x 200. Idling afterwards
     * lets the strip's posted updates run.
     */
    private void swipe(int fromX, int toX) {
        long now = SystemClock.uptimeMillis();
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, fromX}, {MotionEvent.ACTION_MOVE, (fromX + toX) / 2}, {MotionEvent.ACTION_UP, toX}}) {
            MainActivity.layoutImgList.dispatchTouchEvent(MotionEvent.obtain(now, now, step[0], step[1], 50, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertCurrent(int index) {
        assertEquals(MainActivity.appInfoList.get(index).getName(), ((TextView) activity.findViewById(R.id.dappname)).getText().toString());
        // Dots are compared by ConstantState. This relies on drawables loaded from the same
        // resource sharing one state.
        Drawable.ConstantState yellow = activity.getDrawable(R.drawable.point_yellow).getConstantState();
        for (int i = 0; i < MainActivity.appListMarks.getChildCount(); i++) {
            Drawable dot = ((ImageView) MainActivity.appListMarks.getChildAt(i)).getDrawable();
            // Exactly the dot at index is yellow; every other dot is not.
            assertEquals(i == index, dot.getConstantState() == yellow);
        }
    }

    @Test
    public void swipesBetweenGamesAndStopsAtTheEnds() throws Exception {
        activity = TestApp.startReady();
        // There is one dot for each app in the list.
        assertEquals(MainActivity.appInfoList.size(), MainActivity.appListMarks.getChildCount());
        assertCurrent(0);
        // A swipe from right to left moves to the next game.
        swipe(300, 100);
        assertCurrent(1);
        swipe(300, 100);
        // With two apps, another left swipe on the last game stays there.
        assertCurrent(1);
        swipe(100, 300);
        assertCurrent(0);
        swipe(100, 300);
        // A 5-pixel move is not treated as a swipe, so the first game stays current.
        swipe(100, 105);
        assertCurrent(0);
    }

    @Test
    public void givesAnImagePickedFromTheMainScreenToItsCaller() throws Exception {
        activity = TestApp.startReady();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Map<String, Object> answer = new HashMap<>();
        // In selectImg mode, the result map's result entry receives the picked file's path.
        MainActivity.startSystemCameraToScanCode(result -> answer.putAll((Map<String, Object>) result), JsCallJavaObject.selectImg);
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = TestApp.writeImage(new File(activity.getCacheDir(), "picked.png"), 40, 30);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), answer.get("result"));
        // Once the result has been delivered, the static caller reference is cleared.
        assertNull(MainActivity.dstObject);
    }

    @Test
    public void showsAboutWithTheVersionCode() throws Exception {
        activity = TestApp.startReady();
        activity.findViewById(R.id.aboutApp).performClick();
        // The About dialog title carries the app's version code.
        TestApp.dialog("About App(V1.2201002)");
    }

    @Test
    public void noticesANewerVersionAndOpensItsUrl() throws Exception {
        activity = TestApp.startReady();
        assertEquals(View.GONE, activity.findViewById(R.id.upDateAppNotice).getVisibility());

        // The stub data's version is raised above the app's own. The finally block restores it so
        // other tests see the usual value.
        Stands.data.getAsJsonObject("basicApp").addProperty("version", 2201003);
        try {
            // The app is reset and started again, because the version is read during init.
            TestApp.reset();
            TestApp.addWallet("wallet01");
            activity = TestApp.startReady();
        } finally {
            Stands.data.getAsJsonObject("basicApp").addProperty("version", 2201002);
        }
        View notice = activity.findViewById(R.id.upDateAppNotice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Tapping the notice opens the latest APK's URL with ACTION_VIEW.
        notice.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:19445/app/latest.apk", view.getDataString());
    }
}
