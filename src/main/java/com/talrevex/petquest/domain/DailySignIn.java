/*
 * Records one daily sign-in by its date; unknown JSON keys are skipped and, as a DataObject, it
 * also carries an id and times.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 一次每日签到。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DailySignIn extends DataObject {

    /**
     * 签到日期
     */
    private Date date;

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
