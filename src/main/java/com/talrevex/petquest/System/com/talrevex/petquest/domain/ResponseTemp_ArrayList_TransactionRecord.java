/*
 * Concrete subtype that fixes ResponseTemp's payload to ArrayList<TransactionRecord> and keeps
 * that type visible to reflection despite erasure.
 */
package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.TransactionRecord;

import java.util.ArrayList;

public class ResponseTemp_ArrayList_TransactionRecord extends ResponseTemp<ArrayList<TransactionRecord>>{
}
