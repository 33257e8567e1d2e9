/*
 * Records one action on a user coupon with a free-text detail, and is read from JSON that may
 * contain unknown fields.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class CouponRecord extends DataObject {
    /**
     * Back side of a Jackson reference pair: it is left out of output and filled from the owning
     * coupon while reading.
     */
    @JsonBackReference
    UserCoupon userCoupon;

    Action action;

    String detail;

    public UserCoupon getUserCoupon() {
        return userCoupon;
    }

    public void setUserCoupon(UserCoupon userCoupon) {
        this.userCoupon = userCoupon;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Only a setter exists, so Jackson can read action from JSON.
     */
    public void setAction(Action action) {
        this.action = action;
    }

    public static  enum Action {
        Get, RunOut, Invalid,Deleted,Use
    }
}
