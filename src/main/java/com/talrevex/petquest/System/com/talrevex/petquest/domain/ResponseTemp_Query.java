package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;

/**
 * 网络链接接收数据模板
 * T {@link Query Query:问题}
 */

public class ResponseTemp_Query extends ResponseTemp<Query>{
}
