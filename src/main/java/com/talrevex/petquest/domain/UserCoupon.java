/*
 * Describes a coupon held by a user, for Jackson binding: a display name and text, a status, the
 * date it was used, a map of readable strings and a QueryPrice preview. It carries no ORMLite
 * table annotations of its own and implements Serializable.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserCoupon extends OwnedObject implements Serializable {

    /**
     * Four states; nothing in this class moves a coupon between them, so transitions are left to
     * callers.
     */
    public enum CouponStatus {
        NOT_USED, ACTIVE, USED, INVALIDATE
    }

    String description;
    String name;
    CouponStatus status;
    Date useDate;
    Map<String,String> readable;
    QueryPrice preview;

    public Map<String, String> getReadable() {
        return readable;
    }

    public void setReadable(Map<String, String> readable) {
        this.readable = readable;
    }

    public CouponStatus getStatus() {
        return status;
    }

    public void setStatus(CouponStatus status) {
        this.status = status;
    }

    public Date getUseDate() {
        return useDate;
    }

    public void setUseDate(Date useDate) {
        this.useDate = useDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public QueryPrice getPreview() {
        return preview;
    }

    public void setPreview(QueryPrice preview) {
        this.preview = preview;
    }

    public void setName(String name) {
        this.name = name;
    }
}
