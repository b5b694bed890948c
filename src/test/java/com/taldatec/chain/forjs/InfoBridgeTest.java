/*
 * Checks the informational and crypto functions the bridge offers a game page on a ready wallet.
 * These are node and contract info, address validation against the node, AES and ECC round trips,
 * and message signing behind a password dialog. Each crypto test feeds one call's output into the
 * next, ciphertext into decrypt and signature into verify, so a pair passes only if both
 * directions agree. One test builds its own RPCForMainChainNode and must put the shared RPC server
 * back afterwards.
 */
package com.taldatec.chain.forjs;

import static com.taldatec.chain.TestApp.call;
import static com.taldatec.chain.TestApp.callBack;
import static com.taldatec.chain.TestApp.click;
import static com.taldatec.chain.TestApp.dialog;
import static com.taldatec.chain.TestApp.result;
import static com.taldatec.chain.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.taldatec.chain.TestApp;
import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.util.NodeConfig;
import com.taldatec.chain.util.remote.RPCForMainChainNode;
import com.sellenor.chain.tx.bean.GetTxStringFromRpc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Future;

import stubs.Stands;
import stubs.chain.ChainKit;

/** B1 to B5: node and contract info, address checks, AES and ECC encryption, message signatures. */
@RunWith(RobolectricTestRunner.class)
public class InfoBridgeTest extends TestApp {
    private JsCallJavaInterFaceServer bridge;
    private String address;

    @Before
    public void openGame() throws Exception {
        address = TestApp.withWallet();
        bridge = TestApp.openGame(TestApp.startReady());
    }

    @Test
    public void givesNodeAndContractInfo() throws Exception {
        // Expects node type lightNode and the remote node reporting port 19332.
        assertEquals("lightNode", json(result(call(bridge, "getlocalnodetype", null))).get("NodeType").getAsString());
        assertEquals(19332, json(callBack(bridge, "getremotenodeinfo", null)).getAsJsonObject("node").get("port").getAsInt());
        JsonObject contract = json(callBack(bridge, "getcontractaddr", null));
        // The reported contract address is that of the first app info entry.
        assertEquals(MainActivity.appInfoList.get(0).toContract().getAddr(), contract.get("addr").getAsString());
        assertEquals("nftManagerContract", contract.getAsJsonArray("basicContracts").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject node = json(result(call(bridge, "getnodeinfo", null)));
        assertEquals(address, node.get("localAddress").getAsString());
        // protocolversion is compared as a string.
        assertEquals("70015", node.get("protocolversion").getAsString());

        // Only the bridge's own functions answer; anything else is an error object.
        JsonObject refused = json(callBack(bridge, "toString", null));
        assertEquals(-1, refused.get("errorcode").getAsInt());
        // The error object does not echo the function name back.
        assertFalse(refused.has("functionName"));
    }

    @Test
    public void checksAddressesWithTheNode() throws Exception {
        String other = ChainKit.address(ChainKit.newPrivateKey());
        // Checks three addresses in one call. The answer is keyed by each address: ismine is true
        // for the wallet's own, isvalid is true for a fresh one, and isvalid is false for the
        // malformed one.
        JsonObject checked = json(callBack(bridge, "validateaddress", "[\"" + address + "\",\"" + other + "\",\"1notAnAddress\"]"));
        assertTrue(checked.getAsJsonObject(address).get("ismine").getAsBoolean());
        assertTrue(checked.getAsJsonObject(other).get("isvalid").getAsBoolean());
        assertFalse(checked.getAsJsonObject("1notAnAddress").get("isvalid").getAsBoolean());

        // A node that gives no reply knows nothing of the address.
        NodeConfig silent = MainActivity.gson.fromJson("{\"localNodes\":[{\"ip\":\"127.0.0.1\",\"port\":" + Stands.data.get("port")
                + ",\"local\":\"local\",\"available\":true}]}", NodeConfig.class);
        // The finally points GetTxStringFromRpc back at the app's rpcForMainChainNode even if the
        // assertion fails, so later calls do not use the node built here.
        try {
            assertNull(new RPCForMainChainNode(silent).validateaddress(address));
        } finally {
            GetTxStringFromRpc.initRPCServer(MainActivity.rpcForMainChainNode);
        }
    }

    @Test
    public void encryptsAndDecryptsWithAes() throws Exception {
        // The ciphertext from encrypt goes straight into decrypt under the same key k1.
        String ciphertext = json(callBack(bridge, "encryptaes256", "{\"key\":\"k1\",\"plaintext\":\"game save\"}")).get("ciphertext").getAsString();
        assertEquals("game save", json(result(call(bridge, "decryptaes256", "{\"key\":\"k1\",\"ciphertext\":\"" + ciphertext + "\"}"))).get("plaintext").getAsString());
        // Without a key, encrypt answers errorcode -1.
        assertEquals(-1, json(callBack(bridge, "encryptaes256", "{\"plaintext\":\"game save\"}")).get("errorcode").getAsInt());
    }

    @Test
    public void encryptsToTheWalletsKeyAndDecryptsWithItsPassword() throws Exception {
        // encryptecc needs no password. decryptecc needs the wallet password, given through the
        // confirm dialog.
        String ciphertext = json(callBack(bridge, "encryptecc", "{\"plaintext\":\"for my eyes\"}")).get("ciphertext").getAsString();
        Future<String> decrypted = call(bridge, "decryptecc", "{\"ciphertext\":\"" + ciphertext + "\"}");
        TestApp.confirm("Ecc Decrypt Confirm");
        assertEquals("for my eyes", json(result(decrypted)).get("plaintext").getAsString());
    }

    @Test
    public void signsAfterTheRightPasswordAndVerifies() throws Exception {
        Future<String> signed = call(bridge, "signmessage", "{\"message\":\"hello\"}");
        AlertDialog confirm = dialog("Message Sign Confirm");
        // A wrong password keeps the dialog open and shows a toast; the future stays pending until
        // the right password is entered.
        type(confirm, R.id.privateKeyPwdValue, "wrong");
        click(confirm, R.id.confirmBtn);
        TestApp.waitForToast("Wrong Password! Input the correct password.");
        assertTrue(confirm.isShowing());
        type(confirm, R.id.privateKeyPwdValue, TestApp.PASSWORD);
        click(confirm, R.id.confirmBtn);
        String signature = json(result(signed)).get("signature").getAsString();

        // Only the message differs between the two checks, so a false result for "hullo" shows the
        // signature is bound to the text.
        String verify = "{\"message\":\"%s\",\"signature\":\"" + signature + "\"}";
        assertTrue(json(callBack(bridge, "verifymessage", String.format(verify, "hello"))).get("result").getAsBoolean());
        assertFalse(json(result(call(bridge, "verifymessage", String.format(verify, "hullo")))).get("result").getAsBoolean());
    }
}
