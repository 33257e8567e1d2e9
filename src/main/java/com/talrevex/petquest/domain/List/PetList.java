/*
 * Gives a list of Pet its own ArrayList type, built empty or copied from another list.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.Pet;

import java.util.ArrayList;
import java.util.List;

public class PetList extends ArrayList<Pet> {
    public PetList (List <Pet> petList){
        super(petList);
    }

    public PetList(){

    }
}
