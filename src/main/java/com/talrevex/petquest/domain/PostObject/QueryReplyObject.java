package com.talrevex.petquest.domain.PostObject;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.User;

/**
 * 创建回复（追问、补充）时提交的内容。
 * Unlike QueryReply, the query is written to JSON, so the server knows which query the reply
 * belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryReplyObject {

    User owner;

    Query query;

    String content;

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    public Query getQuery() {
        return query;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
