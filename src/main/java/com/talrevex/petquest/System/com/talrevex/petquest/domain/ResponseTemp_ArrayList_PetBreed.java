/*
 * Concrete ResponseTemp subtype whose payload is an ArrayList of PetBreed entries.
 */
package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.PetBreed;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;

public class ResponseTemp_ArrayList_PetBreed extends ResponseTemp<ArrayList<PetBreed>> {
}
