/*
 * Parameter bean for a local contract call, filled through its setters and getCalltx.
 */
package com.sellenor.chain.rpc.cmd.params;

import com.sellenor.chain.rpc.cmd.params.bean.Calltx;

import java.util.List;

/**
 * The single argument of callcontractlocal: which function of which contract, its arguments, and
 * the call transaction it runs as.
 */
public class CallcontractlocalParam {
    /**
     * Created up front with no setter, so callers fill the call transaction through getCalltx
     * rather than replace it.
     */
    private Calltx calltx = new Calltx();
    /**
     * Positional arguments as strings, unlike the named map of ContractRequestInfo; null until
     * set.
     */
    private List<String> params;
    private String contractaddress;
    private String function;

    public Calltx getCalltx() {
        return calltx;
    }

    public List<String> getParams() {
        return params;
    }

    public void setParams(List<String> params) {
        this.params = params;
    }

    public String getContractaddress() {
        return contractaddress;
    }

    public void setContractaddress(String contractaddress) {
        this.contractaddress = contractaddress;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }
}
