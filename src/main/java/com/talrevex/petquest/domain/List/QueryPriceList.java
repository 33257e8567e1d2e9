/*
 * Gives a list of QueryPrice its own ArrayList type, built empty or filled with the elements of a
 * given list.
 */
package com.talrevex.petquest.domain.List;

import com.talrevex.petquest.domain.QueryPrice;

import java.util.ArrayList;
import java.util.List;

public class QueryPriceList extends ArrayList<QueryPrice> {
    public QueryPriceList (List <QueryPrice> queryPriceList){
        super(queryPriceList);
    }

    public QueryPriceList(){

    }
}
