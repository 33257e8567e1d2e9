package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.QueryReply;
import com.talrevex.petquest.domain.ResponseTemp;

/**
 *问题回复
 */
public class ResponseTemp_QueryReply extends ResponseTemp<QueryReply> {
}
