/*
 * Stand-in for the native core libmicrocore-lib.so (it can't be had here): the Java side that
 * stubs/native/microcore.c hands every call to. Each handle is bound by mcStart to a node (the
 * node stand-in's JSON-RPC on the port RPCUtil passes) and holds the keys imported into it.
 * Transactions are built from the node's unspent outputs through its createrawtransaction and
 * createcontractcallrawtx, signed here with the key that the password opens, and sent to it.
 * Their fee, the TxFee given, is charged in whole GAS, rounded up, as the app counts GAS.
 * Every command answers JSON; errors as {"error":{"code":..,"message":..}}.
 */
package stubs.microcore;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.bouncycastle.util.encoders.Hex;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.chain.ChainKit;

public class MicroCore {
    private static final int ERR_PARAM = -1000, ERR_HANDLE = -1001, ERR_CMD = -1002, ERR_NEVER_INIT = -2001, ERR_NOSERVER = -2002;
    private static final String GAS = "GAS";

    private static final Map<Integer, Handle> handles = new ConcurrentHashMap<>();
    private static final AtomicInteger nextHandle = new AtomicInteger(1);
    private static volatile boolean initialised;

    private static final class Handle {
        String url, auth, chainName;
        /** address -> encrypted private key */
        final Map<String, String> keys = new ConcurrentHashMap<>();
    }

    private static final class CoreError extends RuntimeException {
        final int code;

        CoreError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public static int init() {
        initialised = true;
        return 0;
    }

    public static int unInit() {
        handles.clear();
        initialised = false;
        return 0;
    }

    public static int create() {
        if (!initialised) {
            return ERR_NEVER_INIT;
        }
        int id = nextHandle.getAndIncrement();
        handles.put(id, new Handle());
        return id;
    }

    public static int destroy(int handle) {
        return handles.remove(handle) == null ? ERR_HANDLE : 0;
    }

    /** Binds the handle to the node in json's "rpcserver" (host, port, user, password). */
    public static int start(int handle, String json) {
        Handle h = handles.get(handle);
        if (h == null) {
            return ERR_HANDLE;
        }
        try {
            JsonObject server = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("rpcserver");
            h.url = "http://" + server.get("host").getAsString() + ":" + server.get("port").getAsInt() + "/";
            h.auth = "Basic " + Base64.getEncoder().encodeToString((server.get("user").getAsString() + ":"
                    + server.get("password").getAsString()).getBytes(StandardCharsets.UTF_8));
            return 0;
        } catch (Exception e) {
            return ERR_PARAM;
        }
    }

    public static int stop(int handle) {
        Handle h = handles.get(handle);
        if (h == null) {
            return ERR_HANDLE;
        }
        h.url = null;
        return 0;
    }

    /** A new key with its mnemonic, as keystore JSON; null without a password. */
    public static String generateKeystore(String password, String cipher, String id, int style) {
        if (password == null || password.isEmpty()) {
            return null;
        }
        String mnemonic = ChainKit.newMnemonic();
        return ChainKit.keystore(ChainKit.keyFromMnemonic(mnemonic), password, mnemonic).toString();
    }

