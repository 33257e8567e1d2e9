package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

/**
 * 属于某个用户的数据对象。
 * The owner is stored as its id in the column owner_id, which queries filter on; after a load only
 * the owner's id is filled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OwnedObject extends DataObject {

    @DatabaseField(foreign = true, columnName = "owner_id", useGetSet = true)
    protected User owner;

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }
}
