package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.PostObject.OrderBody;
import com.talrevex.petquest.domain.ResponseTemp;

/**
 * Response wrapper whose payload type is fixed to an OrderBody.
 */
public class ResponseTemp_OrderBody extends ResponseTemp<OrderBody> {
}
