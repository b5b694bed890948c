package com.taldatec.chain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.util.FileUtil;
import com.taldatec.chain.util.LocalConfigFile;
import com.taldatec.chain.util.RPCUtil;
import com.taldatec.chain.util.remote.RPCForCenterServer;

import org.apache.commons.io.FileUtils;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.Stands;
import stubs.microcore.MicroCore;

/** Starts the app as its users do, against the stand-ins, from a clean state. */
public final class TestApp {
    public static final String PACKAGE = "com.taldatec.chain.appActivity";
    public static final String PASSWORD = "Passw0rd!x";

    private TestApp() {
    }

    /** Clears the app's statics and its files, and starts the stand-ins. */
    public static void reset() throws Exception {
        Stands.start();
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
        MainActivity.currentIndex = -1;
        MainActivity.appListMarksImgs.clear();
        MainActivity.nftManagerContractMap.clear();
        LocalConfigFile.localAddress = null;
        LocalConfigFile.keyStore = null;
        LocalConfigFile.keyForFileName = null;
        LocalConfigFile.keyStoreObject = null;
        RPCUtil.currentAddress = null;
        for (String name : new String[]{"name2HandleIDMap", "name2BasicAddress"}) {
            Field field = RPCUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(null)).clear();
        }
        Field owner = RPCUtil.class.getDeclaredField("owner");
        owner.setAccessible(true);
        owner.set(null, null);
        removeFiles();
    }

    /** Removes what the app wrote under /data/data. */
    public static void removeFiles() throws Exception {
        FileUtils.deleteDirectory(new File("/data/data/" + PACKAGE));
    }

    /** Puts a wallet named name with a new key on the device, as a restored backup would. */
    public static String addWallet(String name) {
        String keystore = MicroCore.generateKeystore(PASSWORD, "aes-128-ecb", "1", 1);
        FileUtil.createFile(keystore.replace("{", "{\"storeName\":\"" + name + "\","), name + ".dcn");
        LocalConfigFile.setProp2Ini(name, name + ".dcn");
        return FileUtil.getKeyValue(keystore, "address");
    }

    /** Starts MainActivity and waits until its init thread says the app is ready. */
    public static MainActivity startReady() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast("App is ready!");
        return activity;
    }

    public static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Idles the main looper until condition holds, for 20 s at most. */
    public static void waitFor(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
