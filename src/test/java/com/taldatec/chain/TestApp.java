/*
 * Helpers for Robolectric tests that drive the app through its own activities, dialogs and
 * JavaScript bridge. A test calls reset or withWallet first; that starts Stands, clears the static
 * state earlier tests left behind, and deletes the app's files. After that, addWallet and fund
 * give the device a wallet with coins, startReady opens MainActivity, and openGame opens the game
 * page and its bridge. Work the app posts to the main thread runs only when the main looper is
 * idled, so waitFor, click and the dialog helpers idle it while they wait. Bridge calls run on
 * threads of their own because they can block until a dialog is answered.
 */
package com.taldatec.chain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldatec.chain.appActivity.ContractActivity;
import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.dialog.AbstractBlockDialogWorkClass;
import com.taldatec.chain.forjs.JsCallJavaInterFaceServer;
import com.taldatec.chain.util.FileUtil;
import com.taldatec.chain.util.ListUnspentThread;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.RPCUtil;
import com.taldatec.chain.util.remote.RPCForCenterServer;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import stubs.Stands;
import stubs.microcore.MicroCore;

/**
 * Starts the app as its users do, against the stand-ins, from a clean state; as the base of a
 * test class, removes what the app wrote once the class is done.
 */
public abstract class TestApp {
    /**
     * The package the app keeps its data under, as /data/data/PACKAGE.
     */
    public static final String PACKAGE = "com.taldatec.chain.appActivity";
    /**
     * Password of every keystore addWallet makes, and what confirm types into the confirm dialog.
     */
    public static final String PASSWORD = "Passw0rd!x";

    @AfterClass
    public static void removeFilesAfterTests() throws Exception {
        removeFiles();
    }

    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** Starts the stand-ins and gives a clean device one wallet, "wallet01"; its address. */
    public static String withWallet() throws Exception {
        reset();
        return addWallet("wallet01");
    }

