package com.sellenor.chain.rpc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sellenor.chain.rpc.basic.AbstractRequestParamBasic;
import com.sellenor.chain.rpc.basic.RPCUtil;
import com.sellenor.chain.rpc.basic.RpcConnecter;
import com.sellenor.chain.rpc.cmd.CallContract;
import com.sellenor.chain.rpc.cmd.Callcontractlocal;
import com.sellenor.chain.rpc.cmd.Checkmultsignature;
import com.sellenor.chain.rpc.cmd.ContractCrossRawTransaction;
import com.sellenor.chain.rpc.cmd.ContractRawTransaction;
import com.sellenor.chain.rpc.cmd.CreateRawTransaction;
import com.sellenor.chain.rpc.cmd.Createcontractcallrawtx;
import com.sellenor.chain.rpc.cmd.Createmultisig;
import com.sellenor.chain.rpc.cmd.DecoderawTransaction2;
import com.sellenor.chain.rpc.cmd.Getblock;
import com.sellenor.chain.rpc.cmd.GetrawTransaction2;
import com.sellenor.chain.rpc.cmd.ImportAddress;
import com.sellenor.chain.rpc.cmd.ListAddressUnspend;
import com.sellenor.chain.rpc.cmd.SendRawTransaction;
import com.sellenor.chain.rpc.cmd.SignRawTransaction;
import com.sellenor.chain.rpc.cmd.ValidateAddress;
import com.sellenor.chain.rpc.cmd.params.CallcontractlocalParam;
import com.sellenor.chain.rpc.cmd.params.ContractRawTransactionCommonTokenParam;
import com.sellenor.chain.rpc.cmd.params.ContractRawTransactionParam;
import com.sellenor.chain.rpc.cmd.params.CreateRawTransactionCommonTokenParam;
import com.sellenor.chain.rpc.cmd.params.CreateRawTransactionParam;
import com.sellenor.chain.rpc.cmd.params.CreatemultisigParam;
import com.sellenor.chain.rpc.cmd.params.bean.ContractRequestInfo;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVin;
import com.sellenor.chain.rpc.cmd.params.bean.SimpleVout;
import com.sellenor.chain.rpc.cmd.result.UnspendBean;
import com.taldatec.chain.TestApp;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.Stands;
import stubs.chain.ChainKit;

