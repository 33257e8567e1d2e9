package com.talrevex.petquest.Enums;

public enum Appetite {
    Normal, // 正常
    Decreased, // 减退
    Poor, // 差
    NoAppetite // 拒食
}
