/*
 * Stand-in for the game centre server (it can't be had here), on loopback. It answers the
 * commands the app posts to "/" (by the Post-Cmd header): GetAppList and GetBasicApp from its data
 * file (stubs/center/center.json), GetChainNodes (the node stand-in), CheckUserFlag and
 * SaveKeyStore (key backups it keeps, found again by vsha256 and checked against the address's
 * message signature), and "/download" of a kept backup. It serves the games' images, whose URLs
 * carry each file's SHA-256, and their pages.
 */
package stubs.center;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.util.encoders.Hex;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import stubs.chain.ChainKit;

public class CenterServer {
    private final HttpServer server;
    private final JsonObject data;
    private final File dir;
    private final String base;
    /** vsha256 -> {address, keyFileName, keyStoreJson?} */
    private final Map<String, JsonObject> backups = new HashMap<>();

    /** Serves data (the parsed data file) and the files beside it in dir. */
    public CenterServer(int port, JsonObject data, File dir) throws Exception {
        this.data = data;
        this.dir = dir;
        base = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "center-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            String type = "application/json; charset=UTF-8";
            if (path.startsWith("/imgs/") || path.startsWith("/pages/")) {
                File file = path.startsWith("/imgs/") ? image(path.substring(6)) : new File(dir, new File(path).getName());
                if (file == null || !file.isFile()) {
                    reply(exchange, 404, new byte[0], type);
                    return;
                }
                body = Files.readAllBytes(file.toPath());
                type = path.startsWith("/imgs/") ? "image/png" : "text/html; charset=UTF-8";
            } else {
                JsonObject request = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                String cmd = exchange.getRequestHeaders().getFirst("Post-Cmd");
                JsonObject params = request.has("params") && request.get("params").isJsonObject() ? request.getAsJsonObject("params") : new JsonObject();
                if (path.equals("/download")) {
                    JsonObject backup = backupByFile(params.get("fileName").getAsString());
                    body = backup == null ? new byte[0] : backup.get("keyStoreJson").getAsString().getBytes(StandardCharsets.UTF_8);
                } else {
                    body = command(cmd == null ? request.get("method").getAsString() : cmd, params).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
            reply(exchange, 200, body, type);
        } catch (Exception e) {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String type) throws Exception {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonObject command(String cmd, JsonObject params) throws Exception {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", true);
        reply.add("errCodeInfo", JsonNull.INSTANCE);
        switch (cmd) {
            case "GetAppList":
                JsonArray apps = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("apps")) {
                    JsonObject app = e.getAsJsonObject();
                    if (!params.has("keyWord") || app.get("keyWord").getAsString().equals(params.get("keyWord").getAsString())) {
                        apps.add(appInfo(app));
                    }
                }
                JsonObject list = new JsonObject();
                list.add("apps", apps);
                reply.add("returnObject", list);
                break;
            case "GetChainNodes":
                JsonObject nodes = new JsonObject();
                JsonArray chainNodes = new JsonArray();
                chainNodes.add(data.get("node"));
                nodes.add("chainNodes", chainNodes);
                reply.add("returnObject", nodes);
                break;
            case "GetBasicApp":
                JsonObject basicApp = data.getAsJsonObject("basicApp").deepCopy();
                basicApp.addProperty("url", base + basicApp.get("url").getAsString());
                reply.add("returnObject", basicApp);
                break;
            case "CheckUserFlag":
                JsonObject backup = backups.get(params.get("vsha256").getAsString());
                reply.addProperty("result", backup != null);
                reply.addProperty("returnObject", backup == null ? "" : backup.has("keyStoreJson")
                        ? backup.get("keyFileName").getAsString() + ".dcn" : "created, not kept");
                break;
            case "SaveKeyStore":
                String message = params.get("vsha256").getAsString() + "-" + params.get("keyFileName").getAsString();
                if (!ChainKit.verifyMessage(params.get("address").getAsString(), message, params.get("sign").getAsString())) {
                    reply.addProperty("result", false);
                    JsonObject err = new JsonObject();
                    err.addProperty("errCode", 1);
                    err.addProperty("errMsg", "signature does not match the address");
                    reply.add("errCodeInfo", err);
                } else {
                    backups.put(params.get("vsha256").getAsString(), params);
                }
                break;
            default:
                reply.addProperty("result", false);
        }
        return reply;
    }

    private JsonObject appInfo(JsonObject app) throws Exception {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"id", "name", "contractAddress", "useContracts"}) {
            info.add(key, app.get(key));
        }
        byte[] image = Files.readAllBytes(new File(dir, app.get("image").getAsString()).toPath());
        info.addProperty("mainImgUrl", base + "/imgs/" + Hex.toHexString(ChainKit.sha256(image)) + ".png");
        info.addProperty("mainPageUrl", base + "/pages/" + app.get("page").getAsString());
        return info;
    }

    /** The image file whose SHA-256 names it ("<sha256>.png"). */
    private File image(String name) throws Exception {
        for (JsonElement e : data.getAsJsonArray("apps")) {
            File file = new File(dir, e.getAsJsonObject().get("image").getAsString());
            if (name.equals(Hex.toHexString(ChainKit.sha256(Files.readAllBytes(file.toPath()))) + ".png")) {
                return file;
            }
        }
        return null;
    }

    private synchronized JsonObject backupByFile(String fileName) {
        for (JsonObject backup : backups.values()) {
            if (backup.has("keyStoreJson") && fileName.equals(backup.get("keyFileName").getAsString() + ".dcn")) {
                return backup;
            }
        }
        return null;
    }
}
