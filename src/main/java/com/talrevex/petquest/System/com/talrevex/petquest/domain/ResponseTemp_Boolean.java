package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;

/**
 * 网络链接接收数据模板
 * T {@link Boolean Boolean:布尔类型值}
 */

public class ResponseTemp_Boolean extends ResponseTemp<Boolean> {
}
