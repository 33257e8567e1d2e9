package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.Questions;
import com.talrevex.petquest.domain.ResponseTemp;

/**
 * Response wrapper whose payload is a single Questions object.
 */
public class ResponseTemp_Questions extends ResponseTemp<Questions> {
}
