package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.PureValue;
import com.talrevex.petquest.domain.ResponseTemp;

/**
 * Response wrapper whose payload type is fixed to a PureValue.
 */
public class ResponseTemp_PureValue extends ResponseTemp<PureValue> {
}
