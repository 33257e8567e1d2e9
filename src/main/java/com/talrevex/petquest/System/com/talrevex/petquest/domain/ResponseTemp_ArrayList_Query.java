/*
 * Fixes the ResponseTemp payload type to an ArrayList of Query objects.
 */
package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;

public class ResponseTemp_ArrayList_Query extends ResponseTemp<ArrayList<Query>> {
}
