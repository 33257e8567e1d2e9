/*
 * Two question kinds: true-or-false and choice.
 */
package com.talrevex.petquest.Enums;

public enum QuestionType {
    TrueFalse,
    Choice
}