/** L1 and L2: the chain's command classes against the node stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChainCommandsTest {
    /**
     * The node's own wallet address, set once by startNode and the source of every input the
     * helpers build.
     */
    private static String wallet;
    /**
     * Address of the contract the tests mint on and read locally.
     */
    private static final String CONTRACT = "3EM4TsjcoUKTWkJREetycazP767DpR4x2Q55GGhM1d18PM1n3DGbg2cedrBZ7G";

    @BeforeClass
    public static void startNode() throws Exception {
        Stands.start();
        // initRPC is static, so this one connection serves every test in the class.
        RPCUtil.initRPC("127.0.0.1", "19332", "rpcuser", "rpcpass");
        wallet = Stands.node.getWalletAddress();
    }

    /** Positional params as a command's param object. */
    private static AbstractRequestParamBasic params(Object... values) {
        // checkParams always passes, so a command built with this sends whatever values it gets,
        // even none, as the ValidateAddress call without an address does.
        return new AbstractRequestParamBasic() {
            public boolean checkParams() {
                return true;
            }

            public Object getParamValueObject() {
                return Arrays.asList(values);
            }
        };
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** The wallet's unspent outputs of token, as inputs. */
    private static List<SimpleVin> inputs(String token) {
        // Only the first unspent output is used, so the input amount is that one output's amount;
        // get(0) fails when the wallet has none of token.
        UnspendBean utxo = ListAddressUnspend.listAddressUnspend(wallet, token).get(0);
        SimpleVin vin = new SimpleVin();
        vin.txid = utxo.getTxid();
        vin.outtype = utxo.getOuttype();
        vin.vout = utxo.getVout();
        vin.amount = utxo.getAmount();
        vin.tokenName = token;
        return Collections.singletonList(vin);
    }

    private static CreateRawTransactionParam pay(String token, String to, double amount, double fee) {
        CreateRawTransactionParam param = new CreateRawTransactionParam();
        param.setVinInfoList(inputs(token));
        SimpleVout vout = new SimpleVout();
        vout.addVoutDst(to, amount);
        // Change back to the wallet is the input minus amount minus fee, and the fee is the part
        // no output claims: an input of 100 GAS paying 3 with fee 1 leaves 96.
        vout.addVoutDst(wallet, param.getVinInfoList().get(0).amount - amount - fee);
        param.setVoutInfo(vout);
        return param;
    }

    @Test
    public void checksImportsAndListsAddresses() {
        // ismine is true for the wallet from startNode because the node's own wallet holds it.
        assertTrue(json(new ValidateAddress(params(wallet)).sendRequest()).get("ismine").getAsBoolean());
        // sendRequest gives the reply's result as text, and an import's result reads "null".
        assertEquals("null", new ImportAddress(params(ChainKit.address(ChainKit.newPrivateKey()), "", false)).sendRequest());
        // Every unspent GAS output of the wallet carries outtype 1, and inputs copies this outtype
        // into each input.
        assertTrue(ListAddressUnspend.listAddressUnspend(wallet, "GAS").stream().allMatch(u -> u.getOuttype() == 1));
        // With no address the command gets an error back, and sendRequest gives null instead of
        // throwing.
        assertNull(new ValidateAddress(params()).sendRequest());

        // The same outputs listed twice must collapse in a HashSet to one copy each, so
        // UnspendBean equality rests on its fields: three outputs listed twice give six entries
        // and a set of three.
        List<UnspendBean> twice = new ArrayList<>(ListAddressUnspend.listAddressUnspend(wallet, "GAS"));
        twice.addAll(ListAddressUnspend.listAddressUnspend(wallet, "GAS"));
        assertEquals(twice.size() / 2, new HashSet<>(twice).size());
    }

    @Test
    public void keepsDecimalAmountsExact() {
        String caller = ChainKit.address(ChainKit.newPrivateKey());
        Locale locale = Locale.getDefault();
        // The German locale writes decimals with a comma, so this send checks that 0.25 still
        // reaches the node and reads back as 0.25; the finally block restores the locale for the
        // other tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            RPCUtil.sendtoAddress(caller, "DALI", 0.25d);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals(0.25, ListAddressUnspend.listAddressUnspend(caller, "DALI").get(0).getAmount(), 1e-9);

        RPCUtil.sendtoAddress(caller, "DALI", 0.7d);
        RPCUtil.sendtoAddress(caller, "DALI", 0.7d);
        ContractRawTransactionCommonTokenParam call = Createcontractcallrawtx.createparam(CONTRACT, caller, "DALI", 1, "mint", Collections.singletonMap("id", "No.3"));
        // The change is compared as an Object, so it must be the Double 0.15 exactly, and a float
        // remainder such as 0.15000000000000002 would fail.
        assertEquals(0.15, ((Map<?, ?>) call.getGasVoutInfo().getObject("DALI")).get(caller));
    }

    @Test
    public void sendsAPaymentOnceWhenItsReplyIsLost() throws Exception {
        AtomicInteger received = new AtomicInteger();
        // A loopback server on a free port (port 0) accepts requests, counts them, and answers
        // each one with a reply that breaks off.
        try (ServerSocket lost = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            Thread dropping = new Thread(() -> {
                while (true) {
                    // Closing the socket at the end of the try block ends the reply early:
                    // Content-Length promises 100 bytes but only one arrives.
                    try (Socket request = lost.accept()) {
                        received.incrementAndGet();
                        request.getInputStream().read(new byte[4096]);
                        // The reply breaks off after its first line.
                        request.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{".getBytes());
                    } catch (IOException e) {
                        // accept throws once the server socket closes at the end of the test, and
                        // that ends this thread.
                        return;
                    }
                }
            });
            dropping.setDaemon(true);
            dropping.start();
            RPCUtil.initRPC("127.0.0.1", "" + lost.getLocalPort(), "rpcuser", "rpcpass");
            // The broken reply makes the payment give null, and the server must have seen exactly
            // one request, because a retry would send the same payment twice.
            assertNull(RPCUtil.sendtoAddress(wallet, "DALI", 1d));
            assertEquals(1, received.get());
        } finally {
            // Points RPCUtil back at the node so that tests running after this one still reach it.
            RPCUtil.initRPC("127.0.0.1", "19332", "rpcuser", "rpcpass");
        }
    }

    @Test
    public void createsSignsSendsAndReadsTransactions() {
        String to = ChainKit.address(ChainKit.newPrivateKey());
        // The signed hex is kept and sent only after the unsigned send below has been refused.
        String signed = SignRawTransaction.signRawTransaction(new CreateRawTransaction(pay("GAS", to, 3, 1)).sendRequest());
        // Hex that is not a transaction gives an empty string from signing, not null.
        assertEquals("", SignRawTransaction.signRawTransaction("00"));
        // The unsigned transaction is refused and gives null; it spends the same output as signed,
        // which is still unspent because signed hasn't been sent yet.
        assertNull(SendRawTransaction.sendrawtransaction(new CreateRawTransaction(pay("GAS", to, 3, 1)).sendRequest()));
        String txid = SendRawTransaction.sendrawtransaction(signed);

        // The txid reads back through getrawtransaction and decode, and the decoded blockhash
        // names a block whose text lists the txid, so the transaction was included in a block.
        JsonObject decoded = json(DecoderawTransaction2.decoderawTransaction(GetrawTransaction2.getrawTransaction(txid)));
        assertEquals(txid, decoded.get("txid").getAsString());
        assertTrue(Getblock.getblock(decoded.get("blockhash").getAsString()).contains(txid));
        // complete is true because every input of signed carries its signature.
        assertTrue(json(Checkmultsignature.checkmultsignature(signed)).get("complete").getAsBoolean());

        // One transaction pays in two tokens: 2.5 DALI to the new address with no DALI fee, and 1
        // GAS to the wallet with 1 GAS as fee.
        CreateRawTransactionCommonTokenParam both = new CreateRawTransactionCommonTokenParam();
        both.setCommToken(pay("DALI", to, 2.5, 0));
        both.setGasToken(pay("GAS", wallet, 1, 1));
        assertTrue(SendRawTransaction.sendrawtransaction(SignRawTransaction.signRawTransaction(new CreateRawTransaction(both).sendRequest())).matches("[0-9a-f]{64}"));
        // The new address's only DALI output is the 2.5 from this transaction.
        assertEquals(2.5, ListAddressUnspend.listAddressUnspend(to, "DALI").get(0).getAmount(), 1e-9);
        // sendtoAddress also takes a comment and gives the txid as 64 lowercase hex digits.
        assertTrue(RPCUtil.sendtoAddress(to, "DALI", 0.5d, "a comment").matches("[0-9a-f]{64}"));
    }

    @Test
    public void callsAContractAndReadsItLocally() throws Exception {
        // callContract gives the txid of the mint call, and the call's return, read by that txid,
        // echoes the minted id.
        String txid = new CallContract(new Createcontractcallrawtx(Createcontractcallrawtx.createparam(CONTRACT, wallet, "GAS", 1,
                "mint", Collections.singletonMap("id", "No.10001")))).callContract();
        assertEquals("No.10001", json(RPCUtil.getContractallReturntx(txid)).getAsJsonObject("return").get("id").getAsString());
        // After the mint, the contract state for the wallet lists the id.
        assertTrue(RPCUtil.getContractState(CONTRACT, wallet).contains("No.10001"));
        // Minting the same id a second time fails, and callContract gives an empty string instead
        // of a txid.
        assertEquals("", new CallContract(new Createcontractcallrawtx(Createcontractcallrawtx.createparam(CONTRACT, wallet, "GAS", 1,
                "mint", Collections.singletonMap("id", "No.10001")))).callContract());

        // A local call reads contract state without a transaction; its params are JSON text, here
        // a one-element array holding the id.
        CallcontractlocalParam param = new CallcontractlocalParam();
        param.setContractaddress(CONTRACT);
        param.setFunction("getNFTsByID");
        param.setParams(Collections.singletonList("[\"No.10001\"]"));
        assertTrue(Callcontractlocal.callcontractlocal(param).contains(wallet));
        // main takes host, port, user and password, runs its own local call and prints the reply,
        // which must show the wallet as an owner.
        String printed = TestApp.printed(() -> Callcontractlocal.main(new String[]{"127.0.0.1", "19332", "rpcuser", "rpcpass"}));
        assertTrue(printed.contains("\"owner\":\"" + wallet + "\""));
    }

    @Test
    public void buildsContractCrossChainAndMultisigTransactions() {
        // The same contract request goes into two param shapes, one with separate GAS inputs and
        // outputs and one with a single list, and each must decode to a transaction whose attach
        // holds the function.
        ContractRequestInfo request = new ContractRequestInfo();
        request.setAddress(CONTRACT);
        request.setFeeBackAddr(wallet);
        request.setFunction("mint");
        request.setParams(Collections.singletonMap("id", "No.2"));
        ContractRawTransactionCommonTokenParam contract = new ContractRawTransactionCommonTokenParam();
        contract.setContractRequestInfo(request);
        contract.setGasVinInfoList(inputs("GAS"));
        // Outputs come from pay, so 1 GAS goes to the literal address "contract" and the change
        // goes back to the wallet.
        contract.setGasVoutInfo(pay("GAS", "contract", 1, 1).getVoutInfo());
        assertTrue(json(DecoderawTransaction2.decoderawTransaction(new ContractRawTransaction(contract).sendRequest())).get("attach").getAsString().contains("\"function\":\"mint\""));
        ContractRawTransactionParam single = new ContractRawTransactionParam();
        single.setContractRequestInfo(request);
        single.setVinInfoList(inputs("GAS"));
        single.setVoutInfo(pay("GAS", "contract", 1, 1).getVoutInfo());
        assertTrue(single.checkParams());
        assertTrue(json(DecoderawTransaction2.decoderawTransaction(new ContractRawTransaction(single).sendRequest())).get("attach").getAsString().contains("\"function\":\"mint\""));

        // The cross-chain command takes a map naming the destination chain, followed by the first
        // two positional values of an ordinary payment param, in that order.
        CreateRawTransactionParam cross = pay("GAS", wallet, 1, 1);
        String hex = new ContractCrossRawTransaction(params(Collections.singletonMap("dstChain", "ETH"),
                ((List<?>) cross.getParamValueObject()).get(0), ((List<?>) cross.getParamValueObject()).get(1))).sendRequest();
        assertTrue(json(DecoderawTransaction2.decoderawTransaction(hex)).get("attach").getAsString().contains("\"dstChain\":\"ETH\""));

        CreatemultisigParam multisig = new CreatemultisigParam();
        // Two keys needing two signatures give a valid multisig address; asking three signatures
        // of two keys is refused and gives null.
        multisig.setNeedsigncount(2);
        multisig.setPubkey(Arrays.asList(ChainKit.pubKeyHex(ChainKit.newPrivateKey()), ChainKit.pubKeyHex(ChainKit.newPrivateKey())));
        assertTrue(ChainKit.isAddress(json(new Createmultisig(multisig).sendRequest()).get("address").getAsString()));
        multisig.setNeedsigncount(3);
        assertNull(new Createmultisig(multisig).sendRequest());

        // RpcConnecter sends on a client of its own rather than RPCUtil's shared one; sendCmd
        // gives a typed command's reply for the given argument, here block 0's hash, and null for
        // a hash the node doesn't know.
        RpcConnecter connecter = new RpcConnecter(RPCUtil.createClient("127.0.0.1", "19332", "rpcuser", "rpcpass"));
        assertTrue(json(connecter.sendAbstractRequest(new ValidateAddress(params(wallet)))).get("isvalid").getAsBoolean());
        String genesis = connecter.sendCmd(new Getblock(String.class), RPCUtil.sendCmd("getblockhash", new Object[]{0}));
        assertEquals(0, json(genesis).get("height").getAsInt());
        assertNull(connecter.sendCmd(new Getblock(String.class), "no such block"));
    }
}
