/*
 * Concrete ResponseTemp subtype with an ArrayList of QueryPrice as its payload.
 */
package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;

public class ResponseTemp_ArrayList_QueryPrice extends ResponseTemp<ArrayList<QueryPrice>>{
}
