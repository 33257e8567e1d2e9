package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.UserCoupon;

import java.util.List;
import java.util.Map;

/**
 * Response wrapper whose payload maps Integer keys to lists of UserCoupon entries.
 */
public class ResponseTemp_Map_IntegerList_UserCoupon extends ResponseTemp<Map<Integer,List<UserCoupon>>>{
}
