/*
 * Lifecycle states of an order: created, accepted, rejected, withdrawn or finished.
 */
package com.talrevex.petquest.Enums;

public enum OrderStatus {
    Created,
    Accepted,
    Rejected,
    Withdrawn,
    Finished
}
