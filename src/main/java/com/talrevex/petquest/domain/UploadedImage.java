/*
 * Maps an uploaded image to JSON and to an ORMLite table keyed by the server id; User also keeps
 * one whole, serialized into a column, as its avatar.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 上传的图片。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class UploadedImage extends DataObject {

    /**
     * 图片地址，可以是相对路径
     */
    @DatabaseField(useGetSet = true)
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
