package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * 宠物的预防记录（疫苗、驱虫、肠虫、心丝虫）。
 * The pet is the back reference of Pet's record lists: JSON leaves it out and sets it from the
 * enclosing pet, and the table keeps it as pet_id for Pet's foreign collections.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeRecordObject extends DataObject {

    @JsonBackReference
    @DatabaseField(foreign = true, useGetSet = true)
    protected Pet pet;

    /**
     * 记录时间
     */
    @DatabaseField(useGetSet = true)
    protected Date recordTime;

    /**
     * How the record relates to the query, such as "after" or "full_after"; null when not set.
     */
    @DatabaseField(useGetSet = true)
    protected String relation;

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

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }
}
