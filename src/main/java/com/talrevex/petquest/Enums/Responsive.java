/*
 * Five levels of responsiveness, two of them glossed by inline comments.
 */
package com.talrevex.petquest.Enums;

public enum Responsive {
    QAR,
    BAR,
    Depressed, // 抑郁
    Obtunded,
    Comatose // 昏迷
}
