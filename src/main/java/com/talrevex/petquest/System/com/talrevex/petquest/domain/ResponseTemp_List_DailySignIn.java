package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.DailySignIn;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.List;

/**
 * Concrete ResponseTemp subtype whose payload is a List of DailySignIn entries.
 */
public class ResponseTemp_List_DailySignIn extends ResponseTemp<List<DailySignIn>> {
}
