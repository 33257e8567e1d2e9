/*
 * An ArrayList subtype for PetBreed elements, created empty or from an existing list.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.PetBreed;

import java.util.ArrayList;
import java.util.List;

public class PetBreedList extends ArrayList<PetBreed> {
    /**
     * Later adds or removes on myList do not affect this copy.
     */
    public PetBreedList(List<PetBreed> myList) {
        super(myList);
    }

    public PetBreedList() {
    }
}
