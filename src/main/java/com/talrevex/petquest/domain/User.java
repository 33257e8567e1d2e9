/*
 * Describes an account, vets included, as read from JSON and kept in a local ORMLite table keyed
 * by the server id. Plain fields are columns reached through their getters and setters; the avatar
 * is stored as one serialized object, the role as a foreign id, while vetProfile and vetInfo carry
 * no column and exist only as JSON filled them.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.talrevex.petquest.Enums.Sex;

/**
 * 用户，兽医也是用户。
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable
public class User extends DataObject {

    /**
     * 显示的名字
     */
    @DatabaseField(useGetSet = true)
    private String displayname;

    /**
     * 头衔，兽医的职称
     */
    @DatabaseField(useGetSet = true)
    private String title;

    /**
     * 头像
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE, useGetSet = true)
    private UploadedImage avatar;

    /**
     * Enum column; ORMLite by default stores the constant's name, so renaming a Sex constant no
     * longer matches stored rows.
     */
    @DatabaseField(useGetSet = true)
    private Sex sex;

    /**
     * 是否是宠物的哥哥姐姐（而不是爸爸妈妈）；null when not answered yet.
     */
    @DatabaseField(useGetSet = true)
    private Boolean younger;

    /**
     * 萌豆余额
     */
    @DatabaseField(useGetSet = true)
    private Integer balance;

    /**
     * 推荐码
     */
    @DatabaseField(useGetSet = true)
    private String referral;

    @DatabaseField(useGetSet = true)
    private String phone;

    @DatabaseField(useGetSet = true)
    private String country;

    @DatabaseField(useGetSet = true)
    private String state;

    @DatabaseField(useGetSet = true)
    private String city;

    /**
     * Only the role's id is kept after a load.
     */
    @DatabaseField(foreign = true, useGetSet = true)
    private Role role;

    /**
     * 兽医资料；null for users who are not vets. Like vetInfo it has no column.
     */
    private VetProfile vetProfile;

    /**
     * 兽医的回答统计
     */
    private VetInfo vetInfo;

    public String getDisplayname() {
        return displayname;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Stored by Java serialization in one column, which works because UploadedImage is
     * Serializable through DataObject; the image's own table is not used here.
     */
    public UploadedImage getAvatar() {
        return avatar;
    }

    public void setAvatar(UploadedImage avatar) {
        this.avatar = avatar;
    }

    public Sex getSex() {
        return sex;
    }

    public void setSex(Sex sex) {
        this.sex = sex;
    }

    /**
     * Unboxing a null here throws, so test it before using it as a boolean.
     */
    public Boolean getYounger() {
        return younger;
    }

    public void setYounger(Boolean younger) {
        this.younger = younger;
    }

    /**
     * Null when neither JSON nor the row gave a balance, so sums need a null check before
     * unboxing.
     */
    public Integer getBalance() {
        return balance;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public String getReferral() {
        return referral;
    }

    public void setReferral(String referral) {
        this.referral = referral;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The column, role_id by ORMLite's default naming for foreign fields, holds just the id.
     */
    public Role getRole() {
        return role;
    }

    public void setRole(Role role) {
        this.role = role;
    }

    /**
     * Not persisted: a user read back from the table has a null profile even if JSON had one.
     */
    public VetProfile getVetProfile() {
        return vetProfile;
    }

    public void setVetProfile(VetProfile vetProfile) {
        this.vetProfile = vetProfile;
    }

    /**
     * VetInfo is Serializable yet not stored here; only JSON fills it.
     */
    public VetInfo getVetInfo() {
        return vetInfo;
    }

    public void setVetInfo(VetInfo vetInfo) {
        this.vetInfo = vetInfo;
    }
}