    /** Clears the app's statics and its files, and starts the stand-ins. */
    public static void reset() throws Exception {
        // Stands starts first; then every static field the app fills while running goes back to
        // empty, so one test's wallet, apps or contract can't reach the next.
        Stands.start();
        ShadowToast.reset();
        MainActivity.packageName = PACKAGE;
        RPCForCenterServer.url = MainActivity.gameCenterUrl;
        MainActivity.rpcForCenterServer = null;
        MainActivity.rpcForMainChainNode = null;
        MainActivity.appInfoList = null;
        MainActivity.nodeConfig = null;
        MainActivity.contractConf = null;
        MainActivity.selectApp = null;
        MainActivity.dstObject = null;
        MainActivity.contractActivity = null;
        ContractActivity.locationManager = null;
        MainActivity.currentIndex = -1;
        MainActivity.appListMarksImgs.clear();
        MainActivity.nftManagerContractMap.clear();
        LocalConfigFile.localAddress = null;
        LocalConfigFile.keyStore = null;
        LocalConfigFile.keyForFileName = null;
        LocalConfigFile.keyStoreObject = null;
        RPCUtil.currentAddress = null;
        // These fields aren't reachable from here, so reflection opens them; the maps are cleared
        // in place rather than replaced, and owner and lastListTime are set back to null.
        for (String name : new String[]{"name2HandleIDMap", "handle2BasicAddress"}) {
            Field field = RPCUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        Field owner = RPCUtil.class.getDeclaredField("owner");
        owner.setAccessible(true);
        owner.set(null, null);
        Field listed = ListUnspentThread.class.getDeclaredField("lastListTime");
        listed.setAccessible(true);
        listed.set(null, null);
        removeFiles();
    }

    /** Removes what the app wrote under /data/data. */
    public static void removeFiles() throws Exception {
        // deleteDirectory removes the package directory and everything under it, and a directory
        // that isn't there is no error.
        FileUtils.deleteDirectory(new File("/data/data/" + PACKAGE));
    }

    /** Puts a wallet named name with a new key on the device, as a restored backup would. */
    public static String addWallet(String name) {
        // The keystore JSON gets a storeName property naming the wallet and is written as
        // name.dcn, and the ini maps the name to that file so the app finds it as a wallet; the
        // key's address is read from the keystore JSON.
        String keystore = MicroCore.generateKeystore(PASSWORD, "aes-128-ecb", "1", 1);
        FileUtil.createFile(keystore.replace("{", "{\"storeName\":\"" + name + "\","), name + ".dcn");
        LocalConfigFile.setProp2Ini(name, name + ".dcn");
        return FileUtil.getKeyValue(keystore, "address");
    }

    /** Starts MainActivity and waits until its init thread says the app is ready. */
    public static MainActivity startReady() throws Exception {
        // setup runs create, start and resume; the app is ready only once its init thread shows
        // the toast, which waitForToast waits for while idling the main looper.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast("App is ready!");
        return activity;
    }

    /** Pays the wallet 100 DALI and 100 GAS from the node's own wallet. */
    public static void fund(String address) {
        // initRPC points the chain RPC at the node first, whatever an earlier test set.
        com.sellenor.chain.rpc.basic.RPCUtil.initRPC("127.0.0.1", "19332", "rpcuser", "rpcpass");
        com.sellenor.chain.rpc.basic.RPCUtil.sendtoAddress(address, "DALI", 100d);
        com.sellenor.chain.rpc.basic.RPCUtil.sendtoAddress(address, "GAS", 100d);
    }

    /** Enters the wallet's password in the confirm dialog titled title and confirms; gives the dialog. */
    public static AlertDialog confirm(String title) throws Exception {
        // The dialog must come up showing with that title; dialog waits up to 20 s for it before
        // failing.
        AlertDialog confirm = dialog(title);
        type(confirm, R.id.privateKeyPwdValue, PASSWORD);
        click(confirm, R.id.confirmBtn);
        return confirm;
    }

    /** Opens the selected game's page ("Start contract UI") and gives its "LightWallet" bridge. */
    public static JsCallJavaInterFaceServer openGame(MainActivity activity) {
        // The click starts the game activity for a result; its intent is taken from Robolectric's
        // record of started activities and builds ContractActivity, whose WebView carries the
        // bridge registered as LightWallet.
        activity.findViewById(R.id.startContractUI).performClick();
        shadowOf(activity).getNextStartedActivity();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        ContractActivity game = Robolectric.buildActivity(ContractActivity.class, intent).setup().get();
        return (JsCallJavaInterFaceServer) shadowOf(page(game)).getJavascriptInterface("LightWallet");
    }

    public static WebView page(ContractActivity game) {
        return game.findViewById(R.id.ContractView);
    }

    /** Writes a width x height image of one colour in its name's format, as a picked or photographed image. */
    public static File writeImage(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        // The format comes from the text after the last dot, so shot.png writes PNG and a.b.jpg
        // writes JPEG; a new TYPE_INT_RGB image is all black.
        String format = file.getName().substring(file.getName().lastIndexOf('.') + 1);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), format, file);
        return file;
    }

    /** An image file's size, "width x height". */
    public static String imageSize(File file) throws Exception {
        java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(file);
        // A 640 by 480 image gives "640x480".
        return image.getWidth() + "x" + image.getHeight();
    }

    /** The page's call {functionName, paramJsonString?, callBackFunction?} as JSON. */
    public static String jsCall(String function, String param, String callBack) {
        JsonObject call = new JsonObject();
        call.addProperty("functionName", function);
        // A null param or callback is stored as JSON null and written out as null.
        call.addProperty("paramJsonString", param);
        call.addProperty("callBackFunction", callBack);
        return call.toString();
    }

    /** Calls the bridge without a callback, on a thread of its own as the WebView does. */
    public static Future<String> call(JsCallJavaInterFaceServer bridge, String function, String param) {
        // callFromJs runs on a new thread because it can block until a dialog it shows is
        // answered, and that needs the test thread free to idle the main looper.
        FutureTask<String> task = new FutureTask<>(() -> bridge.callFromJs(jsCall(function, param, null)));
        new Thread(task).start();
        return task;
    }

    public static String result(Future<String> call) throws Exception {
        // result waits through waitFor, so the main looper keeps running while the call finishes,
        // and it fails after 20 s.
        waitFor(call::isDone);
        return call.get();
    }

    /** Calls the bridge with callback "cb" and gives what the page's cb receives. */
    public static String callBack(JsCallJavaInterFaceServer bridge, String function, String param) throws Exception {
        ShadowWebView page = shadowOf(bridge.getDstWebView());
        // Loading about:blank first means any javascript:cb( URL seen afterwards comes from this
        // call and not an earlier one.
        bridge.getDstWebView().loadUrl("about:blank");
        bridge.callFromJs(jsCall(function, param, "cb"));
        waitFor(() -> page.getLastLoadedUrl() != null && page.getLastLoadedUrl().startsWith("javascript:cb("));
        String url = page.getLastLoadedUrl();
        // The argument is cut out between the prefix and the closing parenthesis, so
        // javascript:cb({"ok":1}) gives {"ok":1}.
        return url.substring("javascript:cb(".length(), url.length() - 1);
    }

    public interface Action {
        void run() throws Exception;
    }

    /** What action prints on standard output. */
    public static String printed(Action action) throws Exception {
        java.io.PrintStream out = System.out;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // Autoflush and UTF-8 on both the writing and the reading side keep non-ASCII output
        // intact, and the old stream comes back even when action throws.
        System.setOut(new java.io.PrintStream(bytes, true, "UTF-8"));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString("UTF-8");
    }

    /** Shows dialog from a worker thread, as the app does, which waits until the dialog frees it; gives its answer. */
    public static FutureTask<Map<String, Object>> shownToAWaitingCaller(Activity activity, AbstractBlockDialogWorkClass dialog) {
        // The caller thread blocks inside showInBackThreadBlockDialog until the dialog releases
        // it, so it runs apart from the test thread that answers the dialog; the FutureTask then
        // holds the dialog's answer map.
        FutureTask<Map<String, Object>> shown = new FutureTask<>(() -> AbstractBlockDialogWorkClass.showInBackThreadBlockDialog(activity, null, dialog));
        new Thread(shown).start();
        return shown;
    }

    /** Waits until the latest dialog is a showing one whose title starts with title, and gives it. */
    public static AlertDialog dialog(String title) throws Exception {
        waitFor(() -> {
            Dialog latest = ShadowDialog.getLatestDialog();
            // String.valueOf turns a missing title into "null" instead of throwing, and only a
            // showing AlertDialog counts, so a dismissed one is passed over.
            return latest instanceof AlertDialog && latest.isShowing()
                    && String.valueOf(shadowOf((AlertDialog) latest).getTitle()).startsWith(title);
        });
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** In the key dialog: reads the service agreement and ticks its box. */
    public static void agree(AlertDialog key) throws Exception {
        click(key, R.id.serviceAgr);
        // The agreement is read in a dialog of its own before the box is ticked in the key dialog.
        click(dialog("Service Agreement"), R.id.readBtn);
        click(key, R.id.agreeCheckBox);
    }

    /** The rows of a sign confirm dialog's list. */
    public static List<String> rows(AlertDialog dialog) {
        List<String> rows = new ArrayList<>();
        // Each child of voutList is cast to TextView, so any other view there would throw a
        // ClassCastException.
        ViewGroup list = dialog.findViewById(R.id.voutList);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    public static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling lets the click's posted work, such as opening a new dialog, run before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Writes text as a QR code image, a camera frame for the scanner stand-in. */
    public static void writeQrImage(String text, File file) throws Exception {
        // A 300 by 300 QR code is drawn black where the matrix is set and white elsewhere, then
        // saved as PNG.
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
            }
        }
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(image, "png", file);
    }

    public static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Idles the main looper until condition holds, for 20 s at most. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        // The loop idles the main looper and sleeps 20 ms between checks, so posted main-thread
        // work and other threads both move forward; after 20 s the final assertTrue checks once
        // more and fails if the condition still doesn't hold.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
