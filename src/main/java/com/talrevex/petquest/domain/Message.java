/*
 * Holds a notification's title, type, parameter and read flag; getTypes and setTypes tie the type
 * to the JSON key types, and param stays a string even when it carries a query id.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 通知的内容。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Message extends DataObject {

    /**
     * 通知的类型；a tap opens the query only for QueryReply.
     */
    public enum Type_enum {
        /**
         * The only constant, so by default Jackson reads just the string QueryReply into types;
         * any other type name has no constant to map to.
         */
        QueryReply
    }

    /**
     * 标题
     */
    private String title;

    /**
     * 通知的类型
     */
    private Type_enum types;

    /**
     * 参数；回复通知时为询问的 id
     */
    private String param;

    /**
     * 是否已读
     */
    private boolean read;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Type_enum getTypes() {
        return types;
    }

    public void setTypes(Type_enum types) {
        this.types = types;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
