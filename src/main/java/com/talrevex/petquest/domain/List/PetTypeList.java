/*
 * Gives PetType collections their own ArrayList type with no extra methods.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.PetType;

import java.util.ArrayList;
import java.util.List;

public class PetTypeList extends ArrayList<PetType> {
    /**
     * Elements keep myList's iteration order, and the objects themselves are shared rather than
     * cloned.
     */
    public PetTypeList(List<PetType> myList) {
        super(myList);
    }

    public PetTypeList() {
    }
}
