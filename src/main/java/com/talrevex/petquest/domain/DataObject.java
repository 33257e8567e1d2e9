package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.Date;

/**
 * 所有数据对象的基类：服务器给出的 id，以及创建、更新时间。
 * Two objects are equal when they are of the same class and carry the same non-null id, so lists
 * find a fetched copy with indexOf.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DataObject implements Serializable {

    /**
     * The server's id, also the table key; it is not generated locally.
     */
    @DatabaseField(id = true)
    protected Integer id;

    @DatabaseField(useGetSet = true)
    protected Date createTime;

    @DatabaseField(useGetSet = true)
    protected Date updateTime;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * An object without an id equals only itself.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass() || id == null) {
            return false;
        }
        return id.equals(((DataObject) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
