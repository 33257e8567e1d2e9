/*
 * An ArrayList subclass for Query elements, adding no methods of its own.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.Query;

import java.util.ArrayList;
import java.util.List;

public class QueryList extends ArrayList<Query> {
    public QueryList(List<Query> myList) {
        super(myList);
    }

    /**
     * Starts empty, with ArrayList's default capacity.
     */
    public QueryList() {
    }
}
