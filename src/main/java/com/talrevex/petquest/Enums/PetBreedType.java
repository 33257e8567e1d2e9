/*
 * Whether a pet is of mixed breed or purebred.
 */
package com.talrevex.petquest.Enums;

public enum PetBreedType {
    MixBreed,
    PureBred
}
