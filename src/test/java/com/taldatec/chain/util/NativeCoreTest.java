/*
 * Calls RPCUtil and LocalConfigFile directly, without the bridge, on a reset device holding one
 * wallet, "mywallet". It covers keystore generation and restore from the mnemonic, password checks
 * and message signing. It also sends a payment that is created, signed and sent in separate steps
 * after the node funds the wallet. Generating a keystore switches LocalConfigFile to the new key,
 * which the first test reads through its static fields.
 */
package com.taldatec.chain.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.taldatec.chain.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.chain.ChainKit;

/** Keys, signatures and payments through RPCUtil and LocalConfigFile on the native core stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NativeCoreTest extends TestApp {
    private String address;

    @Before
    public void startApp() throws Exception {
        TestApp.reset();
        address = TestApp.addWallet("mywallet");
        TestApp.startReady();
    }

    @Test
    public void generatesAKeyThatItsMnemonicRestores() {
        // generateKeystore returns the store name and makes the new key current, so getMnemonic
        // and localAddress describe it afterwards.
        assertEquals("second", LocalConfigFile.generateKeystore(TestApp.PASSWORD, "second"));
        String mnemonic = LocalConfigFile.getMnemonic();
        String generated = LocalConfigFile.localAddress;
        assertTrue(!generated.equals(address) && FileUtil.fileIsExist("second.dcn"));

        // Restoring under another password and name gives the same address, so the address depends
        // only on the mnemonic. Words that are not a mnemonic give null.
        assertEquals(generated, RPCUtil.mnemonicToKeyStore(mnemonic, "An0ther!pwd", "restored").getKeylist().get(0).getAddress());
        assertNull(RPCUtil.mnemonicToKeyStore("not a mnemonic", "An0ther!pwd", "restored"));
    }

    @Test
    public void refusesAWrongPasswordAndSignsWithTheRightOne() throws Exception {
        // CheckPassword answers result false; SignMessage with a wrong password answers error code
        // -3.
        assertEquals(false, json(RPCUtil.CheckPassword("{\"password\":\"wrong\",\"address\":\"" + address + "\"}")).get("result").getAsBoolean());
        assertEquals(-3, json(RPCUtil.SignMessage("{\"message\":\"hi\",\"password\":\"wrong\",\"address\":\"" + address + "\"}"))
                .getAsJsonObject("error").get("code").getAsInt());

        String signature = json(RPCUtil.SignMessage("{\"message\":\"hi\",\"password\":\"" + TestApp.PASSWORD + "\",\"address\":\"" + address + "\"}"))
                .get("signature").getAsString();
        String verify = "{\"message\":\"%s\",\"signature\":\"" + signature + "\",\"address\":\"" + address + "\"}";
        // VerifyMessage reports result as 1 or 0 rather than a boolean.
        assertEquals(1, json(RPCUtil.VerifyMessage(String.format(verify, "hi"))).get("result").getAsInt());
        assertEquals(0, json(RPCUtil.VerifyMessage(String.format(verify, "ho"))).get("result").getAsInt());
    }

    @Test
    public void sendsAPaymentThroughTheNode() throws Exception {
        com.sellenor.chain.rpc.basic.RPCUtil.initRPC("127.0.0.1", "19332", "rpcuser", "rpcpass");
        assertNotNull(com.sellenor.chain.rpc.basic.RPCUtil.sendtoAddress(address, "GAS", 10d));
        String to = ChainKit.address(ChainKit.newPrivateKey());

        String txhex = json(RPCUtil.CreateTransaction("{\"TxType\":1,\"TxInfo\":{\"ToAddr\":\"" + to + "\",\"TokenName\":\"GAS\",\"Amount\":2,"
                + "\"FromAddr\":\"" + address + "\",\"TxFee\":0.01}}")).get("txhex").getAsString();
        String hex = json(RPCUtil.SignTransaction("{\"TxHex\":\"" + txhex + "\",\"FromAddr\":\"" + address + "\",\"Password\":\"" + TestApp.PASSWORD + "\"}"))
                .get("hex").getAsString();
        assertNotNull(json(RPCUtil.SendTransaction("{\"TxHex\":\"" + hex + "\",\"FromAddr\":\"" + address + "\"}")).get("txid"));

        // Worked: funded with 10 GAS and sent 2, the balance is 7, so 1 GAS more than the 2 sent
        // leaves the account.
        assertEquals(10 - 2 - 1, RPCUtil.getAssetList().getBalance().get("GAS"), 1e-9);
        // A token the account never held reports the formatted zero "0.00000000".
        assertEquals("0.00000000", RPCUtil.accountAmount(address, "DOGE").getDcnAccount());
    }
}
