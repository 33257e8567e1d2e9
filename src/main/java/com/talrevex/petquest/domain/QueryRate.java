package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户对询问的评价。
 * A complaint about an unsolved query carries only the content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class QueryRate extends DataObject {

    /**
     * 评分 1-5，null when not rated
     */
    @DatabaseField(useGetSet = true)
    private Integer rate;

    /**
     * 评价内容
     */
    @DatabaseField(useGetSet = true)
    private String content;

    public Integer getRate() {
        return rate;
    }

    public void setRate(Integer rate) {
        this.rate = rate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
