package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.TimeRecordObject;

/**
 * Response wrapper whose payload type is fixed to one TimeRecordObject.
 */
public class ResponseTemp_TimeRecordObject extends ResponseTemp<TimeRecordObject> {
}
