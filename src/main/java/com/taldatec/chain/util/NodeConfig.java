/*
 * Keeps two node lists, public (where getLocal() is "public") and local (anything else), with an
 * active index for each. toString serialises the object to JSON, which NodeConfigManager saves.
 * Every construction starts a background thread that, after one hour, exits the app with a message
 * if no node in either list reports active. getActiveNode prefers the first available local node
 * over public ones. The fast-node getters pick the lowest delay under a cut-off. setActiveNode and
 * addToBakNodeList add nodes but skip ones equal to an existing entry.
 */
package com.taldatec.chain.util;

import com.taldatec.chain.appActivity.MainActivity;
import com.taldatec.chain.bean.Node;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 节点配置
 */
public class NodeConfig {
    /**
     * -1 means no node of that kind has been selected.
     */
    private int localActiveIndex = -1;
    private int publicActiveIndex = -1;
    private List<Node> publicNodes = new ArrayList<>();
    private List<Node> localNodes = new ArrayList<>();

    public NodeConfig() {
        // The check runs once, one hour after construction. An exception during the sleep ends it
        // early and the check still runs. Temporary instances start this thread too.
        Runnable checktail = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(60 * 60 * 1000);
                } catch (Exception e) {
                }
                if (NodeConfig.this.getActiveNodeCount() == 0) {
                    MainActivity.toastMessage.showMessageAndExitApp10slater("There is no node.");
                }
            }
        };
        new Thread(checktail).start();
    }

    /**
     * Counts nodes across both lists whose checkNodeActive() is true.
     */
    public int getActiveNodeCount() {
        int count = 0;
        for (int i = 0; i < publicNodes.size(); i++) {
            if (publicNodes.get(i).checkNodeActive()) {
                count++;
            }
        }
        for (int i = 0; i < localNodes.size(); i++) {
            if (localNodes.get(i).checkNodeActive()) {
                count++;
            }
        }
        return count;
    }

    public Node getLocalActiveNetFastNode() {
        int mindelayindex = -1;
        for (int i = 0; i < localNodes.size(); i++) {
            // Nodes with delay at or above 10000000 are never chosen. Among the rest, the first
            // node with the strictly smallest delay wins, so delays [5, 3, 3] select index 1.
            // Returns null when no node qualifies.
            if (localNodes.get(i).getDelay() < 10000000
                    && (mindelayindex < 0 || localNodes.get(i).getDelay() < localNodes.get(mindelayindex).getDelay())) {
                mindelayindex = i;
            }
        }
        if (mindelayindex < 0) {
            return null;
        }
        return localNodes.get(mindelayindex);
    }

    public Node getPublicActiveNetFastNode() {
        int mindelayindex = -1;
        // Same selection rule as for local nodes, applied to the public list.
        for (int i = 0; i < publicNodes.size(); i++) {
            if (publicNodes.get(i).getDelay() < 10000000
                    && (mindelayindex < 0 || publicNodes.get(i).getDelay() < publicNodes.get(mindelayindex).getDelay())) {
                mindelayindex = i;
            }
        }
        if (mindelayindex < 0) {
            return null;
        }
        return publicNodes.get(mindelayindex);
    }

    /**
     * Records the chosen node's index in only the matching index field; the other index and the
     * saved file are left unchanged. Returns null when no node in either list is available.
     */
    public Node getActiveNode() {
        if (localNodes.size() > 0) {
            for (int i = 0; i < localNodes.size(); i++) {
                Node node = localNodes.get(i);
                if (node.isAvailable()) {
                    localActiveIndex = i;
                    return node;
                }
            }
        }

        if (publicNodes.size() > 0) {
            for (int i = 0; i < publicNodes.size(); i++) {
                Node node = publicNodes.get(i);
                if (node.isAvailable()) {
                    publicActiveIndex = i;
                    return node;
                }
            }
        }

        return null;

    }

    public void setActiveNode(Node target) {
        if (target == null) {
            return;
        }
        List<Node> nodeList;
        // Calls equals on getLocal(), so the target's local value must not be null here.
        // addToBakNodeList tolerates null.
        if (target.getLocal().equals("public")) {
            nodeList = publicNodes;
        } else {
            nodeList = localNodes;
        }

        int index = -1;
        for (int i = 0; i < nodeList.size(); i++) {
            if (target.equals(nodeList.get(i))) {
                index = i;
                break;
            }
        }
        // A node not yet in its list is appended and becomes active at the last index. The whole
        // config is then written through NodeConfigManager.saveNodeConfig.
        if (index < 0) {
            nodeList.add(target);
            index = nodeList.size() - 1;
        }
        if (target.getLocal().equals("public")) {
            this.publicActiveIndex = index;
        } else {
            this.localActiveIndex = index;
        }
        NodeConfigManager.saveNodeConfig(this);
    }


    public int getLocalActiveIndex() {
        return localActiveIndex;
    }

    public void setLocalActiveIndex(int localActiveIndex) {
        this.localActiveIndex = localActiveIndex;
    }

    public int getPublicActiveIndex() {
        return publicActiveIndex;
    }

    public void setPublicActiveIndex(int publicActiveIndex) {
        this.publicActiveIndex = publicActiveIndex;
    }

    public List<Node> getPublicNodes() {
        return publicNodes;
    }

    public void setPublicNodes(List<Node> publicNodes) {
        this.publicNodes = publicNodes;
    }

    public List<Node> getLocalNodes() {
        return localNodes;
    }

    public void setLocalNodes(List<Node> localNodes) {
        this.localNodes = localNodes;
    }

    /**
     * A null or empty list is ignored. Otherwise each node is added on its own, with duplicates
     * skipped.
     */
    public void addToBakNodeList(List<Node> nodes) {
        if (nodes == null || nodes.size() == 0) {
            return;
        }
        Logger.d("被设置了新节点（增加数）: ", nodes);
        for (Node n : nodes) {
            addToBakNodeList(n);
        }
    }

    public void addToBakNodeList(Node node) {
        // Duplicates are found by Node.equals. A node whose local value is not "public", including
        // null, goes to the local list.
        if ("public".equals(node.getLocal())) {
            for (Node nn : publicNodes) {
                if (node.equals(nn)) {
                    return;
                }
            }
            publicNodes.add(node);
        } else {
            for (Node nn : localNodes) {
                if (node.equals(nn)) {
                    return;
                }
            }
            localNodes.add(node);
        }

    }

    @Override
    public String toString() {
        // This JSON is what saveNodeConfig writes to node.json.
        return MainActivity.gson.toJson(this);
    }
}
