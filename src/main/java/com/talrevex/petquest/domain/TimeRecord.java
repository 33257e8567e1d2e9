package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * 添加或删除一条预防记录时发送的记录。
 * Unlike TimeRecordObject its pet is written to JSON, so the server learns which pet the record
 * belongs to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeRecord extends DataObject {

    private Pet pet;

    private Date recordTime;

    public Pet getPet() {
        return pet;
    }

    public void setPet(Pet pet) {
        this.pet = pet;
    }

    public Date getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(Date recordTime) {
        this.recordTime = recordTime;
    }
}
