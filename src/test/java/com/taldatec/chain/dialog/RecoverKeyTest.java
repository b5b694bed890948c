/*
 * Exercises the recover mode reached from the first-run create dialog on a freshly reset device.
 * It covers pasted keystore text, a raw private key, and a mnemonic delivered by the QR scanner.
 * Each test builds MainActivity itself after the reset, so the create dialog appears and leads to
 * the recovery dialog. Success is awaited through the "App is ready!" toast and then checked
 * against LocalConfigFile's current name and address. Keys are generated outside the app so the
 * expected address is known in advance.
 */
package com.taldatec.chain.dialog;

import static com.taldatec.chain.TestApp.click;
import static com.taldatec.chain.TestApp.dialog;
import static com.taldatec.chain.TestApp.text;
import static com.taldatec.chain.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.os.Environment;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldatec.chain.TestApp;
import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.util.LocalConfigFile;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigInteger;

import stubs.chain.ChainKit;
import stubs.microcore.MicroCore;

/** A6: recovering a key in MnemonicDialog's recover mode. */
@RunWith(RobolectricTestRunner.class)
public class RecoverKeyTest extends TestApp {
    private MainActivity activity;

    @Before
    public void cleanDevice() throws Exception {
        // Clearing the wallets is what makes MainActivity show the create dialog on start, which
        // recoverFromFirstRun depends on.
        TestApp.reset();
    }

    private AlertDialog recoverFromFirstRun() throws Exception {
        // Built here rather than in setup so each test meets the app's first-run state.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(dialog("Create BlockChain Private Key"), R.id.recoveryKeyBTN);
        return dialog("Recovery Key From Back-up");
    }

    @Test
    public void importsAKeystoreFromTheFirstRunDialog() throws Exception {
        // Inserting storeName right after the first brace adds it to the top-level JSON object, so
        // the import should keep "backup01" as the file name.
        String keystore = MicroCore.generateKeystore(TestApp.PASSWORD, "aes-128-ecb", "1", 1).replace("{", "{\"storeName\":\"backup01\",");
        AlertDialog recover = recoverFromFirstRun();
        // In the default mode the words field is read as keystore text. Malformed text shows the
        // notice and leaves the dialog open.
        type(recover, R.id.wordslist, "not a keystore");
        click(recover, R.id.confirm_mn);
        TestApp.waitFor(() -> recover.findViewById(R.id.mnemonic_notice).getVisibility() == View.VISIBLE);
        assertTrue(recover.isShowing());

        type(recover, R.id.wordslist, keystore);
        click(recover, R.id.confirm_mn);
        TestApp.waitForToast("App is ready!");

        assertEquals("backup01", LocalConfigFile.keyForFileName);
        // The expected address comes from the first keylist entry of the very text that was
        // imported.
        assertEquals(JsonParser.parseString(keystore).getAsJsonObject().getAsJsonArray("keylist").get(0).getAsJsonObject().get("address").getAsString(),
                LocalConfigFile.localAddress);
    }

    @Test
    public void restoresAPrivateKeyAndRefusesABadOne() throws Exception {
        BigInteger key = ChainKit.newPrivateKey();
        AlertDialog recover = recoverFromFirstRun();
        click(recover, R.id.priv_key);
        type(recover, R.id.nickNameInput, "private01");
        type(recover, R.id.pwdForKeyStore, TestApp.PASSWORD);
        // A too-short key is refused synchronously: the notice text is already set when click
        // returns.
        type(recover, R.id.wordslist, "12345");
        click(recover, R.id.confirm_mn);
        assertEquals("create keystore from private key err, check your private key.", text(recover, R.id.mnemonic_notice));

        // Encodes the key as exactly 32 unsigned bytes in hex, so a key with a leading zero byte
        // still gives 64 hex characters. BigInteger.toByteArray could give 31 or 33 bytes instead.
        type(recover, R.id.wordslist, org.bouncycastle.util.encoders.Hex.toHexString(org.bouncycastle.util.BigIntegers.asUnsignedByteArray(32, key)));
        click(recover, R.id.confirm_mn);
        TestApp.waitForToast("App is ready!");
        assertEquals(ChainKit.address(key), LocalConfigFile.localAddress);
    }

    @Test
    public void restoresAMnemonicThatTheScannerReads() throws Exception {
        JsonObject keystore = JsonParser.parseString(MicroCore.generateKeystore(TestApp.PASSWORD, "aes-128-ecb", "1", 1)).getAsJsonObject()
                .getAsJsonArray("keylist").get(0).getAsJsonObject();
        AlertDialog recover = recoverFromFirstRun();
        // Without the camera permission the scan button would not start the scanner.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(recover, R.id.clickScan);

        // The intent the dialog launched for a result is reused both to build the capture activity
        // and to route its result back.
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The mnemonic is drawn as a QR image at the path the test gives the scanner, so the scan
        // result is fixed.
        File frame = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "scan.png");
        TestApp.writeQrImage(keystore.get("mnemonic").getAsString(), frame);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Hands the scanner's result intent back to the activity as if the scan had returned; this
        // must fill the words field.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());

        assertEquals(keystore.get("mnemonic").getAsString(), text(recover, R.id.wordslist));
        // A scanned mnemonic already switches the mode to mnemonic, so no radio click is needed
        // before confirming.
        assertTrue(((RadioButton) recover.findViewById(R.id.mnemonic)).isChecked());
        type(recover, R.id.nickNameInput, "mnemonic01");
        type(recover, R.id.pwdForKeyStore, TestApp.PASSWORD);
        click(recover, R.id.confirm_mn);
        TestApp.waitForToast("App is ready!");
        assertEquals(keystore.get("address").getAsString(), LocalConfigFile.localAddress);
    }
}
