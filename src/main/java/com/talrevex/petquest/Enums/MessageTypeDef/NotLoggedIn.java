package com.talrevex.petquest.Enums.MessageTypeDef;

/**
 * 这个类单纯表示返回码是NotLoggedIn，不会有返回数据的含义。
 */
public class NotLoggedIn {
}
