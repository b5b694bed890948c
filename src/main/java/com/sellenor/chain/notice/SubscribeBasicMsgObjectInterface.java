/*
 * Callback for basic notices, given hex text, or plain text for noticeui.
 */
package com.sellenor.chain.notice;

public interface SubscribeBasicMsgObjectInterface {
    void callBack(String message);
}
