package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.CouponRecord;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.List;

/**
 *  收券列表
 */
public class ResponseTemp_List_CouponRecord extends ResponseTemp<List<CouponRecord>>{
}
