/*
 * Three sex values: Male, Female and Secret.
 */
package com.talrevex.petquest.Enums;

public enum Sex {
    Male,
    Female,
    Secret
}
