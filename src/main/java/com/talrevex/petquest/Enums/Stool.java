package com.talrevex.petquest.Enums;

public enum Stool {
    Normal, // 正常
    Constipated, // 便秘
    Dry, // 干燥
    Diarrhea, // 腹泻
    Soft // 软便
}
