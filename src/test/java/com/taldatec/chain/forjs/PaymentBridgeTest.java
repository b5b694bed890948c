/*
 * Sends payments through the bridge from a funded wallet and reads balances from
 * getlocaldefaultaddress's amount map. It covers the one-step sendtokentoaddress and the create,
 * sign and send path, where each step's hex feeds the next. It also covers finding the sender's
 * public key from a txid and a rejected confirm. The assertions take the funded wallet as starting
 * with 100 of each token, with each sent transaction costing 1 GAS.
 */
package com.taldatec.chain.forjs;

import static com.taldatec.chain.TestApp.call;
import static com.taldatec.chain.TestApp.callBack;
import static com.taldatec.chain.TestApp.click;
import static com.taldatec.chain.TestApp.confirm;
import static com.taldatec.chain.TestApp.dialog;
import static com.taldatec.chain.TestApp.result;
import static com.taldatec.chain.TestApp.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.taldatec.chain.TestApp;
import com.taldatec.chain.appActivity.R;
import com.taldatec.chain.util.LocalConfigFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Future;

import stubs.chain.ChainKit;

/** B6 and B9: payments and transactions through the bridge, and a sender's public key. */
@RunWith(RobolectricTestRunner.class)
public class PaymentBridgeTest extends TestApp {
    private JsCallJavaInterFaceServer bridge;
    private String address;
    /**
     * A fresh random recipient that the wallet does not own.
     */
    private final String to = ChainKit.address(ChainKit.newPrivateKey());

    @Before
    public void openGame() throws Exception {
        address = TestApp.withWallet();
        TestApp.fund(address);
        bridge = TestApp.openGame(TestApp.startReady());
    }

    /**
     * Reads the amount map, which the assertions treat as the balance after this test's sends.
     */
    private double balance(String token) throws Exception {
        return json(callBack(bridge, "getlocaldefaultaddress", null)).getAsJsonObject("amount").get(token).getAsDouble();
    }

    @Test
    public void paysAnotherAddressAndFindsTheSendersKey() throws Exception {
        Future<String> sent = call(bridge, "sendtokentoaddress", "{\"toaddress\":\"" + to + "\",\"token\":\"DALI\",\"amount\":5}");
        // The confirm title carries the fee, which is why GAS drops by 1 while DALI drops by the
        // amount sent.
        confirm("Sign Confirm Dialog (Fee: 1 GAS)");
        String txid = json(result(sent)).get("txid").getAsString();
        // Worked: 100 DALI minus 5 sent gives 95; GAS pays only the fee, 100 - 1 = 99.
        assertEquals(95, balance("DALI"), 1e-9);
        assertEquals(100 - 1, balance("GAS"), 1e-9);

        // The key is found when dstAddress is the sender; with the recipient's address the lookup
        // answers -1.
        JsonObject key = json(callBack(bridge, "getpubkeybytx", "{\"txid\":\"" + txid + "\",\"dstAddress\":\"" + address + "\"}"));
        assertEquals(LocalConfigFile.localPubKey, key.get("pubKey").getAsString());
        assertEquals(-1, json(callBack(bridge, "getpubkeybytx", "{\"txid\":\"" + txid + "\",\"dstAddress\":\"" + to + "\"}")).get("errocode").getAsInt());
        // Without an amount the send is refused with -1 and no dialog.
        assertEquals(-1, json(callBack(bridge, "sendtokentoaddress", "{\"toaddress\":\"" + to + "\",\"token\":\"DALI\"}")).get("errorcode").getAsInt());
    }

    @Test
    public void createsSignsAndSendsATransactionStepByStep() throws Exception {
        // Attachs is a JSON object serialised into a string field, so its quotes carry one more
        // level of escaping for the outer JSON.
        String attach = "{\\\"attachVersion\\\":2,\\\"attachType\\\":\\\"scanpay\\\",\\\"attachList\\\":[{\\\"orderId\\\":\\\"A1\\\",\\\"payee\\\":\\\"shop\\\",\\\"amount\\\":2}]}";
        String txhex = json(callBack(bridge, "createtransaction", "{\"TxType\":1,\"TxInfo\":{\"ToAddr\":\"" + to + "\",\"TokenName\":\"GAS\",\"Amount\":2,"
                + "\"Attachs\":\"" + attach + "\"}}")).get("txhex").getAsString();
        Future<String> signed = call(bridge, "signtransaction", "{\"TxType\":1,\"TxHex\":\"" + txhex + "\"}");
        List<String> rows = rows(confirm("Sign Confirm Dialog"));
        // The confirm rows show recipient, token amount, attach type and order ID, all read from
        // the unsigned hex.
        assertTrue(rows.contains("Addr: " + to) && rows.contains("GAS: 2") && rows.contains("scanpay") && rows.contains("Order: A1"));
        String hex = json(result(signed)).get("hex").getAsString();

        // Detail and send both report the txid ChainKit computes from the signed hex, so the
        // signed bytes are what gets sent.
        assertEquals(ChainKit.txid(ChainKit.fromHex(hex)), json(callBack(bridge, "gettransactiondetail", "{\"TxHex\":\"" + hex + "\"}")).get("txid").getAsString());
        assertEquals(ChainKit.txid(ChainKit.fromHex(hex)), json(callBack(bridge, "sendtransaction", "{\"TxHex\":\"" + hex + "\"}")).get("txid").getAsString());
        // GAS is both the token sent and the fee token: 100 - 2 - 1 = 97.
        assertEquals(100 - 2 - 1, balance("GAS"), 1e-9);
    }

    @Test
    public void answersARejectedConfirm() throws Exception {
        Future<String> sent = call(bridge, "sendtokentoaddress", "{\"toaddress\":\"" + to + "\",\"token\":\"GAS\",\"amount\":1}");
        click(dialog("Sign Confirm Dialog"), R.id.cancel);
        // Cancelling answers -7 and sends nothing, so GAS stays at 100.
        assertEquals(-7, json(result(sent)).get("errorcode").getAsInt());
        assertEquals(100, balance("GAS"), 1e-9);
    }
}
