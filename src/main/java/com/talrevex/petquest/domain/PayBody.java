/*
 * Groups the data for one payment: a related id, the price, the user, an optional coupon and a
 * time-limit value. It is Serializable and ignores unknown JSON fields while reading.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayBody implements Serializable{

	protected Integer relativeId;

	protected QueryPrice queryPrice;

	protected User user;

	UserCoupon coupon;

	/**
	 * Public, yet it also has a getter and setter, so code may read or write it either way.
	 */
	public Double alterTimeLimit;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public QueryPrice getQueryPrice() {
		return queryPrice;
	}

	public void setQueryPrice(QueryPrice queryPrice) {
		this.queryPrice = queryPrice;
	}




	public Integer getRelativeId() {
		return relativeId;
	}

	public void setRelativeId(Integer relativeId) {
		this.relativeId = relativeId;
	}

	public UserCoupon getCoupon() {
		return coupon;
	}

	public void setCoupon(UserCoupon coupon) {
		this.coupon = coupon;
	}

	public Double getAlterTimeLimit() {
		return alterTimeLimit;
	}

	public void setAlterTimeLimit(Double alterTimeLimit) {
		this.alterTimeLimit = alterTimeLimit;
	}
}
