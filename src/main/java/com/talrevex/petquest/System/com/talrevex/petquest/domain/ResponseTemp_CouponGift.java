package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.CouponGift;
import com.talrevex.petquest.domain.ResponseTemp;

/**
 * Response wrapper whose payload type is fixed to a single CouponGift.
 */
public class ResponseTemp_CouponGift extends ResponseTemp<CouponGift> {
}
