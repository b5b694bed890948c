/*
 * Tests the keystore functions of the bridge on a device holding wallet01 and wallet02: listing
 * names, switching the current keystore, cancelling creation and importing under a new name. A
 * name clash opens an "Input Store Name" dialog that stays open until a free name is entered. The
 * imported keystore then becomes current in LocalConfigFile.
 */
package com.taldatec.chain.forjs;

import static com.taldatec.chain.TestApp.call;
import static com.taldatec.chain.TestApp.callBack;
import static com.taldatec.chain.TestApp.click;
import static com.taldatec.chain.TestApp.dialog;
import static com.taldatec.chain.TestApp.result;
import static com.taldatec.chain.TestApp.text;
import static com.taldatec.chain.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.taldatec.chain.TestApp;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.util.LocalConfigFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Future;

import stubs.microcore.MicroCore;

/** B10: the keystore functions of the "LightWallet" bridge. */
@RunWith(RobolectricTestRunner.class)
public class KeystoreBridgeTest extends TestApp {
    private JsCallJavaInterFaceServer bridge;
    private String first;

    @Before
    public void openGame() throws Exception {
        first = TestApp.withWallet();
        TestApp.addWallet("wallet02");
        bridge = TestApp.openGame(TestApp.startReady());
    }

    @Test
    public void listsAndChangesKeystores() throws Exception {
        JsonObject names = json(callBack(bridge, "getkeystorenamelist", null)).getAsJsonObject("names");
        // Each name maps to its file name with the .dcn suffix.
        assertEquals("wallet01.dcn", names.get("wallet01").getAsString());
        assertTrue(names.has("wallet02"));

        JsonObject changed = json(result(call(bridge, "changekeystore", "wallet01")));
        assertEquals(first, changed.get("localAddress").getAsString());
        // An unknown name answers errorcode -1 and leaves the current keystore unchanged.
        assertEquals(-1, json(callBack(bridge, "changekeystore", "nosuchwallet")).get("errorcode").getAsInt());
    }

    @Test
    public void createsNothingWhenTheUserCancels() throws Exception {
        Future<String> created = call(bridge, "createnewkeystore", null);
        click(dialog("Create BlockChain Private Key"), R.id.exitApp);
        // Cancelling still completes the future, with errmsg "user click cancel".
        assertEquals("user click cancel", json(result(created)).get("errmsg").getAsString());
    }

    @Test
    public void importsAKeystoreUnderANewName() throws Exception {
        // The keystore carries storeName wallet01, which already exists, so the name dialog must
        // appear.
        String keystore = MicroCore.generateKeystore(TestApp.PASSWORD, "aes-128-ecb", "1", 1).replace("{", "{\"storeName\":\"wallet01\",");
        Future<String> imported = call(bridge, "importkeystore", keystore);
        AlertDialog name = dialog("Input Store Name");
        type(name, R.id.storeName, "wallet02");
        click(name, R.id.confirmInput);
        // wallet02 exists too, so the dialog shows the duplicate error and stays open.
        assertEquals("Duplicate name, please input again.", text(name, R.id.errInfo));
        type(name, R.id.storeName, "wallet03");
        click(name, R.id.confirmInput);

        assertEquals("wallet03", json(result(imported)).get("localStore").getAsString());
        assertEquals("wallet03", LocalConfigFile.keyForFileName);
        // JSON holding only a storeName is refused with errorcode -1.
        assertEquals(-1, json(result(call(bridge, "importkeystore", "{\"storeName\":\"x\"}"))).get("errorcode").getAsInt());
    }
}
