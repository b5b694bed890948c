/*
 * Starts the stand-ins of stubs/ once per JVM, on loopback, from stubs/center/center.json: the
 * game centre server and the chain node it lists (with the node's notice port).
 */
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.center.CenterServer;
import stubs.node.NodeServer;

public class Stands {
    public static final File DIR = new File("stubs/center");
    public static JsonObject data;
    public static CenterServer center;
    public static NodeServer node;

    public static synchronized void start() throws Exception {
        if (center != null) {
            return;
        }
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, "center.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject n = data.getAsJsonObject("node");
        node = new NodeServer(n.get("port").getAsInt(), n.get("user").getAsString(), n.get("password").getAsString(), data.get("zmqPort").getAsInt());
        center = new CenterServer(data.get("port").getAsInt(), data, DIR);
    }

    /** Runs the stand-ins until the process is stopped. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("game centre on http://127.0.0.1:" + data.get("port") + ", node on port " + data.getAsJsonObject("node").get("port"));
        Thread.currentThread().join();
    }
}
