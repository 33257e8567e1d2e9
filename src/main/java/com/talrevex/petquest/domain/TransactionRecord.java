/*
 * Holds one 萌豆 movement of its owner, mapped from JSON only as the class has no table annotation,
 * with its kind as a TransactionType and its amount.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.talrevex.petquest.Enums.TransactionType;

/**
 * 萌豆收支记录；createTime is when it happened.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionRecord extends OwnedObject {

    /**
     * 收支类型
     */
    private TransactionType type;

    /**
     * 萌豆数
     */
    private Integer amount;

    public TransactionType getType() {
        return type;
    }

    public void setType(TransactionType type) {
        this.type = type;
    }

    /**
     * Integer, so it is null when JSON omits amount.
     */
    public Integer getAmount() {
        return amount;
    }

    public void setAmount(Integer amount) {
        this.amount = amount;
    }
}
