package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;

/**
 * Response wrapper with an untyped Object payload.
 */
public class ResponseTemp_Object extends ResponseTemp<Object> {
}
