/*
 * Carries a vet's answer count; unlike the DataObject types it has no id, so equality is plain
 * object identity.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * 兽医的回答统计。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VetInfo implements Serializable {

    /**
     * 回答过的问题数
     */
    private Integer total;

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
