/*
 * Subscriber for one basic notice type that prints each message it receives to standard output,
 * tagged with the type it was built with. The type can be replaced later through the setter.
 */
package com.sellenor.chain.bean.test;

import com.sellenor.chain.notice.NoticeBasicType;
import com.sellenor.chain.notice.SubscribeBasicMsgObjectInterface;

public class MessageToDo implements SubscribeBasicMsgObjectInterface {


    private NoticeBasicType noticeBasicType;

    public MessageToDo(NoticeBasicType noticeBasicType) {
        this.noticeBasicType = noticeBasicType;
    }

    public NoticeBasicType getNoticeBasicType() {
        return noticeBasicType;
    }

    public void setNoticeBasicType(NoticeBasicType noticeBasicType) {
        this.noticeBasicType = noticeBasicType;
    }

    @Override
    public void callBack(String message) {
        System.out.println("Type: "+noticeBasicType+", Message: " + message);
    }
}
