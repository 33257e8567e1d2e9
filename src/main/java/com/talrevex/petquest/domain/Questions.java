/*
 * Holds a daily sign-in question with its text, its Answers choices and an explanation, all mapped
 * from JSON with unknown keys skipped.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 每日签到的问题。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Questions extends DataObject {

    /**
     * 题目
     */
    private String content;

    /**
     * 选项
     */
    private List<Answers> ans;

    /**
     * 答题后显示的解释
     */
    private String explanation;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Backs the JSON key ans; it is null when the key is missing, so callers cannot assume a list.
     */
    public List<Answers> getAns() {
        return ans;
    }

    public void setAns(List<Answers> ans) {
        this.ans = ans;
    }

    public String getExplanation() {
        return explanation;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }
}
