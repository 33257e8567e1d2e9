package com.talrevex.petquest.Enums;

public enum DietType {
    Commercial, // 商业粮
    Homemade, // 自制粮
}
