/*
 * Maps a pet breed to JSON and to a local ORMLite table keyed by the server id from DataObject,
 * with name, English name and image address as columns.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 宠物品种。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class PetBreed extends DataObject {

    @DatabaseField(useGetSet = true)
    private String name;

    /**
     * With useGetSet, ORMLite goes through getName_en and setName_en, the same pair Jackson reads
     * as the key name_en.
     */
    @DatabaseField(useGetSet = true)
    private String name_en;

    /**
     * 品种图片的地址
     */
    @DatabaseField(useGetSet = true)
    private String img;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
