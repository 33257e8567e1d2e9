/*
 * One choice of a daily question, mapped from JSON with unknown keys skipped; as a DataObject it
 * equals another answer only by a shared id.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 每日问题的选项；选中的一项作为答案提交。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Answers extends DataObject {

    /**
     * 选项文字
     */
    private String selection;

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }
}
