/*
 * Concrete ResponseTemp subtype whose payload is an ArrayList of PetType entries.
 */
package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.PetType;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;

public class ResponseTemp_ArrayList_PetType extends ResponseTemp<ArrayList<PetType>> {
}
