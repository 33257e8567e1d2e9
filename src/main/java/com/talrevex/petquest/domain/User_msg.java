/*
 * Holds one delivered notification, a Message under the JSON key msg, with its own id and times
 * from DataObject.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 发给某个用户的一条通知；createTime is when it was sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User_msg extends DataObject {

    /**
     * 通知的内容
     */
    private Message msg;

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }
}
