package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.ResponseTemp;

import java.util.Map;

/**
 * Response wrapper carrying a Map from String to String.
 */
public class ResponseTemp_Map_StringString extends ResponseTemp<Map<String,String>>{
}
