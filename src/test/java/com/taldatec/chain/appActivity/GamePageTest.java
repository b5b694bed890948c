/*
 * Tests ContractActivity, the activity that holds a game's WebView and the JavaScript bridge. Each
 * test first adds a wallet and reaches the ready state, then opens the first game;
 * MainActivity.contractActivity holds the game activity that this opens. The page asks for files,
 * QR scans, images and location. Android's picker, camera and scanner results are fed back through
 * receiveResult. For the bridge calls, the test waits until the page's last loaded URL becomes a
 * javascript:cb(...) callback. Images handed to the page come back as .webp files, and large ones
 * are scaled down.
 */
package com.taldatec.chain.appActivity;

import static com.taldatec.chain.TestApp.callBack;
import static com.taldatec.chain.TestApp.click;
import static com.taldatec.chain.TestApp.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.taldatec.chain.TestApp;
import com.taldatec.chain.forjs.JsCallJavaInterFaceServer;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/** A8 and B11: the game page, its file input, and the page's scanner, image and location calls. */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest extends TestApp {
    private ContractActivity game;
    /**
     * This is the game's WebView; the last URL it loaded shows which callback the bridge ran.
     */
    private WebView page;
    /**
     * This is the bridge returned by openGame; tests call callFromJs on it as the page's script
     * would.
     */
    private JsCallJavaInterFaceServer bridge;

    @Before
    public void openGame() throws Exception {
        TestApp.withWallet();
        bridge = TestApp.openGame(TestApp.startReady());
        game = MainActivity.contractActivity;
        page = TestApp.page(game);
    }

    /** The page's file input: the image it is given back, or null. */
    private AtomicReference<Uri[]> chooseFile(int button) throws Exception {
        // The reference starts as an empty array, not null. That way a cancelled choice, which
        // sets null, can be told apart from a callback that never came.
        AtomicReference<Uri[]> chosen = new AtomicReference<>(new Uri[0]);
        ValueCallback<Uri[]> callback = chosen::set;
        // This calls the chrome client the way WebView would when a file input is tapped. Doing so
        // shows the "Select Model" dialog, and a button in that dialog is then clicked.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, callback, null);
        click(dialog("Select Model"), button);
        return chosen;
    }

    /** Answers the picker (request 100) with picked, or the camera (101) when picked is null, as those apps would. */
    private void answerImage(String picked, int width, int height) throws Exception {
        // This takes the intent that the chosen button started for a result. That pending intent
        // must exist, or the call fails.
        Intent started = shadowOf(game).getNextStartedActivityForResult().intent;
        if (picked == null) {
            // The camera path writes the photo to the EXTRA_OUTPUT file the activity asked for. It
            // then answers with no data, because a camera leaves its result in that file.
            TestApp.writeImage(new File(((Uri) started.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), width, height);
        }
        // The picker path answers with a data URI that points to a newly written image in the
        // cache directory.
        shadowOf(game).receiveResult(started, Activity.RESULT_OK, picked == null ? null
                : new Intent().setData(Uri.fromFile(TestApp.writeImage(new File(game.getCacheDir(), picked), width, height))));
    }

    /** The size of the .webp image the page's file input was given. */
    private static String webpSize(AtomicReference<Uri[]> chosen) throws Exception {
        // Only the first URI is checked, and it must be a .webp file.
        assertTrue(chosen.get()[0].getPath().endsWith(".webp"));
        return TestApp.imageSize(new File(chosen.get()[0].getPath()));
    }

    @Test
    public void opensTheSelectedGamesPageWithTheBridge() {
        assertEquals(MainActivity.appInfoList.get(0).getMainPageUrl(), shadowOf(page).getLastLoadedUrl());
        // The page opened is the first app's main page URL, which ends in game.html?app=1.
        assertTrue(MainActivity.appInfoList.get(0).getMainPageUrl().endsWith("game.html?app=1"));
        assertEquals(ContractActivity.jsCallJavaInterFaceServer, bridge);
        // The page must never load mixed HTTP content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.getSettings().getMixedContentMode());
    }

    @Test
    public void givesThePageFileInputAPickedImageOrAPhotoAsWebp() throws Exception {
        AtomicReference<Uri[]> picked = chooseFile(R.id.startImgSelect);
        answerImage("picked.png", 800, 600);
        // An 800x600 pick comes back unscaled.
        assertEquals("800x600", webpSize(picked));

        AtomicReference<Uri[]> large = chooseFile(R.id.startImgSelect);
        answerImage("large.jpg", 1600, 2600);
        // A 1600x2600 pick is halved on both sides to 800x1300, so its aspect ratio is kept.
        assertEquals("800x1300", webpSize(large));

        AtomicReference<Uri[]> photo = chooseFile(R.id.start_camera);
        answerImage(null, 640, 480);
        assertEquals("640x480", webpSize(photo));

        // Cancelling passes null to the file input's callback.
        assertNull(chooseFile(R.id.cancelSelectImg).get());
    }

    @Test
    public void scansAQrCodeForThePage() throws Exception {
        // Camera permission is granted first, so the scan starts without a permission request.
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        bridge.callFromJs(TestApp.jsCall("scanqrcode", null, "cb"));
        // The scanner launch happens after callFromJs returns, so the test polls until it has been
        // started.
        TestApp.waitFor(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(game).getNextStartedActivityForResult().intent;
        // The QR image is written before CaptureActivity is built from the same scan intent. The
        // capture then produces a result code and intent, which are passed back to the game.
        TestApp.writeQrImage("player:42", new File(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "scan.png"));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // Loading about:blank clears the last URL, so the wait that follows only matches a
        // callback produced after this point.
        page.loadUrl("about:blank");
        shadowOf(game).receiveResult(scan, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        TestApp.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:cb("));
        // A successful scan calls cb with the decoded text and errorcode 0.
        assertEquals("javascript:cb({\"result\":\"player:42\",\"errorcode\":0})", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void getsImagesForThePageAndSurvivesACancel() throws Exception {
        bridge.callFromJs(TestApp.jsCall("getimg", null, "cb"));
        click(dialog("Select Model"), R.id.cancelSelectImg);
        // A cancel must still answer the page, with a callback containing -1. String.valueOf keeps
        // a null last URL from failing the wait.
        TestApp.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("-1"));

        bridge.callFromJs(TestApp.jsCall("getimg", null, "cb"));
        click(dialog("Select Model"), R.id.startImgSelect);
        // The URL is blanked again so this wait cannot match the cancel's callback.
        page.loadUrl("about:blank");
        answerImage("picked.png", 40, 30);
        TestApp.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:cb("));
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("javascript:cb\\(\\{.*\"result\":\".*\\.webp\".*\\}\\)"));

        bridge.callFromJs(TestApp.jsCall("getimg", null, "cb"));
        click(dialog("Select Model"), R.id.start_camera);
        page.loadUrl("about:blank");
        answerImage(null, 40, 30);
        TestApp.waitFor(() -> shadowOf(page).getLastLoadedUrl().startsWith("javascript:cb("));
        assertTrue(shadowOf(page).getLastLoadedUrl().matches("javascript:cb\\(\\{.*\"result\":\".*\\.webp\".*\\}\\)"));
    }

    @Test
    public void givesTheLocationOrSaysPermissionIsMissing() throws Exception {
        bridge.callFromJs(TestApp.jsCall("getlocation", null, "cb"));
        // Permission is not yet granted, so the bridge first asks for it. The test waits for that
        // request.
        TestApp.waitFor(() -> shadowOf(game).getLastRequestedPermission() != null);
        // The request is answered with request code 1101 and three denials (-1 is
        // PERMISSION_DENIED). The bridge must then tell the page that permissions are missing.
        game.onRequestPermissionsResult(1101, ContractActivity.locationPermissons, new int[]{-1, -1, -1});
        TestApp.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("No permissions."));

        shadowOf(game.getApplication()).grantPermissions(ContractActivity.locationPermissons);
        // The network provider is enabled, so the second request can register a listener instead
        // of failing.
        shadowOf(ContractActivity.locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        bridge.callFromJs(TestApp.jsCall("getlocation", null, "cb"));
        // The location must be simulated only after a listener has been registered. Otherwise the
        // fix would be lost.
        TestApp.waitFor(() -> !shadowOf(ContractActivity.locationManager).getLocationUpdateListeners().isEmpty());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(114.1);
        shadowOf(ContractActivity.locationManager).simulateLocation(here);
        TestApp.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("\"lat\":22.5"));
        // For example, a fix at 22.5, 114.1 produces a callback whose JSON carries lat 22.5 and
        // lng 114.1.
        assertEquals(114.1, json(callBackText(shadowOf(page).getLastLoadedUrl())).get("lng").getAsDouble(), 1e-9);

        game.onDestroy();
        // Destroying the game activity must remove its location listener.
        assertTrue(shadowOf(ContractActivity.locationManager).getLocationUpdateListeners().isEmpty());
    }

    /**
     * This strips the "javascript:cb(" prefix and the final ")". For example,
     * javascript:cb({"lat":1}) becomes {"lat":1}.
     */
    private static String callBackText(String url) {
        return url.substring("javascript:cb(".length(), url.length() - 1);
    }
}
