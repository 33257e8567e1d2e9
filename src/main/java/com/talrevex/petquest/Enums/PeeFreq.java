package com.talrevex.petquest.Enums;

public enum PeeFreq {
    Normal, // 正常
    Low, // 少
    High // 多
}
