/*
 * Drives the key manager dialog that the backupKey button opens in a Robolectric MainActivity.
 * Setup creates wallet01 and keeps its address in first, then adds wallet02 and starts the app
 * ready. openManager grants storage and camera permissions before clicking, because the
 * refused-permission test shows that without them the click asks for permissions instead of
 * opening the dialog. choose selects a spinner entry and presses the change button. The tests read
 * LocalConfigFile's static fields to see which keystore is current after each action.
 */
package com.taldatec.chain.dialog;

import static com.taldatec.chain.TestApp.click;
import static com.taldatec.chain.TestApp.dialog;
import static com.taldatec.chain.TestApp.text;
import static com.taldatec.chain.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taldatec.chain.TestApp;
import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.util.LocalConfigFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.FutureTask;

import stubs.microcore.MicroCore;

/** A7: the key manager behind the "Backup key" button. */
@RunWith(RobolectricTestRunner.class)
public class KeyManagerTest extends TestApp {
    /**
     * Order matters: the refused-permission test expects CAMERA at index 2, and the same array is
     * passed back as the permission result.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private MainActivity activity;
    /**
     * Address of wallet01, which choose(manager, "wallet01") must make current again.
     */
    private String first;

    @Before
    public void startApp() throws Exception {
        first = TestApp.withWallet();
        TestApp.addWallet("wallet02");
        activity = TestApp.startReady();
    }

    private AlertDialog openManager() throws Exception {
        // Granting first makes the click open the dialog directly instead of requesting
        // permissions.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        activity.findViewById(R.id.backupKey).performClick();
        return dialog("Keystore Info Manager");
    }

    /**
     * Matching on the item text rather than an index keeps tests independent of entry positions.
     * If no entry matches, the selection is left unchanged and the button acts on whatever is
     * already selected.
     */
    private static void choose(AlertDialog manager, String entry) {
        Spinner spinner = manager.findViewById(R.id.selectKeyFiles);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (entry.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        // Idling the main looper lets the spinner's selection callback run before the button is
        // pressed, so the dialog acts on the new entry.
        shadowOf(Looper.getMainLooper()).idle();
        click(manager, R.id.changeStoreFileBtn);
    }

    @Test
    public void answersARefusedPermission() throws Exception {
        // With no permissions granted, the click requests them rather than opening the dialog.
        activity.findViewById(R.id.backupKey).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[2]);
        // Feeds a denial of all three permissions back through the activity's result handler,
        // which must answer with the toast below.
        activity.onRequestPermissionsResult(2002, PERMISSIONS, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        TestApp.waitForToast("Without read and write permissions, key backup cannot be performed.");
    }

    @Test
    public void showsSwitchesCopiesAndSavesKeys() throws Exception {
        AlertDialog manager = openManager();
        Spinner spinner = manager.findViewById(R.id.selectKeyFiles);
        // Fixed action entries come before the wallet names in the list, which puts wallet02 at
        // index 2.
        assertEquals("Import backup key", spinner.getItemAtPosition(1));
        assertEquals("wallet02", spinner.getItemAtPosition(2));
        // Before any switch, the dialog shows the address LocalConfigFile holds for the current
        // key.
        assertEquals(LocalConfigFile.localAddress, text(manager, R.id.address));
        assertNotNull(((ImageView) manager.findViewById(R.id.storeqrCodeImg)).getDrawable());

        choose(manager, "wallet01");
        assertEquals("wallet01", LocalConfigFile.keyForFileName);
        assertEquals(first, text(manager, R.id.address));

        click(manager, R.id.copyStoreInfoBtn);
        // The copy button puts the whole keystore text on the clipboard, not just the address.
        assertEquals(LocalConfigFile.keyStore, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        click(manager, R.id.saveqrCodeImgBtn);
        TestApp.waitForToast("Save QRCode Img.");
    }

    @Test
    public void createsANewKey() throws Exception {
        choose(openManager(), "Create New Key");
        AlertDialog key = dialog("Create BlockChain Private Key");
        // The create dialog opened from the manager labels its exit button "cancel".
        assertEquals("cancel", text(key, R.id.exitApp));
        TestApp.agree(key);
        type(key, R.id.keyStoreNameValue, "wallet03");
        type(key, R.id.useridValue, "manager01");
        type(key, R.id.keyStorePwdValue, TestApp.PASSWORD);
        click(key, R.id.checkUserFlag);
        click(key, R.id.createGetKey);
        // The new name becomes current only after the mnemonic is confirmed.
        click(dialog("Mnemonic Dialog"), R.id.confirm_mn);
        assertEquals("wallet03", LocalConfigFile.keyForFileName);
    }

    @Test
    public void freesItsWaitingCallerWhenItCloses() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        // shownToAWaitingCaller shows the dialog for a caller blocked on the FutureTask. Both ways
        // out, the manager's cancel and the create dialog's exit, must complete it or the caller
        // would never return.
        FutureTask<Map<String, Object>> cancelled = TestApp.shownToAWaitingCaller(activity, new KeyStoreManagerDialog());
        click(dialog("Keystore Info Manager"), R.id.cancelManager);
        TestApp.waitFor(cancelled::isDone);

        FutureTask<Map<String, Object>> created = TestApp.shownToAWaitingCaller(activity, new KeyStoreManagerDialog());
        choose(dialog("Keystore Info Manager"), "Create New Key");
        click(dialog("Create BlockChain Private Key"), R.id.exitApp);
        TestApp.waitFor(created::isDone);
    }

    @Test
    public void importsABackupKey() throws Exception {
        // The keystore is generated outside the app so its mnemonic and address are known
        // beforehand; only the first keylist entry is used.
        JsonObject key = JsonParser.parseString(MicroCore.generateKeystore(TestApp.PASSWORD, "aes-128-ecb", "1", 1)).getAsJsonObject()
                .getAsJsonArray("keylist").get(0).getAsJsonObject();
        AlertDialog manager = openManager();
        choose(manager, "Import backup key");
        AlertDialog recover = dialog("Recovery Key From Back-up");
        // Selecting the mnemonic radio makes the words field be read as a mnemonic.
        click(recover, R.id.mnemonic);
        type(recover, R.id.wordslist, key.get("mnemonic").getAsString());
        type(recover, R.id.nickNameInput, "imported01");
        type(recover, R.id.pwdForKeyStore, TestApp.PASSWORD);
        click(recover, R.id.confirm_mn);
        // The import finishes asynchronously. The manager closing marks its end, after which the
        // current address must equal the generated one.
        TestApp.waitFor(() -> !manager.isShowing());
        assertEquals(key.get("address").getAsString(), LocalConfigFile.localAddress);
    }
}
