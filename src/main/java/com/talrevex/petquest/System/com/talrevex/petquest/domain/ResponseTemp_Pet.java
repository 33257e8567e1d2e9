package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.ResponseTemp;

/**
 * Response wrapper whose payload is a single Pet.
 */
public class ResponseTemp_Pet extends ResponseTemp<Pet> {
}
