/*
 * Gives TransactionRecord collections a distinct ArrayList type, and both constructors only
 * delegate to ArrayList.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.TransactionRecord;

import java.util.ArrayList;
import java.util.List;

public class TransactionRecordList extends ArrayList<TransactionRecord> {
    /**
     * An empty myList yields an empty list, and null throws NullPointerException.
     */
    public TransactionRecordList(List<TransactionRecord> myList) {
        super(myList);
    }

    public TransactionRecordList() {
    }
}
