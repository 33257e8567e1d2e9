/*
 * Fourteen transaction kinds, covering rewards, payments, purchases, point buying, redemption,
 * adjustments and refunds.
 */
package com.talrevex.petquest.Enums;

public enum TransactionType {
    RegistReward,
    LoginReward,
    Pay,
    Purchase,
    ReferralReward,
    CompletePet,
    BecomeSuperReward,
    CompleteProfileReward,
    BuyPoint,
    AskMore,
    AuthQueryView,
    Redeem,
    Adjust,
    Refund
}
