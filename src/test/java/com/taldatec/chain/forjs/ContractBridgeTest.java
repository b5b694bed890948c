/*
 * Calls contract and wallet functions of JsCallJavaInterFaceServer from a game page opened on a
 * funded wallet. call returns a Future whose result arrives only after any confirm dialog is
 * answered, while callBack returns the answer directly. State written by one call, a minted NFT,
 * is read back by later calls. The contract used is the first entry of
 * MainActivity.nftManagerContractMap.
 */
package com.taldatec.chain.forjs;

import static com.taldatec.chain.TestApp.call;
import static com.taldatec.chain.TestApp.callBack;
import static com.taldatec.chain.TestApp.confirm;
import static com.taldatec.chain.TestApp.result;
import static com.taldatec.chain.TestApp.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.JsonObject;
import com.taldatec.chain.TestApp;
import com.taldatec.chain.appActivity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Future;

/** B7 and B8: contract calls, the local address's balances and NFTs, and listunspent. */
@RunWith(RobolectricTestRunner.class)
public class ContractBridgeTest extends TestApp {
    private JsCallJavaInterFaceServer bridge;
    private String address;
    private String nft;

    @Before
    public void openGame() throws Exception {
        address = TestApp.withWallet();
        TestApp.fund(address);
        bridge = TestApp.openGame(TestApp.startReady());
        // Any NFT manager contract will do; the tests take the first one the app loaded.
        nft = MainActivity.nftManagerContractMap.keySet().iterator().next();
    }

    @Test
    public void callsTheContractAndReadsItsStateBack() throws Exception {
        Future<String> called = call(bridge, "callcontract", "{\"ContractAddr\":\"" + nft + "\",\"Func\":\"mint\",\"FuncParams\":{\"id\":\"No.10001\",\"name\":\"Gold card\"},"
                + "\"noticeInfo\":\"Mint Card-001 for 1 GAS\"}");
        // The noticeInfo text becomes the first row of the sign confirm dialog, and the future
        // completes only after confirm.
        assertEquals("Mint Card-001 for 1 GAS", rows(confirm("Sign Confirm Dialog")).get(0));
        assertEquals(0, json(result(called)).get("errorcode").getAsInt());

        // params holds a single string that is itself a JSON array of IDs, hence the double
        // escaping.
        JsonObject read = json(callBack(bridge, "callcontractlocalexcute", "{\"contractaddress\":\"" + nft + "\",\"function\":\"getNFTsByID\",\"params\":[\"[\\\"No.10001\\\"]\"]}"));
        assertEquals(address, read.getAsJsonArray("return").get(0).getAsJsonObject().get("owner").getAsString());
        // A local execute of burn with empty params answers errorcode -1 instead of a result.
        assertEquals(-1, json(result(call(bridge, "callcontractlocalexcute", "{\"contractaddress\":\"" + nft + "\",\"function\":\"burn\",\"params\":[]}"))).get("errorcode").getAsInt());
    }

    @Test
    public void listsUnspentOnTheFirstCall() throws Exception {
        ShadowLog.clear();
        // The first listunspent call returns null to the page. Its answer appears only later in
        // the log, so the address is checked there.
        assertNull(result(call(bridge, "listunspent", null)));
        TestApp.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("调用结果: {\"result\":[{\"address\":\"" + address)));
    }

    @Test
    public void showsBalancesAndNfts() throws Exception {
        Future<String> called = call(bridge, "callcontract", "{\"ContractAddr\":\"" + nft + "\",\"Func\":\"mint\",\"FuncParams\":{\"id\":\"No.7\"}}");
        confirm("Sign Confirm Dialog");
        result(called);

        JsonObject local = json(result(call(bridge, "getlocaldefaultaddress", null)));
        assertEquals(address, local.get("defaultAddr").getAsString());
        // Worked: funded with 100 DALI, the mint costs 0.02, leaving 99.98; the 1e-9 tolerance
        // absorbs double rounding.
        assertEquals(100 - 0.02, local.getAsJsonObject("available").get("DALI").getAsDouble(), 1e-9);
        assertEquals("No.7", local.getAsJsonObject("NftBalance").getAsJsonArray(nft).get(0).getAsString());
        // Later listunspent calls also stay null; callBack reports this as the string "null".
        assertNull(result(call(bridge, "listunspent", null)));
        assertEquals("null", callBack(bridge, "listunspent", null));
    }
}
