/*
 * Records one assignment of a query from one User to another, with a time, in its own ORMLite
 * table; Query inserts it through foreignAutoCreate.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable
@JsonIgnoreProperties(ignoreUnknown = true)
public class QueryAssign implements Serializable {

    /**
     * Null until the row is inserted; ORMLite then fills it from the database-generated key, and
     * this null is what lets Query's auto-create know to insert.
     */
    @DatabaseField(generatedId = true)
    Integer id;
    /*指派人*/
    @DatabaseField(foreign = true, useGetSet = true)
    private User assignFrom;
    /*被委派人*/
    @DatabaseField(foreign = true, useGetSet = true)
    private User assignTo;
    /*指派时间*/
    @DatabaseField(useGetSet = true)
    private Date assignTime;

    public User getAssignFrom() {
        return assignFrom;
    }

    public void setAssignFrom(User assignFrom) {
        this.assignFrom = assignFrom;
    }

    public User getAssignTo() {
        return assignTo;
    }

    public void setAssignTo(User assignTo) {
        this.assignTo = assignTo;
    }

    public Date getAssignTime() {
        return assignTime;
    }

    public void setAssignTime(Date assignTime) {
        this.assignTime = assignTime;
    }
}
