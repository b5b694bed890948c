/*
 * Tests the first-run key dialog that MainActivity shows when the device has no wallet. The
 * agreement must be read and ticked. Then "Check User" validates the name, user ID and password
 * and asks the centre server about the user. The next button becomes "Create key" for a new user,
 * or "Get Key File" for one whose keystore the server kept. Creating a key shows a 12-word
 * mnemonic and can back the keystore up to the server under its SHA-256. The centre stub is
 * stopped in one test and rebuilt in a finally block for the tests that follow.
 */
package com.taldatec.chain.dialog;

import static com.taldatec.chain.TestApp.click;
import static com.taldatec.chain.TestApp.dialog;
import static com.taldatec.chain.TestApp.text;
import static com.taldatec.chain.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.renneno.encryption.Sha256;
import com.taldatec.chain.TestApp;
import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.util.FileUtil;
import com.taldatec.chain.util.LocalConfigFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.FutureTask;

import stubs.Stands;
import stubs.center.CenterServer;
import stubs.chain.ChainKit;
import stubs.microcore.MicroCore;

/** A5: the first-run key dialog that MainActivity's init shows when there is no wallet. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunKeyTest extends TestApp {
    /**
     * This user ID is used both for the stored keystore and for the input checks.
     */
    private static final String USER = "player01";

    @Before
    public void cleanDevice() throws Exception {
        TestApp.reset();
    }

    /** Starts the app without a wallet, reads the agreement and ticks its box. */
    private static AlertDialog openAndAgree() throws Exception {
        // No wallet is present after reset, so setup shows the key dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog key = dialog("Create BlockChain Private Key");
        TestApp.agree(key);
        return key;
    }

    /**
     * The checkUserFlag click asks the server about the user. The label on createGetKey afterwards
     * shows which path the dialog chose.
     */
    private static AlertDialog checkUser(String name, String user, String password) throws Exception {
        AlertDialog key = openAndAgree();
        type(key, R.id.keyStoreNameValue, name);
        type(key, R.id.useridValue, user);
        type(key, R.id.keyStorePwdValue, password);
        click(key, R.id.checkUserFlag);
        return key;
    }

    /**
     * This is the user identity sent to the centre server: the SHA-256 of the user ID's hash
     * followed by the password's hash.
     */
    private static String idt(String user, String password) throws Exception {
        return Sha256.getSHA256(Sha256.getSHA256(user) + Sha256.getSHA256(password));
    }

    @Test
    public void createsAKeyShowsItsMnemonicAndKeepsItsBackup() throws Exception {
        AlertDialog key = openAndAgree();
        type(key, R.id.keyStoreNameValue, "wallet01");
        type(key, R.id.useridValue, "creator01");
        type(key, R.id.keyStorePwdValue, TestApp.PASSWORD);
        // Ticking keystoreKeep asks for the new keystore to be backed up to the server.
        click(key, R.id.keystoreKeep);
        click(key, R.id.checkUserFlag);
        assertEquals("Create key", text(key, R.id.createGetKey));
        click(key, R.id.createGetKey);

        AlertDialog mnemonic = dialog("Mnemonic Dialog");
        // The mnemonic shown has exactly 12 space-separated words.
        assertEquals(12, text(mnemonic, R.id.wordslist).split(" ").length);
        click(mnemonic, R.id.confirm_mn);
        TestApp.waitForToast("App is ready!");

        assertEquals("wallet01", LocalConfigFile.keyForFileName);
        assertTrue(FileUtil.fileIsExist("wallet01.dcn"));
        // The server answers the user's check with the SHA-256 of the kept keystore file's text
        // plus ".dcn". This proves the backup matches the local wallet01.dcn.
        String kept = Sha256.getSHA256(new String(java.nio.file.Files.readAllBytes(FileUtil.getFile("wallet01.dcn").toPath()), "UTF-8"));
        assertEquals(kept + ".dcn", MainActivity.rpcForCenterServer.getCheckUserFlagResult(idt("creator01", TestApp.PASSWORD), null).getReturnObject());
    }

    @Test
    public void getsTheKeptKeyFileOfAKnownUser() throws Exception {
        // The generated keystore gets a storeName of kept01, which the restored wallet's file name
        // must come from.
        String keystore = MicroCore.generateKeystore(TestApp.PASSWORD, "aes-128-ecb", "1", 1).replace("{", "{\"storeName\":\"kept01\",");
        String address = FileUtil.getKeyValue(keystore, "address");
        String keySha = Sha256.getSHA256(keystore);
        // The keystore is saved to the centre for USER. It is signed over the identity joined to
        // the keystore's hash by "-", using the key decrypted with the password.
        new com.taldatec.chain.util.remote.RPCForCenterServer().saveKeyStore(address, idt(USER, TestApp.PASSWORD), keySha,
                ChainKit.signMessage(ChainKit.decryptKey(FileUtil.getKeyValue(keystore, "ciphertext"), TestApp.PASSWORD, address),
                        idt(USER, TestApp.PASSWORD) + "-" + keySha), keystore);

        // The locally typed name another01 is not the one that ends up being used.
        AlertDialog key = checkUser("another01", USER, TestApp.PASSWORD);
        assertEquals("Get Key File", text(key, R.id.createGetKey));
        click(key, R.id.createGetKey);
        TestApp.waitForToast("App is ready!");

        assertEquals(address, LocalConfigFile.localAddress);
        // The restored wallet takes the stored keystore's name, not the typed one.
        assertEquals("kept01", LocalConfigFile.keyForFileName);
    }

    @Test
    public void refusesBadInput() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog key = dialog("Create BlockChain Private Key");
        // Ticking the box before reading the agreement is refused.
        click(key, R.id.agreeCheckBox);
        assertEquals("You must read the service agreement.", text(key, R.id.noticeInfo));
        click(key, R.id.checkUserFlag);
        assertEquals("You must check the service agreement.", text(key, R.id.noticeInfo));

        TestApp.agree(key);
        type(key, R.id.keyStoreNameValue, "wallet01");
        // A two-character user ID fails the check.
        type(key, R.id.useridValue, "ab");
        type(key, R.id.keyStorePwdValue, TestApp.PASSWORD);
        click(key, R.id.checkUserFlag);
        type(key, R.id.useridValue, USER);
        // The password "password" also fails the check. The button stays "Check User" and the next
        // step stays disabled.
        type(key, R.id.keyStorePwdValue, "password");
        click(key, R.id.checkUserFlag);
        assertEquals("Check User", text(key, R.id.checkUserFlag));
        assertFalse(key.findViewById(R.id.createGetKey).isEnabled());

        TestApp.addWallet("wallet01");
        click(key, R.id.checkUserFlag);
        // A name already used by a local keystore is rejected.
        assertEquals("Duplicate nicknames in local keystore!", text(key, R.id.noticeInfo));

        // A name like any other: no built-in key is installed for it.
        type(key, R.id.keyStoreNameValue, "gugetest10000000000001");
        type(key, R.id.keyStorePwdValue, TestApp.PASSWORD);
        click(key, R.id.checkUserFlag);
        // A passing check turns the button into "Clear Info".
        assertEquals("Clear Info", text(key, R.id.checkUserFlag));
        assertEquals(null, LocalConfigFile.keyForFileName);
    }

    @Test
    public void saysWhenTheServerDidNotKeepTheKeysBackup() throws Exception {
        AlertDialog key = checkUser("wallet01", "creator02", TestApp.PASSWORD);
        // The centre is stopped after the user check but before the key is created. That makes
        // only the backup step fail.
        Stands.center.stop();
        try {
            click(key, R.id.createGetKey);
            TestApp.waitForToast("Key backup to the server failed.");
            // The local keystore is still written when the backup fails.
            assertTrue(FileUtil.fileIsExist("wallet01.dcn"));
        } finally {
            // A new centre is started on the same port with the same data, so later tests have a
            // server.
            Stands.center = new CenterServer(Stands.data.get("port").getAsInt(), Stands.data, Stands.DIR);
        }
    }

    @Test
    public void givesTheReadAgreementToItsWaitingCaller() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog("Create BlockChain Private Key");
        // The agreement dialog is shown to a caller that waits on a FutureTask. Pressing read
        // completes it.
        FutureTask<Map<String, Object>> read = TestApp.shownToAWaitingCaller(activity, new AgreementDialog());
        click(dialog("Service Agreement"), R.id.readBtn);
        TestApp.waitFor(read::isDone);
        // The agreement's hash is 64 characters long, the length of a hex SHA-256.
        assertEquals(64, ((String) read.get().get("agreementSha256")).length());
    }
}
