package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UserCoupon;

import java.util.List;

/**
 * Response wrapper whose payload is a List of UserCoupon entries.
 */
public class ResponseTemp_List_UserCoupon extends ResponseTemp<List<UserCoupon>> {
}
