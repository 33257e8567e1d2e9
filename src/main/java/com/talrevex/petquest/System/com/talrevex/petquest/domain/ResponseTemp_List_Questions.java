package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.Questions;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.List;

/**
 * Fixes the ResponseTemp payload type to a List of Questions.
 */
public class ResponseTemp_List_Questions extends ResponseTemp<List<Questions>>{
}
