/*
 * Holds the draft of a new query across the steps of the flow: query, pay body, price list and
 * photo paths sit in static fields, so every instance shares them. Query and pay body are also
 * saved as JSON strings in the application's string cache under "query" and "paybody", and their
 * getters fall back to that cache and then to new objects, so callers always get a non-null value.
 */
package com.talrevex.petquest.Activity.NewQuery;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vincentbrison.openlibraries.android.dualcache.lib.DualCache;
import com.talrevex.petquest.System.PetQuestApplication;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;

import java.io.IOException;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class NewQueryData {

    //业务数据
    static Query query;
    static List<QueryPrice> queryPriceList;
    static PayBody payBody;
    @App
    PetQuestApplication application;

    //照片
    static List<String> images;

    public static List<String> getImages() {
        return images;
    }

    public static void setImages(List<String> images) {
        NewQueryData.images = images;
    }

    /**
     * Returns null when the label is missing or its JSON can't be read into targetClass; read
     * errors are swallowed.
     */
    private<T> T getCache(String label, Class<T> targetClass)
    {
        T result = null;
        try{
            DualCache<String> cache = application.getStringCache();
            String temp = cache.get(label);
            if(temp != null)
            {
                ObjectMapper objectMapper = new ObjectMapper();
                result = objectMapper.readValue(temp,targetClass);
            }
        }
        catch(JsonMappingException e){
        }
        catch(JsonParseException e)
        {
        }
        catch(IOException e)
        {
        }
        return result;
    }

    /**
     * Stores only values that are set: each non-null field has its entry deleted and a fresh JSON
     * copy written, while a null field leaves its cached entry untouched.
     */
    public void cacheAll()
    {
        if(query != null)
        {
            deleteCache("query");
            cache("query",query);
        }
        if(payBody != null)
        {
            deleteCache("paybody");
            cache("paybody",payBody);
        }
    }

    /**
     * If Jackson can't serialise the object, nothing is written under the label.
     */
    private void cache(String label,Object object)
    {
        try {
            DualCache<String> cache = application.getStringCache();
            ObjectMapper objectMapper = new ObjectMapper();
            String temp = objectMapper.writeValueAsString(object);
            cache.put(label, temp);
        }
        catch (JsonProcessingException e) {
        }
    }

    /**
     * Lookup order is the static field, then the cached JSON, then an empty Query; the result
     * stays in the static field so later calls skip the cache.
     */
    public Query getQuery() {
        if(query == null)
        {
            query = getCachedQuery();
            if(query == null)
            {
                query = new Query();
            }
        }
        return query;
    }

    private void deleteCache(String label)
    {
        application.getStringCache().delete(label);
    }

    /**
     * Removes both stored entries but not the static fields, so getQuery and getPayBody keep
     * returning the in-memory draft.
     */
    public void deleteAllCache()
    {
        application.getStringCache().delete("query");
        application.getStringCache().delete("paybody");
    }

    public Query getCachedQuery()
    {
        return getCache("query",Query.class);
    }

    public PayBody getCachedPayBody()
    {
        return getCache("paybody",PayBody.class);
    }

    public void setQuery(Query queryin) {
        this.query = queryin;
        // Writes through to the cache at once instead of waiting for cacheAll.
        cache("query",queryin);
    }

    public List<QueryPrice> getQueryPriceList() {
        return queryPriceList;
    }

    /**
     * The price list lives only in memory and is never cached.
     */
    public void setQueryPriceList(List<QueryPrice> queryPriceList) {
        this.queryPriceList = queryPriceList;
    }

    public PayBody getPayBody() {
        if(payBody == null)
        {
            payBody = getCachedPayBody();
            if(payBody == null)
            {
                payBody = new PayBody();
                // A new pay body starts with the user the application has cached.
                payBody.setUser(application.getCachedUser());
            }

        }return payBody;
    }

    public void setPayBody(PayBody payBody) {
        this.payBody = payBody;
        cache("paybody",payBody);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
