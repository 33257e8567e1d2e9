/*
 * Pairs a pet with a selection flag that starts false, which PetListAdaptor uses for single
 * selection.
 */
package com.talrevex.petquest.Activity.NewQuery;

import com.talrevex.petquest.domain.Pet;

public class PetWithSelect {

    Pet pet;
    Boolean select = false;

    public Pet getPet() {
        return pet;
    }

    public void setPet(Pet pet) {
        this.pet = pet;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
}
