/*
 * Reads node transactions into bean objects through ChainBeanFactory and checks what the beans
 * derive: gas, outputs by token and address, inputs by address, tokens, chain type and attachment
 * services. startNode points RPCUtil at the node and gives the factory an RPCServerInterface whose
 * two methods fetch raw hex by txid and decode it, the only node access the factory is handed
 * here. Attachment JSON is also parsed directly with GTransaction.gson, to reach services that no
 * transaction sent here carries.
 */
package com.sellenor.chain.tx.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sellenor.chain.rpc.basic.RPCServerInterface;
import com.sellenor.chain.rpc.basic.RPCUtil;
import com.sellenor.chain.rpc.cmd.CallContract;
import com.sellenor.chain.rpc.cmd.Createcontractcallrawtx;
import com.sellenor.chain.rpc.cmd.Getblock;
import com.sellenor.chain.tx.attach.AttachServiceType;
import com.sellenor.chain.tx.attach.TxAttachV2;
import com.sellenor.chain.tx.attach.service.CONTRACT;
import com.sellenor.chain.tx.attach.service.ContractReturnShell;
import com.sellenor.chain.tx.attach.service.Service;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubs.Stands;
import stubs.chain.ChainKit;

/** L4: transaction beans on the node stand-in's transactions. */
@RunWith(RobolectricTestRunner.class)
public class TransactionBeansTest {
    private static ChainBeanFactory factory;
    private static String wallet;

    @BeforeClass
    public static void startNode() throws Exception {
        Stands.start();
        RPCUtil.initRPC("127.0.0.1", "19332", "rpcuser", "rpcpass");
        wallet = Stands.node.getWalletAddress();
        // Both methods go straight to the node, and an unknown txid such as "00" makes the factory
        // give null.
        factory = new ChainBeanFactory(new RPCServerInterface() {
            public String getTransactionByID(String txid) {
                return RPCUtil.getrawTransaction(txid);
            }

            public String decoderawtransaction(String hex) {
                return RPCUtil.decoderawTransaction(hex);
            }
        });
    }

    @Test
    public void readsGasAndOutputsOfAPayment() {
        String to = ChainKit.address(ChainKit.newPrivateKey());
        // sendtoAddress pays 5 DALI from the node's wallet, and the factory reads that transaction
        // back by its txid.
        GTransaction tx = factory.getTransactionByID(RPCUtil.sendtoAddress(to, "DALI", 5d));
        SellenorTransaction payment = tx.getSellenorTransaction("dalichain");

        // Gas is 1; the DALI outputs must list the payee first and the wallet's change second, and
        // the only GAS output is the wallet's change.
        assertEquals(1, payment.getGasAmount(), 1e-9);
        assertEquals(5, payment.getAddress2TokenVoutAmount().get(to).get("DALI"), 1e-9);
        Map<String, List<VoutBean>> outputs = payment.getVoutAddressList();
        assertEquals(Arrays.asList(to, wallet), outputs.get("DALI").stream().map(VoutBean::getAddress).collect(Collectors.toList()));
        assertEquals(Collections.singletonList(wallet), outputs.get("GAS").stream().map(VoutBean::getAddress).collect(Collectors.toList()));
        // The wallet funded the inputs, so it appears among the addresses counted for the gas
        // token's inputs.
        assertTrue(payment.getTokenToAddressVinCount(payment.getGasToken()).containsKey(wallet));
        // DALI and GAS are the only tokens, hence two.
        assertEquals(2, payment.getAllToken().size());
        assertEquals(ChainType.Sellenor, payment.getChainType());
        assertNull(factory.getTransactionByID("00"));

        // The block holding the payment, parsed into GBlock and written back, must keep its hash.
        String block = Getblock.getblock(tx.getBlockhash());
        assertTrue(GBlock.gson.toJson(GBlock.gson.fromJson(block, GBlock.class)).contains(tx.getBlockhash()));
    }

    @Test
    public void readsEveryAttachmentService() {
        // A mint call on another contract address, whose decoded attach must expose a contract
        // service with Function set to mint.
        String txid = new CallContract(new Createcontractcallrawtx(Createcontractcallrawtx.createparam(
                "3EM4TsjcoUKTWkJREetycazP767DpXujqfnaXydSAq16Qdne2LBPDSEC6YY2Gj", wallet, "GAS", 1, "mint", Collections.singletonMap("id", "B1")))).callContract();
        Map<String, Service> services = factory.getTransactionByID(txid).getTxAttachV2().getServiceMap();
        assertEquals("mint", services.get("contract").getServiceKeyInfoMap().get("Function"));

        // attachType joins seven service names with hyphens, and attachList holds one object per
        // name in the same order. The map gets seven entries keyed by name, each read from its own
        // object: pubtoken from tokenName and scanpay from orderId.
        TxAttachV2 all = GTransaction.gson.fromJson("{\"attachVersion\":2,\"attachType\":\"contract-crosschain-fileonchain-pubtoken-realname-revokecrt-scanpay\","
                + "\"attachList\":[{\"request\":{\"function\":\"f\"}},{\"service\":0,\"crossType\":0,\"detail\":{\"dstChain\":\"ETH\",\"amount\":1}},"
                + "{\"sha256Hash\":\"ab\"},{\"tokenName\":\"GOLD\"},{\"version\":1,\"sigCertificates\":[]},{\"utcSignTime\":1},{\"orderId\":\"A1\"}]}", TxAttachV2.class);
        assertEquals(7, all.getServiceMap().size());
        assertEquals("GOLD", all.getServiceMap().get("pubtoken").getServiceKeyInfoMap().get("Publish Token"));
        assertEquals("A1", all.getServiceMap().get("scanpay").getServiceKeyInfoMap().get("Order"));
        assertTrue(all.isContains(AttachServiceType.revokecrt));

        // A call shell without contract or request adds nothing, and breaks no map built on it.
        assertTrue(GTransaction.gson.fromJson("{\"call\":{\"version\":1}}", CONTRACT.class).getServiceKeyInfoMap().isEmpty());
        // With a result present, the return shell reports its status as the text "1".
        assertEquals("1", GTransaction.gson.fromJson("{\"call\":{\"version\":1},\"result\":{\"status\":1}}", ContractReturnShell.class)
                .getServiceKeyInfoMap().get("Status"));
    }
}