    /** The keystore of a private key in hex (type 1) or of a mnemonic (type 2); null when invalid. */
    public static String restoreKeystore(int type, String secret, String password, String cipher) {
        try {
            BigInteger key;
            if (type == 1 && secret.trim().matches("[0-9a-fA-F]{64}")) {
                key = new BigInteger(1, Hex.decode(secret.trim()));
            } else if (type == 2 && secret.trim().split("\\s+").length == 12) {
                key = ChainKit.keyFromMnemonic(secret);
            } else {
                return null;
            }
            return password == null || password.isEmpty() ? null : ChainKit.keystore(key, password, null).toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String commandExecute(int handle, int cmd, String json) {
        try {
            Handle h = handles.get(handle);
            if (h == null) {
                throw new CoreError(ERR_HANDLE, "invalid handle");
            }
            JsonObject p = json == null || json.trim().isEmpty() || json.equals("null") ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject();
            return execute(h, cmd, p).toString();
        } catch (CoreError e) {
            return error(e.code, e.getMessage());
        } catch (Exception e) {
            return error(ERR_PARAM, String.valueOf(e.getMessage()));
        }
    }

    private static String error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject out = new JsonObject();
        out.add("error", error);
        return out.toString();
    }

    private static JsonObject result(JsonElement value) {
        JsonObject out = new JsonObject();
        out.add("result", value);
        return out;
    }

    private static JsonObject one(String name, String value) {
        JsonObject out = new JsonObject();
        out.addProperty(name, value);
        return out;
    }

    private static String str(JsonObject p, String name) {
        if (!p.has(name) || p.get(name).isJsonNull()) {
            throw new CoreError(ERR_PARAM, "missing " + name);
        }
        return p.get(name).getAsString();
    }

    private static JsonObject execute(Handle h, int cmd, JsonObject p) throws Exception {
        switch (cmd) {
            case 1002:
                for (JsonElement e : p.getAsJsonArray("addresses")) {
                    JsonObject a = e.getAsJsonObject();
                    h.keys.put(str(a, "address"), a.getAsJsonArray("keys").get(0).getAsString());
                    rpc(h, "importaddress", str(a, "address"));
                }
                return result(new JsonPrimitive(true));
            case 1004:
                return result(new JsonPrimitive(openKey(h, p) != null));
            case 1007:
                h.chainName = str(p, "chainname");
                return result(new JsonPrimitive(true));
            case 2004:
                return result(assets(h));
            case 2005: {
                long start = System.currentTimeMillis();
                rpc(h, "getblockcount");
                JsonObject delay = new JsonObject();
                delay.addProperty("delay", System.currentTimeMillis() - start);
                return result(delay);
            }
            case 2006: {
                JsonArray all = new JsonArray();
                for (String address : h.keys.keySet()) {
                    all.addAll(unspent(h, address, null));
                }
                return result(all);
            }
            case 3009:
                return one("txhex", createTransaction(h, p.getAsJsonObject("TxInfo")));
            case 3010: {
                BigInteger key = requireKey(h, p);
                JsonObject tx = ChainKit.fromHex(str(p, "TxHex"));
                ChainKit.signInputs(tx, key);
                return one("hex", ChainKit.toHex(tx));
            }
            case 3011:
                return one("txid", rpc(h, "sendrawtransaction", str(p, "TxHex")).getAsString());
            case 3012:
                return one("txhex", callContract(h, p));
            case 3013:
                return rpc(h, "decoderawtransaction", str(p, "TxHex")).getAsJsonObject();
            case 4003:
                return one("ciphertext", ChainKit.encrypt(Hex.decode(str(p, "pubkey")), str(p, "plaintext").getBytes(StandardCharsets.UTF_8)));
            case 4004: {
                BigInteger key = p.has("privkey") && !str(p, "privkey").isEmpty() ? new BigInteger(1, Hex.decode(str(p, "privkey"))) : requireKey(h, p);
                try {
                    return one("plaintext", new String(ChainKit.decrypt(key, str(p, "ciphertext")), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new CoreError(-5, "the ciphertext does not open with this key");
                }
            }
            case 4005:
                return one("signature", ChainKit.signMessage(requireKey(h, p), str(p, "message")));
            case 4006:
                return result(new JsonPrimitive(ChainKit.verifyMessage(str(p, "address"), str(p, "message"), str(p, "signature")) ? 1 : 0));
            default:
                throw new CoreError(ERR_CMD, "unknown command " + cmd);
        }
    }

    // ---- keys

    private static String fromAddress(Handle h, JsonObject p) {
        String address = p.has("FromAddr") ? str(p, "FromAddr") : p.has("address") ? str(p, "address") : null;
        if (address == null && !h.keys.isEmpty()) {
            address = h.keys.keySet().iterator().next();
        }
        if (address == null || !h.keys.containsKey(address)) {
            throw new CoreError(ERR_PARAM, "address not imported: " + address);
        }
        return address;
    }

    private static BigInteger openKey(Handle h, JsonObject p) {
        String password = p.has("password") ? str(p, "password") : p.has("Password") ? str(p, "Password") : "";
        String address = fromAddress(h, p);
        return ChainKit.decryptKey(h.keys.get(address), password, address);
    }

    private static BigInteger requireKey(Handle h, JsonObject p) {
        BigInteger key = openKey(h, p);
        if (key == null) {
            throw new CoreError(-3, "wrong password");
        }
        return key;
    }

    // ---- the node

    private static JsonElement rpc(Handle h, String method, Object... params) throws Exception {
        if (h.url == null) {
            throw new CoreError(ERR_NOSERVER, "no node, mcStart first");
        }
        JsonObject request = new JsonObject();
        request.addProperty("jsonrpc", "2.0");
        request.addProperty("id", "core");
        request.addProperty("method", method);
        request.add("params", params.length == 1 && params[0] instanceof JsonArray ? (JsonArray) params[0] : com.renneno.encryption.App.gson.toJsonTree(params));
        HttpURLConnection connection = (HttpURLConnection) new URL(h.url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json-rpc");
        connection.setRequestProperty("Authorization", h.auth);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(request.toString().getBytes(StandardCharsets.UTF_8));
        }
        JsonObject reply = JsonParser.parseString(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (reply.has("error") && !reply.get("error").isJsonNull()) {
            throw new CoreError(-26, reply.getAsJsonObject("error").get("message").getAsString());
        }
        return reply.get("result");
    }

    private static JsonArray unspent(Handle h, String address, String symbol) throws Exception {
        return symbol == null ? rpc(h, "listunspent", 1, 100000000, new String[]{address}, false).getAsJsonArray()
                : rpc(h, "listunspent", 1, 100000000, new String[]{address}, false, new String[]{symbol}).getAsJsonArray();
    }

    private static JsonArray assets(Handle h) throws Exception {
        JsonArray list = new JsonArray();
        for (String address : h.keys.keySet()) {
            Map<String, Double> balance = new TreeMap<>();
            for (JsonElement e : unspent(h, address, null)) {
                JsonObject utxo = e.getAsJsonObject();
                balance.merge(utxo.get("currencysymbol").getAsString(), utxo.get("amount").getAsDouble(), (a, b) -> Math.round((a + b) * 1e8) / 1e8);
            }
            JsonObject asset = new JsonObject();
            asset.addProperty("address", address);
            asset.add("balance", com.renneno.encryption.App.gson.toJsonTree(balance));
            asset.add("available", com.renneno.encryption.App.gson.toJsonTree(balance));
            balance.replaceAll((k, v) -> 0d);
            asset.add("freeze", com.renneno.encryption.App.gson.toJsonTree(balance));
            list.add(asset);
        }
        return list;
    }

    /**
     * Inputs of address in symbol covering the payments plus fee, and the outputs: the payments
     * and the change back to address. Appended to params as (inputs, outputs).
     */
    private static void pair(Handle h, JsonArray params, String address, String symbol, Map<String, Double> pays, double fee) throws Exception {
        long need = Math.round(fee * 1e8), sum = 0;
        for (double pay : pays.values()) {
            need += Math.round(pay * 1e8);
        }
        JsonArray ins = new JsonArray();
        for (JsonElement e : unspent(h, address, symbol)) {
            if (sum >= need) {
                break;
            }
            JsonObject utxo = e.getAsJsonObject();
            JsonObject in = new JsonObject();
            in.add("txid", utxo.get("txid"));
            in.add("outtype", utxo.get("outtype"));
            in.add("vout", utxo.get("vout"));
            ins.add(in);
            sum += Math.round(utxo.get("amount").getAsDouble() * 1e8);
        }
        if (sum < need) {
            throw new CoreError(-6, "insufficient " + symbol + " funds");
        }
        JsonObject outs = com.renneno.encryption.App.gson.toJsonTree(pays).getAsJsonObject();
        if (sum > need) {
            outs.addProperty(address, (sum - need) / 1e8);
        }
        params.add(ins);
        params.add(outs);
    }

    private static String createTransaction(Handle h, JsonObject info) throws Exception {
        String from = fromAddress(h, info);
        String token = str(info, "TokenName").toUpperCase();
        double amount = info.get("Amount").getAsDouble(), fee = Math.ceil(info.has("TxFee") ? info.get("TxFee").getAsDouble() : 0.01);
        if (amount <= 0) {
            throw new CoreError(ERR_PARAM, "amount must be positive");
        }
        Map<String, Double> pays = new TreeMap<>();
        pays.put(str(info, "ToAddr"), amount);
        JsonArray params = new JsonArray();
        if (!token.equals(GAS)) {
            pair(h, params, from, token, pays, 0);
            pays.clear();
        }
        pair(h, params, from, GAS, pays, fee);
        if (info.has("Attachs")) {
            params.get(params.size() - 1).getAsJsonObject().add("attachs", info.get("Attachs"));
        }
        return rpc(h, "createrawtransaction", params).getAsString();
    }

    private static String callContract(Handle h, JsonObject p) throws Exception {
        String from = fromAddress(h, p);
        String token = str(p, "TokenName").toUpperCase();
        double amount = p.has("ContractAmount") ? p.get("ContractAmount").getAsDouble() : 0;
        double fee = Math.ceil(p.has("TxFee") ? p.get("TxFee").getAsDouble() : 0.01);
        JsonObject request = new JsonObject();
        request.addProperty("address", str(p, "ContractAddr"));
        request.addProperty("feeBackAddr", from);
        request.addProperty("function", str(p, "Func"));
        request.add("params", p.has("FuncParams") ? p.get("FuncParams") : new JsonObject());
        JsonArray requests = new JsonArray();
        requests.add(request);
        JsonArray params = new JsonArray();
        params.add(requests);
        Map<String, Double> pays = new TreeMap<>();
        if (amount > 0) {
            pays.put("contract", amount);
        }
        if (!token.equals(GAS)) {
            pair(h, params, from, token, pays, 0);
            pays.clear();
        }
        if (p.has("GasTokenAmount") && p.get("GasTokenAmount").getAsDouble() > 0) {
            pays.put("contract_input", p.get("GasTokenAmount").getAsDouble());
        }
        pair(h, params, from, GAS, pays, fee);
        return rpc(h, "createcontractcallrawtx", params).getAsString();
    }
}
