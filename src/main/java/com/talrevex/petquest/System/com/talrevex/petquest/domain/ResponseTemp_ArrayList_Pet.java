/*
 * Response wrapper whose payload type is fixed to an ArrayList of Pet.
 */
package com.talrevex.petquest.System.com.talrevex.petquest.domain;

import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.ResponseTemp;

import java.util.ArrayList;

public class ResponseTemp_ArrayList_Pet extends ResponseTemp<ArrayList<Pet>>{
}
