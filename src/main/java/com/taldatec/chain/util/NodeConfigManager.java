/*
 * Builds a NodeConfig from node lists fetched over RPC and writes it as JSON to node.json under
 * the app's shared_prefs directory. readNodeConfig builds its result from remote nodes only; an
 * existing node.json is just scheduled for deletion at exit. It saves and returns the config only
 * when at least one node reports active. The remote fetch tries the central server first and falls
 * back to the blockchain browser, storing each client it creates on MainActivity.
 */
package com.taldatec.chain.util;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.bean.Node;
import com.taldatec.chain.util.remote.RPCForBlockChainBrowser;
import com.taldatec.chain.util.remote.RPCForCenterServer;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

import org.apache.commons.io.FileUtils;

/**
 * 负责配置文件属性的读取操作
 */
public class NodeConfigManager {
    public static final String FILE_PATH = "/data/data/" + MainActivity.packageName + "/shared_prefs/";
    public static final String NODE_INI_FILE = FILE_PATH + "node.ini";
    public static final String NODE_JSON_FILE = FILE_PATH + "node.json";

    /**
     * 读取节点配置
     */
    public static NodeConfig readNodeConfig() {
        File targetFile = new File(NODE_JSON_FILE);// 为了获取文件完整的文件名称
        new File(NODE_INI_FILE);
        if (targetFile.exists()) {// 判断文件是否存在
            // deleteOnExit removes the file only when the JVM exits, and saveNodeConfig below
            // writes it again.
            targetFile.deleteOnExit();
        }
        Logger.d("load from config file err, get from remote server...");
        NodeConfig nc = new NodeConfig();
        try {
            List<Node> nodes = getNodesFromRemoteServer();
            // Returns null when no nodes arrive, when none is active, or when an exception occurs.
            if (nodes == null || nodes.size() == 0) {
                return null;
            }
            nc.addToBakNodeList(nodes);
            if (nc.getActiveNodeCount() > 0) {
                Logger.d("get from remote server ok: %s", nc);
                saveNodeConfig(nc);
                return nc;
            }
        } catch (Exception e) {
            Logger.d("从远程获取节点列表失败", e);
        }

        return null;

    }

    private static List<Node> getNodesFromRemoteServer() throws MalformedURLException {
        List<Node> nodes = null;
        try {
            Logger.d("尝试从中心化服务获取");
            RPCForCenterServer remote = new RPCForCenterServer();
            nodes = remote.getNodeList();
            // The client is stored even when its list is empty. The browser is tried only when the
            // central server yields no nodes or throws.
            MainActivity.rpcForCenterServer = remote;
            if (nodes != null && nodes.size() > 0) {
                return nodes;
            }
        } catch (Exception e) {
            Logger.d("连接区块链浏览器服务异常", e);
        }

        Logger.d("尝试从区块链浏览器获取节点列表");
        try {
            RPCForBlockChainBrowser remote = new RPCForBlockChainBrowser();
            List<Node> browserNodes = remote.getNodeList();
            MainActivity.rpcForBlockChainBrowser = remote;
            if (browserNodes != null && browserNodes.size() > 0) {
                return browserNodes;
            }
        } catch (Exception e) {
            Logger.d("连接区块链浏览器服务异常", e);
        }

        // At this point nodes is null or empty, so the caller treats the fetch as having found
        // nothing.
        return nodes;
    }

    public static boolean saveNodeConfig(NodeConfig nc) {
        File targetFile = new File(NODE_JSON_FILE);// 为了获取文件完整的文件名称
        try {
            // Overwrites node.json with nc.toString(); an IOException is logged and yields false.
            FileUtils.writeStringToFile(targetFile,nc.toString(),"utf-8");
            Logger.d("save node config ok.");
            return true;
        } catch (IOException e) {
            Logger.e(e,"save node config err");
            return false;
        }
    }
}
