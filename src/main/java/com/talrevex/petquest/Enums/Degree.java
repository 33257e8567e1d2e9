package com.talrevex.petquest.Enums;

public enum Degree {
    Bachelor, // 本科
    MasterCandidate, // 在读硕士
    Master, // 硕士
    PHDCandidate, // 在读博士
    PHD // 博士
}
