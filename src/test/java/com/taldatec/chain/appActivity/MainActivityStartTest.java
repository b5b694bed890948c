package com.taldatec.chain.appActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    @Test
    public void opensWithItsButtonsAndAnswersWaitBeforeInit() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Button start = activity.findViewById(R.id.startContractUI);
        assertNotNull(activity.findViewById(R.id.backupKey));
        assertNotNull(activity.findViewById(R.id.aboutApp));
        LinearLayout strip = activity.findViewById(R.id.layoutImgList);
        assertNotNull(strip.findViewById(R.id.imgHeader));

        start.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("wait for app init...", ShadowToast.getTextOfLatestToast());
    }
}
