/*
 * Maps a pet category to JSON and to a local ORMLite table keyed by the server id, with a name and
 * an English name as its columns.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 宠物大类（狗、猫）。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class PetType extends DataObject {

    /**
     * Reached through getName and setName because useGetSet is set, so those methods must keep
     * their names.
     */
    @DatabaseField(useGetSet = true)
    private String name;

    /**
     * 英文名，如 Dog、Cat
     */
    @DatabaseField(useGetSet = true)
    private String name_en;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }
}
