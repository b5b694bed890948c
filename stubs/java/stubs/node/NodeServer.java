/*
 * Stand-in for the chain node (the real node can't be had here). It keeps a small ledger of its
 * own and answers JSON-RPC over HTTP with Basic auth, on its port (the app's node client) and on
 * the port below it (where the native core stand-in connects). Tokens: the basic token DALI and
 * GAS, as unspent outputs; every accepted transaction is mined into a block at once and published
 * over ZeroMQ (hashtx and rawtx per transaction; hashblock, rawblock and a noticeui NEWBLOCK per
 * block). It has a wallet of its own that pays sendtoaddress and signrawtransaction, and runs the
 * games' contracts as one small NFT contract (mint, transfer; balanceOf, ownerOf, getNFTsByID).
 */
package stubs.node;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.util.encoders.Hex;
import org.zeromq.SocketType;
import org.zeromq.ZContext;
import org.zeromq.ZMQ;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import stubs.chain.ChainKit;

public class NodeServer {
    public static final String BASIC_TOKEN = "DALI";
    public static final String GAS = "GAS";
    private static final int TOKEN = 0, GASTYPE = 1;

    private final String auth;
    private final List<HttpServer> servers = new ArrayList<>();
    private final ZContext zmq = new ZContext();
    private final ZMQ.Socket publisher;
    private final Map<String, Integer> sequences = new HashMap<>();

    private final BigInteger walletKey = ChainKit.newPrivateKey();
    private final String walletAddress = ChainKit.address(walletKey);
    /** txid:outtype:n -> unspent output */
    private final Map<String, Utxo> utxos = new LinkedHashMap<>();
    private final Map<String, JsonObject> txs = new HashMap<>();
    private final Map<String, Integer> txHeight = new HashMap<>();
    private final List<JsonObject> blocks = new ArrayList<>();
    /** contract -> NFT id -> {id, name, owner} */
    private final Map<String, Map<String, JsonObject>> nfts = new HashMap<>();
    private final Map<String, JsonElement> returns = new HashMap<>();

    private static final class Utxo {
        String txid, address, symbol;
        int n, outtype;
        long units;
    }

    private static final class RpcError extends RuntimeException {
        RpcError(String message) {
            super(message);
        }
    }

