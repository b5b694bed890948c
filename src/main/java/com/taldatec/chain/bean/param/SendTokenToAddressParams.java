/*
 * Read-only payment request; checkParams decides whether it can be acted on.
 */
package com.taldatec.chain.bean.param;

/**
 * What a page pays: an amount of a token to an address, with an optional attachment.
 */
public class SendTokenToAddressParams {
    private String toaddress;
    private String token;
    private Double amount;
    private String attach;

    /**
     * An address, a token and a positive amount are needed.
     */
    public boolean checkParams() {
        // attach is optional and never checked. An amount of 0 or a negative value fails and 0.01
        // passes; NaN fails because NaN > 0 is false.
        return toaddress != null && !toaddress.isEmpty() && token != null && !token.isEmpty()
                && amount != null && amount > 0;
    }

    public String getToaddress() {
        return toaddress;
    }

    public String getToken() {
        return token;
    }

    public Double getAmount() {
        return amount;
    }

    public String getAttach() {
        return attach;
    }
}
