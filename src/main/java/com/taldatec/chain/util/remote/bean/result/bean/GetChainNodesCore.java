/*
 * Holder for a list of Node entries, used as the payload of GetChainNodesResult. The list is null
 * until set.
 */
package com.taldatec.chain.util.remote.bean.result.bean;

import com.taldatec.chain.bean.Node;

import java.util.List;

public class GetChainNodesCore {
    private List<Node> chainNodes;

    public List<Node> getChainNodes() {
        return chainNodes;
    }

    public void setChainNodes(List<Node> chainNodes) {
        this.chainNodes = chainNodes;
    }
}