    /** Starts the node on port and port - 1, publishing notices on zmqPort, all on loopback. */
    public NodeServer(int port, String user, String password, int zmqPort) throws Exception {
        auth = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        publisher = zmq.createSocket(SocketType.PUB);
        publisher.bind("tcp://127.0.0.1:" + zmqPort);
        JsonObject genesis = newTx();
        output(genesis, "vout", walletAddress, 1000000);
        output(genesis, "gasvout", walletAddress, 1000000);
        accept(genesis);
        for (int p : new int[]{port, port - 1}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "node-stand-in");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            servers.add(server);
        }
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        zmq.close();
    }

    public String getWalletAddress() {
        return walletAddress;
    }

    private void handle(HttpExchange exchange) {
        JsonObject reply = new JsonObject();
        int status = 200;
        try {
            if (!auth.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
                reply.addProperty("error", "unauthorized");
            } else {
                JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                reply.addProperty("jsonrpc", "2.0");
                reply.add("id", request.get("id"));
                try {
                    JsonArray params = request.has("params") && request.get("params").isJsonArray() ? request.getAsJsonArray("params") : new JsonArray();
                    reply.add("result", call(request.get("method").getAsString(), params));
                } catch (RuntimeException e) {
                    JsonObject error = new JsonObject();
                    error.addProperty("code", -32000);
                    error.addProperty("message", String.valueOf(e.getMessage()));
                    reply.add("error", error);
                }
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json-rpc");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (Exception e) {
            exchange.close();
        }
    }

    synchronized JsonElement call(String method, JsonArray p) {
        switch (method) {
            case "getbasictoken":
                return new JsonPrimitive(BASIC_TOKEN);
            case "getblockcount":
                return new JsonPrimitive(blocks.size() - 1);
            case "getblockhash":
                return blocks.get(p.get(0).getAsInt()).get("hash");
            case "getblock":
                return block(p.get(0).getAsString());
            case "validateaddress":
                return validate(p.get(0).getAsString());
            case "importaddress":
                // importaddress ignores its address and returns null without recording it. A
                // Bitcoin-style node adds the address to its wallet as watch-only.
                return JsonNull.INSTANCE;
            case "getrawtransaction":
                return new JsonPrimitive(ChainKit.toHex(tx(p.get(0).getAsString())));
            case "decoderawtransaction":
                return decode(ChainKit.fromHex(p.get(0).getAsString()));
            case "sendrawtransaction":
                return new JsonPrimitive(send(ChainKit.fromHex(p.get(0).getAsString())));
            case "signrawtransaction":
                return signWithWallet(p.get(0).getAsString());
            case "listunspent":
                return listUnspent(p);
            case "sendtoaddress":
                return new JsonPrimitive(sendToAddress(p.get(0).getAsString(), p.get(1).getAsString(), p.get(2).getAsString()));
            case "createrawtransaction":
                return new JsonPrimitive(ChainKit.toHex(build(p, 0, null)));
            case "createcontractcallrawtx":
                return new JsonPrimitive(ChainKit.toHex(contractCallTx(p)));
            case "createcontractcrossrawtx": {
                JsonObject tx = build(p, 1, null);
                tx.addProperty("attach", attach("crosschain", crossChain(p.get(0).getAsJsonObject())));
                return new JsonPrimitive(ChainKit.toHex(tx));
            }
            case "callcontractlocal":
                return callLocal(p.get(0).getAsJsonObject());
            case "getcontractstorage":
                return storage(p.get(0).getAsString(), JsonParser.parseString(p.get(1).getAsString()).getAsJsonArray().get(0).getAsString());
            case "getreturntxbycalledtx":
                return returnOf(p.get(0).getAsString());
            case "createmultisig":
                return multisig(p.get(0).getAsInt(), p.get(1).getAsJsonArray());
            case "checkmultsignature":
                return checkSignatures(ChainKit.fromHex(p.get(0).getAsString()));
            default:
                throw new RpcError("Method not found: " + method);
        }
    }

    // ---- blocks and transactions

    private JsonObject block(String hash) {
        for (JsonObject block : blocks) {
            if (block.get("hash").getAsString().equals(hash)) {
                JsonObject copy = block.deepCopy();
                copy.addProperty("confirmations", blocks.size() - block.get("height").getAsInt());
                return copy;
            }
        }
        throw new RpcError("Block not found");
    }

    private JsonObject tx(String txid) {
        JsonObject tx = txs.get(txid);
        if (tx == null) {
            throw new RpcError("No such transaction");
        }
        return tx;
    }

    private JsonObject decode(JsonObject tx) {
        JsonObject decoded = new JsonObject();
        String txid = ChainKit.txid(tx);
        decoded.addProperty("txid", txid);
        decoded.addProperty("size", ChainKit.toHex(tx).length() / 2);
        decoded.addProperty("weight", ChainKit.toHex(tx).length() * 2);
        for (Map.Entry<String, JsonElement> e : tx.entrySet()) {
            decoded.add(e.getKey(), e.getValue());
        }
        Integer height = txHeight.get(txid);
        if (height != null && txs.containsKey(txid)) {
            decoded.add("blockhash", blocks.get(height).get("hash"));
            decoded.addProperty("confirmations", blocks.size() - height);
        }
        return decoded;
    }

    private JsonObject validate(String address) {
        JsonObject info = new JsonObject();
        boolean valid = ChainKit.isAddress(address);
        info.addProperty("isvalid", valid);
        if (valid) {
            info.addProperty("address", address);
            info.addProperty("ismine", address.equals(walletAddress));
            if (address.equals(walletAddress)) {
                info.addProperty("pubkey", ChainKit.pubKeyHex(walletKey));
            }
        }
        return info;
    }

    private static JsonObject newTx() {
        JsonObject tx = new JsonObject();
        tx.addProperty("version", 1);
        tx.addProperty("businesstype", 0);
        tx.addProperty("tokentype", 0);
        tx.addProperty("currencysymbol", BASIC_TOKEN);
        tx.addProperty("gascurrencysymbol", GAS);
        tx.addProperty("locktime", System.nanoTime());
        for (String list : new String[]{"vin", "gasvin", "vout", "gasvout"}) {
            tx.add(list, new JsonArray());
        }
        return tx;
    }

    private static void output(JsonObject tx, String list, String address, double value) {
        JsonArray outs = tx.getAsJsonArray(list);
        JsonObject out = new JsonObject();
        out.addProperty("value", value);
        out.addProperty("n", outs.size());
        JsonObject script = new JsonObject();
        script.addProperty("type", "pubkeyhash");
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        script.add("addresses", addresses);
        out.add("scriptPubKey", script);
        outs.add(out);
    }

    private static long units(double amount) {
        return Math.round(amount * 1e8);
    }

    private static String key(String txid, int outtype, int n) {
        return txid + ":" + outtype + ":" + n;
    }

    private Utxo spendable(JsonObject in) {
        Utxo utxo = utxos.get(key(in.get("txid").getAsString(), in.get("outtype").getAsInt(), in.get("vout").getAsInt()));
        if (utxo == null) {
            throw new RpcError("Input not found or already spent: " + in.get("txid").getAsString() + ":" + in.get("vout").getAsInt());
        }
        return utxo;
    }

    /**
     * A transaction from pairs of (inputs, outputs) starting at params[from]. A pair whose inputs
     * spend gas outputs makes the gas side; an output key "contract" pays the contract.
     */
    private JsonObject build(JsonArray params, int from, String contract) {
        JsonObject tx = newTx();
        for (int i = from; i + 1 < params.size(); i += 2) {
            JsonArray ins = params.get(i).getAsJsonArray();
            boolean gas = ins.size() > 0 && spendable(ins.get(0).getAsJsonObject()).outtype == GASTYPE;
            for (JsonElement e : ins) {
                Utxo utxo = spendable(e.getAsJsonObject());
                if ((utxo.outtype == GASTYPE) != gas) {
                    throw new RpcError("Token and gas inputs mixed in one list");
                }
                if (!gas) {
                    tx.addProperty("currencysymbol", utxo.symbol);
                }
                JsonObject in = new JsonObject();
                in.addProperty("txid", utxo.txid);
                in.addProperty("vout", utxo.n);
                in.addProperty("outtype", utxo.outtype);
                in.addProperty("sequence", 4294967295L);
                tx.getAsJsonArray(gas ? "gasvin" : "vin").add(in);
            }
            for (Map.Entry<String, JsonElement> out : params.get(i + 1).getAsJsonObject().entrySet()) {
                if (out.getKey().equals("attachs") && out.getValue().isJsonPrimitive()) {
                    tx.addProperty("attach", out.getValue().getAsString());
                } else if (out.getKey().equals("attachs")) {
                    List<String> types = new ArrayList<>();
                    JsonArray list = new JsonArray();
                    for (JsonElement a : out.getValue().getAsJsonArray()) {
                        types.add(a.getAsJsonObject().get("attachType").getAsString());
                        list.add(a.getAsJsonObject().get("content"));
                    }
                    tx.addProperty("attach", attach(String.join("-", types), list));
                } else {
                    String to = out.getKey().equals("contract") || out.getKey().equals("contract_input") ? contract : out.getKey();
                    output(tx, gas ? "gasvout" : "vout", to, out.getValue().getAsDouble());
                }
            }
        }
        return tx;
    }

    /** A TxAttachV2: the services' types joined by "-", and the services in that order. */
    private static String attach(String types, JsonElement... services) {
        JsonObject attach = new JsonObject();
        attach.addProperty("attachVersion", 2);
        attach.addProperty("attachType", types);
        JsonArray list = new JsonArray();
        for (JsonElement service : services) {
            list.addAll(service.isJsonArray() ? service.getAsJsonArray() : single(service));
        }
        attach.add("attachList", list);
        return attach.toString();
    }

    private static JsonArray single(JsonElement element) {
        JsonArray list = new JsonArray();
        list.add(element);
        return list;
    }

    private static JsonObject crossChain(JsonObject detail) {
        JsonObject cross = new JsonObject();
        cross.addProperty("service", 0);
        cross.addProperty("crossType", 0);
        cross.add("detail", detail);
        cross.addProperty("version", "1");
        return cross;
    }

    /** [[request] or request, attach?, (token inputs, outputs)?, gas inputs, outputs] */
    private JsonObject contractCallTx(JsonArray p) {
        JsonObject request = (p.get(0).isJsonArray() ? p.get(0).getAsJsonArray().get(0) : p.get(0)).getAsJsonObject();
        String contract = request.get("address").getAsString();
        JsonObject call = new JsonObject();
        JsonObject req = new JsonObject();
        req.add("function", request.get("function"));
        req.add("params", request.get("params"));
        req.add("feeBackAddr", request.get("feeBackAddr"));
        req.addProperty("contractAddress", contract);
        call.addProperty("version", 1);
        call.add("request", req);
        int from = p.size() > 1 && (p.get(1).isJsonPrimitive() || p.get(1).isJsonNull()) ? 2 : 1;
        JsonObject tx = build(p, from, contract);
        tx.addProperty("attach", attach("contract", call));
        return tx;
    }

    private JsonObject signWithWallet(String hex) {
        JsonObject tx = ChainKit.fromHex(hex);
        ChainKit.signInputs(tx, walletKey);
        JsonObject result = new JsonObject();
        result.addProperty("hex", ChainKit.toHex(tx));
        // complete is always true here, whatever inputs the transaction has. A Bitcoin-style
        // signrawtransaction reports false while any input still lacks a valid signature.
        result.addProperty("complete", true);
        return result;
    }

    private String send(JsonObject tx) {
        String txid = ChainKit.txid(tx);
        if (txs.containsKey(txid)) {
            throw new RpcError("Transaction already in block chain");
        }
        long[] in = new long[2], out = new long[2];
        String sender = null;
        java.util.Set<Utxo> spent = new java.util.HashSet<>();
        for (JsonElement e : ChainKit.inputs(tx)) {
            Utxo utxo = spendable(e.getAsJsonObject());
            if (!spent.add(utxo)) {
                throw new RpcError("Input spent twice");
            }
            String signer = ChainKit.signer(tx, e.getAsJsonObject());
            if (!utxo.address.equals(signer)) {
                throw new RpcError("Signature of input " + utxo.txid + ":" + utxo.n + " is missing or wrong");
            }
            if (utxo.outtype == TOKEN && !utxo.symbol.equals(tx.get("currencysymbol").getAsString())) {
                throw new RpcError("Input token differs from the transaction's token");
            }
            in[utxo.outtype] += utxo.units;
            sender = sender == null ? signer : sender;
        }
        for (int type : new int[]{TOKEN, GASTYPE}) {
            for (JsonElement e : tx.getAsJsonArray(type == TOKEN ? "vout" : "gasvout")) {
                long units = units(e.getAsJsonObject().get("value").getAsDouble());
                if (units <= 0) {
                    throw new RpcError("Output amount must be positive");
                }
                out[type] += units;
            }
            if (out[type] > in[type]) {
                throw new RpcError("Outputs exceed inputs");
            }
        }
        if (tx.has("attach") && !tx.get("attach").isJsonNull()) {
            runContract(txid, sender, JsonParser.parseString(tx.get("attach").getAsString()).getAsJsonObject());
        }
        for (JsonElement e : ChainKit.inputs(tx)) {
            Utxo utxo = spendable(e.getAsJsonObject());
            utxos.remove(key(utxo.txid, utxo.outtype, utxo.n));
        }
        accept(tx);
        return txid;
    }

    /** Adds the transaction's outputs, mines it into a new block and publishes the notices. */
    private void accept(JsonObject tx) {
        String txid = ChainKit.txid(tx);
        for (int type : new int[]{TOKEN, GASTYPE}) {
            for (JsonElement e : tx.getAsJsonArray(type == TOKEN ? "vout" : "gasvout")) {
                JsonObject out = e.getAsJsonObject();
                Utxo utxo = new Utxo();
                utxo.txid = txid;
                utxo.n = out.get("n").getAsInt();
                utxo.outtype = type;
                utxo.address = out.getAsJsonObject("scriptPubKey").getAsJsonArray("addresses").get(0).getAsString();
                utxo.symbol = type == TOKEN ? tx.get("currencysymbol").getAsString() : GAS;
                utxo.units = units(out.get("value").getAsDouble());
                utxos.put(key(txid, type, utxo.n), utxo);
            }
        }
        txs.put(txid, tx);
        txHeight.put(txid, blocks.size());
        JsonObject block = new JsonObject();
        block.addProperty("height", blocks.size());
        block.addProperty("previousblockhash", blocks.isEmpty() ? "" : blocks.get(blocks.size() - 1).get("hash").getAsString());
        block.addProperty("time", System.currentTimeMillis() / 1000);
        JsonArray list = new JsonArray();
        list.add(txid);
        block.add("tx", list);
        String hash = Hex.toHexString(ChainKit.sha256d(block.toString().getBytes(StandardCharsets.UTF_8)));
        block.addProperty("hash", hash);
        blocks.add(block);
        publish("hashtx", Hex.decode(txid));
        publish("rawtx", tx.toString().getBytes(StandardCharsets.UTF_8));
        publish("hashblock", Hex.decode(hash));
        publish("rawblock", block.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject notice = new JsonObject();
        notice.addProperty("messageType", "NEWBLOCK");
        JsonObject body = new JsonObject();
        body.addProperty("height", block.get("height").getAsInt());
        body.addProperty("hash", hash);
        notice.add("body", body);
        notice.addProperty("contractAddr", "");
        notice.add("fromAddr", new JsonArray());
        notice.add("toAddr", new JsonArray());
        publish("noticeui", notice.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void publish(String topic, byte[] body) {
        int seq = sequences.merge(topic, 1, Integer::sum) - 1;
        publisher.sendMore(topic);
        publisher.sendMore(body);
        publisher.send(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(seq).array());
    }

    private JsonArray listUnspent(JsonArray p) {
        List<String> addresses = null;
        // The first two params are ignored, so outputs are listed at any confirmation count. A
        // Bitcoin-style listunspent uses them as the minimum and maximum confirmations.
        if (p.size() > 2 && p.get(2).isJsonArray()) {
            addresses = new ArrayList<>();
            for (JsonElement e : p.get(2).getAsJsonArray()) {
                addresses.add(e.getAsString());
            }
        }
        String token = p.size() > 4 ? p.get(4).getAsJsonArray().get(0).getAsString() : null;
        JsonArray list = new JsonArray();
        for (Utxo utxo : utxos.values()) {
            if ((addresses == null || addresses.contains(utxo.address)) && (token == null || token.equalsIgnoreCase(utxo.symbol))) {
                JsonObject bean = new JsonObject();
                bean.addProperty("address", utxo.address);
                bean.addProperty("amount", utxo.units / 1e8);
                bean.addProperty("businesstype", 0);
                bean.addProperty("confirmations", blocks.size() - txHeight.get(utxo.txid));
                bean.addProperty("currencysymbol", utxo.symbol);
                bean.addProperty("outtype", utxo.outtype);
                bean.addProperty("scriptPubKey", "");
                bean.addProperty("solvable", true);
                bean.addProperty("spendable", utxo.address.equals(walletAddress));
                bean.addProperty("txid", utxo.txid);
                bean.addProperty("vout", utxo.n);
                list.add(bean);
            }
        }
        return list;
    }

    /** The node's wallet pays amount of token to address, with 0.01 GAS fee in whole GAS, rounded up. */
    private String sendToAddress(String address, String token, String amount) {
        if (!ChainKit.isAddress(address)) {
            throw new RpcError("Invalid address");
        }
        long fee = units(Math.ceil(0.01));
        long value = units(Double.parseDouble(amount));
        boolean gas = GAS.equalsIgnoreCase(token);
        JsonArray params = new JsonArray();
        if (!gas) {
            addPair(params, token.toUpperCase(), TOKEN, value, address, value);
        }
        addPair(params, GAS, GASTYPE, gas ? value + fee : fee, gas ? address : null, value);
        JsonObject tx = build(params, 0, null);
        ChainKit.signInputs(tx, walletKey);
        return send(tx);
    }

    /** Wallet inputs covering need, with outputs: value to address (when given) and the change. */
    private void addPair(JsonArray params, String symbol, int outtype, long need, String address, long value) {
        JsonArray ins = new JsonArray();
        long sum = 0;
        for (Utxo utxo : utxos.values()) {
            if (sum < need && utxo.address.equals(walletAddress) && utxo.outtype == outtype && utxo.symbol.equals(symbol)) {
                JsonObject in = new JsonObject();
                in.addProperty("txid", utxo.txid);
                in.addProperty("outtype", outtype);
                in.addProperty("vout", utxo.n);
                ins.add(in);
                sum += utxo.units;
            }
        }
        if (sum < need) {
            throw new RpcError("Insufficient funds");
        }
        JsonObject outs = new JsonObject();
        if (address != null) {
            outs.addProperty(address, value / 1e8);
        }
        if (sum > need) {
            outs.addProperty(walletAddress, (sum - need) / 1e8);
        }
        params.add(ins);
        params.add(outs);
    }

    // ---- the NFT contract

    private Map<String, JsonObject> contract(String address) {
        return nfts.computeIfAbsent(address, k -> new TreeMap<>());
    }

    private void runContract(String txid, String sender, JsonObject attach) {
        if (!attach.get("attachType").getAsString().equals("contract")) {
            return;
        }
        JsonObject request = attach.getAsJsonArray("attachList").get(0).getAsJsonObject().getAsJsonObject("request");
        Map<String, JsonObject> state = contract(request.get("contractAddress").getAsString());
        JsonObject params = request.has("params") && request.get("params").isJsonObject() ? request.getAsJsonObject("params") : new JsonObject();
        String function = request.get("function").getAsString();
        String id = params.has("id") ? params.get("id").getAsString() : null;
        JsonObject nft = id == null ? null : state.get(id);
        if (id == null) {
            throw new RpcError("Contract call needs an NFT id");
        } else if (function.equals("mint")) {
            if (nft != null) {
                throw new RpcError("NFT " + id + " exists already");
            }
            nft = new JsonObject();
            nft.addProperty("id", id);
            nft.addProperty("name", params.has("name") ? params.get("name").getAsString() : id);
            nft.addProperty("owner", sender);
            state.put(id, nft);
        } else if (function.equals("transfer")) {
            if (nft == null || !nft.get("owner").getAsString().equals(sender) || !params.has("to")) {
                throw new RpcError("Only the owner can transfer NFT " + id);
            }
            nft.addProperty("owner", params.get("to").getAsString());
        } else {
            throw new RpcError("Unknown contract function " + function);
        }
        returns.put(txid, nft.deepCopy());
    }

    private JsonObject callLocal(JsonObject call) {
        Map<String, JsonObject> state = contract(call.get("contractaddress").getAsString());
        JsonArray params = call.has("params") && call.get("params").isJsonArray() ? call.getAsJsonArray("params") : new JsonArray();
        JsonArray list = new JsonArray();
        switch (call.get("function").getAsString()) {
            case "balanceOf":
                list.addAll(owned(state, params.get(0).getAsString()));
                break;
            case "ownerOf":
                JsonObject nft = state.get(params.get(0).getAsString());
                list.add(nft == null ? JsonNull.INSTANCE : nft.get("owner"));
                break;
            case "getNFTsByID":
                for (JsonElement id : JsonParser.parseString(params.get(0).getAsString()).getAsJsonArray()) {
                    if (state.containsKey(id.getAsString())) {
                        list.add(state.get(id.getAsString()));
                    }
                }
                break;
            default:
                throw new RpcError("Unknown contract function " + call.get("function").getAsString());
        }
        JsonObject result = new JsonObject();
        result.add("return", list);
        return result;
    }

    private JsonObject storage(String contract, String sender) {
        JsonObject result = new JsonObject();
        result.addProperty("owner", sender);
        result.add("nfts", owned(contract(contract), sender));
        return result;
    }

    /** The ids of the NFTs that owner holds. */
    private static JsonArray owned(Map<String, JsonObject> state, String owner) {
        JsonArray ids = new JsonArray();
        for (JsonObject nft : state.values()) {
            if (nft.get("owner").getAsString().equals(owner)) {
                ids.add(nft.get("id"));
            }
        }
        return ids;
    }

    private JsonObject returnOf(String txid) {
        if (!returns.containsKey(txid)) {
            throw new RpcError("No contract return for " + txid);
        }
        JsonObject result = new JsonObject();
        result.addProperty("calledtx", txid);
        result.add("return", returns.get(txid));
        return result;
    }

    // ---- multisig

    private JsonObject multisig(int required, JsonArray pubKeys) {
        if (required < 1 || required > pubKeys.size()) {
            throw new RpcError("Needed signatures out of range");
        }
        StringBuilder script = new StringBuilder(String.format("%02x", required));
        for (JsonElement key : pubKeys) {
            script.append(Hex.toHexString(Hex.decode(key.getAsString())));
        }
        script.append(String.format("%02x", pubKeys.size()));
        JsonObject result = new JsonObject();
        result.addProperty("address", ChainKit.address(ChainKit.sha256(Hex.decode(script.toString()))));
        result.addProperty("redeemScript", script.toString());
        return result;
    }

    private JsonObject checkSignatures(JsonObject tx) {
        JsonArray signers = new JsonArray();
        boolean complete = true;
        for (JsonElement e : ChainKit.inputs(tx)) {
            String signer = ChainKit.signer(tx, e.getAsJsonObject());
            complete &= signer != null;
            if (signer != null) {
                signers.add(signer);
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("complete", complete);
        result.add("signers", signers);
        return result;
    }
}
