/*
 * Checks MainActivity's layout when init cannot finish: the main buttons and the image strip's
 * header are present. Pressing the start button while the centre server is unreachable only shows
 * a toast asking the user to wait for init.
 */
package com.taldatec.chain.appActivity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taldatec.chain.TestApp;
import com.taldatec.chain.util.remote.RPCForCenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void opensWithItsButtonsAndAnswersWaitBeforeInit() throws Exception {
        TestApp.reset();
        // With no centre server answering, init never completes. That keeps the start button in
        // its not-ready state.
        RPCForCenterServer.url = "http://127.0.0.1:9";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Button start = activity.findViewById(R.id.startContractUI);
        assertNotNull(activity.findViewById(R.id.backupKey));
        assertNotNull(activity.findViewById(R.id.aboutApp));
        LinearLayout strip = activity.findViewById(R.id.layoutImgList);
        assertNotNull(strip.findViewById(R.id.imgHeader));

        start.performClick();
        // The toast is posted, so the main looper is idled before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast("wait for app init..."));
    }
}
