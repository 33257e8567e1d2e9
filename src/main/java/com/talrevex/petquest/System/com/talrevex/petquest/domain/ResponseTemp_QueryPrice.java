package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.ResponseTemp;

/**
 * 网络链接接收数据模板
 * T {@link QueryPrice QueryPrice:价格单位}
 */

public class ResponseTemp_QueryPrice extends ResponseTemp<QueryPrice> {
}
