package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;

import java.util.HashMap;

/**
 * Response wrapper carrying a HashMap of String keys to String values.
 */
public class ResponseTemp_HashMap_StringString extends ResponseTemp<HashMap<String,String>>{
}
