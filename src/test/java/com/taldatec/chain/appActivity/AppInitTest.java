/*
 * Robolectric tests of how MainActivity starts up: a device with a wallet reaches the ready state,
 * a recreated activity can still sign for a game page, and the app exits after a delay when the
 * centre server can't be reached. MainActivity keeps its results in static fields that outlive any
 * one activity instance. For that reason every test here begins from TestApp.reset() in the
 * @Before method.
 */
package com.taldatec.chain.appActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.taldatec.chain.TestApp;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.remote.RPCForCenterServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class AppInitTest extends TestApp {
    @Before
    public void cleanDevice() throws Exception {
        TestApp.reset();
    }

    @Test
    public void startsToReadyWithItsWallet() throws Exception {
        String address = TestApp.addWallet("mywallet");
        MainActivity activity = TestApp.startReady();

        // The wallet added before start-up becomes the app's local address.
        assertEquals(address, LocalConfigFile.localAddress);
        assertEquals("DALI", MainActivity.basicToken);
        assertEquals(2, MainActivity.appInfoList.size());
        assertEquals(1, MainActivity.nftManagerContractMap.size());
        // The strip holds one view per app plus one more (the imgHeader view that
        // MainActivityStartTest finds inside it), so two apps give three children.
        assertEquals(2 + 1, MainActivity.layoutImgList.getChildCount());
        // The marks row has exactly one dot per app and no extra view.
        assertEquals(2, MainActivity.appListMarks.getChildCount());
    }

    @Test
    public void signsAfterItIsCreatedAgain() throws Exception {
        TestApp.addWallet("mywallet");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.waitForToast("App is ready!");
        // This clears the first toast, so the next wait can only be satisfied by the recreated
        // activity announcing it is ready again.
        ShadowToast.reset();
        controller.recreate();
        TestApp.waitForToast("App is ready!");
        // After recreation, the first app's mark is shown again.
        assertEquals(View.VISIBLE, MainActivity.appListMarks.getChildAt(0).getVisibility());

        // Opening the game on the recreated instance checks that the bridge is rebuilt. The
        // signature only arrives after the confirm dialog is accepted.
        Future<String> signed = TestApp.call(TestApp.openGame(controller.get()), "signmessage", "{\"message\":\"hello\"}");
        TestApp.confirm("Message Sign Confirm");
        assertTrue(json(TestApp.result(signed)).has("signature"));
    }

    @Test
    public void saysItWillExitWhenTheCentreIsNotReachable() throws Exception {
        // The URL points to a port where no centre server answers, so init fails.
        RPCForCenterServer.url = "http://127.0.0.1:9";
        // This drops kills recorded by earlier tests, so wasKilled reflects only this start.
        ShadowProcess.clearKilledProcesses();
        Robolectric.buildActivity(MainActivity.class).setup();

        TestApp.waitForToast("Sorry, can not connect to game server. App will exit 10s later.");
        // The toast comes first and the kill comes later. Advancing the main looper by ten seconds
        // of virtual time is what lets the posted exit run.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
