/*
 * The three payment channels an order can be typed with.
 */
package com.talrevex.petquest.Enums;

public enum OrderType {
    Paypal,
    WX,
    Alipay
}
