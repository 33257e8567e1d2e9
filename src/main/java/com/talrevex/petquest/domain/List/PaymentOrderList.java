/*
 * Gives a list of PaymentOrder objects its own concrete type, built empty or from another list.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.PaymentOrder;

import java.util.ArrayList;
import java.util.List;

public class PaymentOrderList extends ArrayList<PaymentOrder> {

    /**
     * Copies the given list's elements; a null list throws NullPointerException.
     */
    public PaymentOrderList(List<PaymentOrder> list) {
        super(list);
    }
    public PaymentOrderList(){
        super();
    }
}
