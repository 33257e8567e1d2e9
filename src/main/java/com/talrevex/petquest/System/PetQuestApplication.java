/*
 * Keeps the signed-in user, session cookie and SID in static fields, mirrors them into shared
 * preferences, and hands out the REST client with its error handler attached. Sync methods call
 * the server and upsert pets and queries by id into ORMLite tables. Prices, vet lists, first blog
 * pages, the user and the query being edited sit in lazily built DualCache instances under fixed
 * keys such as "my", "current", "charge" and "vetlist". Reads fall back from memory to cache to
 * preferences, and a value found in a later layer is copied back into the earlier ones. Most calls
 * store server data only when the response status has error code 0, and every SQL failure is
 * reported to analytics and then swallowed.
 */
package com.talrevex.petquest.System;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.igexin.sdk.PushManager;
import com.j256.ormlite.dao.Dao;
import com.umeng.analytics.MobclickAgent;
import com.vincentbrison.openlibraries.android.dualcache.lib.DualCache;
import com.vincentbrison.openlibraries.android.dualcache.lib.DualCacheBuilder;
import com.vincentbrison.openlibraries.android.dualcache.lib.DualCacheContextUtils;
import com.talrevex.petquest.Enums.QueryStatus;
import com.talrevex.petquest.domain.Blog;
import com.talrevex.petquest.domain.List.BlogList;
import com.talrevex.petquest.domain.List.QueryPriceList;
import com.talrevex.petquest.domain.List.UserList;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.User;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.androidannotations.ormlite.annotations.OrmLiteDao;
import org.androidannotations.rest.spring.annotations.RestService;

@EApplication
public class PetQuestApplication extends Application {
    /**
     * Static, so one value serves the whole process; getUser fills it lazily from cache,
     * preferences or server, and setUser and updateCurrentUser overwrite it.
     */
    public static User user = null;
    /**
     * When this is null, getCookie reloads it from the cookie preference and getCachedCookie reads
     * the "cookie" key of the private "PetQuest" file.
     */
    public static String cookie = null;
    /**
     * Loaded from the SID preference on the first getSID call that finds it null.
     */
    public static String SID = null;

    /**
     * Injected by AndroidAnnotations; go through getApi(), which attaches apiErrorHandler again
     * before each use.
     */
    @RestService
    API api;
    /**
     * These cache fields stay null until their matching getter has built them, so always read them
     * through the getters.
     */
    public DualCache<UserList> userCache;
    public DualCache<Pet> petCache;
    public DualCache<Query> queryCache;
    public DualCache<QueryPriceList> queryPriceCache;
    public DualCache<BlogList> blogCache;
    public DualCache<String> stringCache;


    public Toast toast;

    /**
     * Holds the JSON copies of the user and current query, plus the cookie, SID and the blog
     * filter that readBlogs uses.
     */
    @Pref
    Preferences_ pref;

    /**
     * Both DAOs share one DatabaseHelper; the sync methods upsert server rows into them by id.
     */
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<Pet,Integer> petDao;
    @OrmLiteDao(helper = DatabaseHelper.class)
    Dao<Query,Integer> queryDao;
    /**
     * In-memory copy of the query being edited; getCurrentQuery falls back to the "current" cache
     * entry and then to the currentQuery preference.
     */
    Query currentQuery;

    @Bean
    APIErrorHandler apiErrorHandler;

    /**
     * Runs once injection is finished, so the REST client sends its errors to apiErrorHandler from
     * the first call.
     */
    @AfterInject
    public void afterInject(){
        api.setRestErrorHandler(apiErrorHandler);
    }


    /**
     * An SQL failure is reported and then swallowed, so the caller cannot tell whether the row was
     * stored.
     */
    public void createOrUpdateQuery(Query query) {
        try {
            queryDao.createOrUpdate(query);
        }
        catch (SQLException e){
            MobclickAgent.reportError(this,e);
        }
    }

    public Dao<Pet, Integer> getPetDao() {
        return petDao;
    }

    public Dao<Query, Integer> getQueryDao() {
        return queryDao;
    }

    /**
     * Runs the three syncs in order on the calling thread, and each one makes a synchronous REST
     * call.
     */
    public void syncMyData(){
        syncPets();
        syncMyQuery();
        syncClassicQuery();
    }
    /**
     * Fetches the classic queries, then marks as typical and upserts each one that is missing
     * locally or stale. On a zero status it returns the server list even when some entries were
     * skipped; otherwise, or after an SQL failure, it returns null.
     */
    public  List<Query> syncClassicQuery(){
        Date currentTime = new Date();
        try {
            ResponseTemp<ArrayList<Query>> classicQuery = getApi().getClassicQuery();
            if (classicQuery != null && classicQuery.getStatus().getError()==0) {
                List<Query> queryList = classicQuery.getResult();
                if (queryList != null && queryList.size() != 0) {
                    for (Query query : queryList) {
                        // Example: a stored copy updated 3 days ago is 259,200,000 ms old, under
                        // the 604,800,000 ms week, so it is kept; a missing copy or one with no
                        // update time is always written.
                        Query temp = queryDao.queryForId(query.getId());
                        // Locally stored classic queries are refreshed at most once a week.
                        if (temp == null || temp.getUpdateTime() == null || currentTime.getTime() - temp.getUpdateTime().getTime() >= (long) 7 * 24 * 60 * 60 * 1000) {
                            query.setTypical(true);
                            queryDao.createOrUpdate(query);
                        }
                    }
                }
                // Only the status decides this return, so an empty server list comes back as it
                // is.
                return queryList;
            }
        }
        catch (SQLException e){
            MobclickAgent.reportError(this,e);
        }
        return null;

    }
    /**
     * Downloads the cached user's own queries and upserts each one. It returns null when no user
     * is cached, and otherwise returns the raw response even when its status carries an error. An
     * SQL failure partway through leaves the earlier rows written.
     */
    public  ResponseTemp<ArrayList<Query>> syncMyQuery(){
        ResponseTemp<ArrayList<Query>> queryList = null;
        try {
            if (getCachedUser() != null) {
                queryList = getApi().getQueryList(getCachedUser().getId());
                if (queryList != null && queryList.getStatus().getError()==0) {
                    List<Query> myQueryList = queryList.getResult();
                    if (myQueryList != null) {
                        for (Query query : myQueryList) {
                            Query temp = queryDao.queryForId(query.getId());
                            // The stored firstEnter value is copied onto the server copy first,
                            // because the upsert would otherwise replace it.
                            if (temp != null && temp.getFirstEnter() != null) {
                                query.setFirstEnter(temp.getFirstEnter());
                            }
                            queryDao.createOrUpdate(query);
                        }
                    }
                }
            }
        }
        catch (SQLException e){
            MobclickAgent.reportError(this,e);
        }
        return  queryList;
    }
    /**
     * Reads the local database only: the cached user's queries whose status is none of Closed,
     * Solved or Unsolved. Returns null if the database query fails.
     */
    public List<Query> getOngoingQueryList(){
        List<Query> ongoingQuery = null;
        try {
            ongoingQuery = getQueryDao().queryBuilder().where().eq("owner_id", getCachedUser().getId()).and().ne("status", QueryStatus.Closed).and().ne("status", QueryStatus.Solved).and().ne("status", QueryStatus.Unsolved).query();

        } catch (SQLException e) {

            MobclickAgent.reportError(this,e);
        }
        return ongoingQuery;
    }

    /**
     * Upserts every pet in the server's list and returns the response on success. It returns null
     * when no user is cached, the status has an error, or an SQL failure occurs. Only upserts run,
     * so local pets missing from the server list stay.
     */
    public  ResponseTemp<ArrayList<Pet>>   syncPets(){
        try {
            if (getCachedUser() != null) {
                ResponseTemp<ArrayList<Pet>> petsResponse;
                petsResponse = getApi().getPetList();
                // 获取宠物数据。

                if (petsResponse != null && petsResponse.getStatus().getError()==0) {
                    List<Pet> petList = petsResponse.getResult();
                    if (petList != null) {
                        for (Pet pet : petList) {
                            petDao.createOrUpdate(pet);

                        }
                    }
                    return petsResponse;
                }
            }
        }
        catch (SQLException e){
            MobclickAgent.reportError(this,e);
        }
        return null;
    }

    /**
     * Lookup order is memory, then the "current" cache entry, then JSON in the currentQuery
     * preference. A value found in the cache or the preference goes back through setCurrentQuery.
     */
    public Query getCurrentQuery(){
        if(currentQuery!=null) {
            return currentQuery;
        }
        else{
            Query query = getQueryCache().get("current");
            if(query!=null){
                currentQuery = query;
            }
            else{
                String currentQueryString = this.pref.currentQuery().getOr(null);
                if(currentQueryString!=null){
                    ObjectMapper objectMapper = new ObjectMapper();
                    try {
                        currentQuery= objectMapper.readValue(currentQueryString, Query.class);
                    } catch (IOException e) {
                        // Unparseable stored JSON leaves currentQuery null, so the method returns
                        // null.
                        MobclickAgent.reportError(this,e);
                    }
                }
            }
            if(currentQuery!=null){
                setCurrentQuery(currentQuery);
            }
        return currentQuery;
        }
    }

    /**
     * Replaces the in-memory value and the "current" cache entry. For a non-null query the
     * preference copy is then removed, which leaves the cache entry as the persisted copy.
     */
    public void setCurrentQuery(Query currentQuery) {
        this.currentQuery = currentQuery;
        // Deleting first makes the put a full replacement, and with a null query the entry stays
        // deleted.
        getQueryCache().delete("current");
        if(currentQuery!=null) {

            getQueryCache().put("current", currentQuery);

            this.pref.edit().currentQuery().remove().apply();
        } else{
            ObjectMapper objectMapper = new ObjectMapper();
            String queryJson = null;
            try {
                queryJson = objectMapper.writeValueAsString(currentQuery);
                this.pref.edit().currentQuery().put(queryJson).apply();
            } catch (JsonProcessingException e) {
            }
        }

    }

    /**
     * Lookup order: the static field, then the "my" user cache entry, then JSON in the user
     * preference, then the server when fetch is true and a non-blank cookie is set. A user found
     * in any later source is written back into the earlier layers.
     */
    public User getUser(@Nullable Boolean fetch){
        if(user!=null){
            //If a user is not null, it's just ok.
            return  user;
        }
        else{
            //If not, get user from cache
            List<User> userArrayList = getUserCache().get("my");
            // The entry is stored as a one-element list, and any other size counts as a miss.
            if(userArrayList!=null && userArrayList.size()==1){
                user=userArrayList.get(0);
                return  userArrayList.get(0);

            }
            //Third, If we could no get user at ram or disk cache, we get user from pref
            String userString = this.pref.user().getOr(null);
            if(userString!=null){
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // A parse failure falls through to the fetch step instead of returning.
                    user= objectMapper.readValue(userString,User.class);
                    UserList u = new UserList();
                    u.add(user);
                    getUserCache().delete("my");
                    getUserCache().put("my",u);
                    return user;
                } catch (IOException e) {
                }
            }

            //Fourth, check if user want to get fetch Data

            if(!fetch){
                return null;
            }
            else{
                // Fifth If we have to fetch user from server, we just check whether cookie is null or not
                if(cookie==null ||"".equalsIgnoreCase(cookie.trim())){
                    return null;
                }else{
                    ResponseTemp<User> result= getApi().getCurrentUser();
                    if(result!=null && result.getResult()!=null && result.getStatus().getError()==0) {
                        user = result.getResult();
                        // setUser fills the cache entry and the preference, so later calls are
                        // answered without the network.
                        setUser(user);
                        return  user;
                    }
                    else{
                        return null;
                    }
                }

            }
        }
    }
    /**
     * Sets one property of the current query by reflection, creating an empty query first if none
     * exists, then persists it. The setter name is "set" followed by key with its first letter
     * capitalised, so key "abc" calls setAbc. getMethod matches the value's exact runtime class,
     * so a setter declared with a primitive or supertype parameter throws NoSuchMethodException.
     * value must be non-null. Calls are serialized with setUser and prefetchVetList because all
     * three lock this object.
     */
    public synchronized void updateCurrentQuery(String key,Object value) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        if(getCurrentQuery()==null){
            setCurrentQuery(new Query());
        }
        Query query = getCurrentQuery();
        String methodName = "set"+key.substring(0,1).toUpperCase()+key.substring(1);
        Method method = query.getClass().getMethod(methodName,value.getClass());
        method.invoke(query,value);
        setCurrentQuery(query);



    }
    /**
     * Never touches the network: fetch=false limits the lookup to memory, cache and preferences.
     */
    public User getCachedUser() {
        return getUser(false);
    }

    /**
     * Writes the user to all three layers getUser reads: the static field, the "my" cache entry as
     * a one-element list, and JSON in the user preference. If serialization fails, only the
     * preference is left unchanged.
     */
    public synchronized void setUser(User user) {
        PetQuestApplication.user = user;
        UserList list = new UserList();
        list.add(user);
        getUserCache().delete("my");
        getUserCache().put("my",list);
        ObjectMapper objectMapper = new ObjectMapper();
        String userJson = null;
        try {
            userJson = objectMapper.writeValueAsString(user);
            this.pref.edit().user().put(userJson).apply();
        } catch (JsonProcessingException e) {
        }
    }

    /**
     * Attaches the error handler again on every call, then returns the shared client.
     */
    public API getApi() {
        api.setRestErrorHandler(apiErrorHandler);
        return api;
    }

    /**
     * Registers the push client id with the server, sending a platform string built from the build
     * display and a model string of brand, model and fingerprint. It returns false without a
     * request when no user is cached or cid is null, and true only for a zero error status.
     */
    public boolean bindDevice(String cid){
        if(getCachedUser()==null || cid==null){
            return  false;
        }
        else{

            String platform = "ANDROID "+ android.os.Build.DISPLAY;
            String model = android.os.Build.BRAND+" "+ android.os.Build.MODEL +"  "+ Build.FINGERPRINT;
            Map map  = new HashMap();
            map.put("platform",platform);
            map.put("model",model);
            map.put("device_id",cid);
            ResponseTemp result = getApi().bindDevice(map);
            if(result!=null && result.getStatus().getError()==0){
                return  true;
            }
            else{
                return  false;
            }
        }

    }
    /**
     * Reads the preference only while the static field is null, and keeps the result for later
     * calls.
     */
    public String getCookie(){
        if(cookie==null){
            cookie = pref.cookie().get();
        }
        return cookie;
    }

    /**
     * Also sets the static field, so getCookie returns the new value without reading preferences.
     */
    public void setCookie(String cookie) {
        PetQuestApplication.cookie = cookie;
        this.pref.edit().cookie().put(cookie).apply();
        // 在pref中保存cookie。
    }
    /**
     * Same lazy load as getCookie, but from the SID preference.
     */
    public String getSID(){
        if(SID==null){
            SID = pref.SID().get();
        }
        return SID;
    }

    public void setSID(String SID) {
        PetQuestApplication.SID = SID;
        pref.SID().put(SID);
    }

    /**
     * Built on first use with 8 * 1024 for RAM and 512 * 1024 for disk, versioned by
     * SystemConstant.VERSION; it holds "my" and "vetlist".
     */
    public DualCache<UserList> getUserCache() {
        if(userCache==null){
            userCache = new DualCacheBuilder<>("userCache", SystemConstant.VERSION, UserList.class).useDefaultSerializerInRam(8 * 1024).useDefaultSerializerInDisk(512* 1024,null);
        }
        return userCache;
    }

    /**
     * Same lazy pattern, with 32 * 1024 for RAM and 2048 * 1024 for disk.
     */
    public DualCache<Pet> getPetCache() {
        if(petCache==null){
            petCache = new DualCacheBuilder<>("petCache", SystemConstant.VERSION, Pet.class).useDefaultSerializerInRam(32 * 1024).useDefaultSerializerInDisk(2048* 1024,null);
        }
        return petCache;
    }

    /**
     * Holds the "current" entry that getCurrentQuery and setCurrentQuery use; 128 * 1024 for RAM
     * and 4096 * 1024 for disk.
     */
    public DualCache<Query> getQueryCache() {
        if(queryCache==null){
            queryCache = new DualCacheBuilder<>("queryCache", SystemConstant.VERSION, Query.class).useDefaultSerializerInRam(128 * 1024).useDefaultSerializerInDisk(4096* 1024,null);
        }
        return queryCache;
    }
    /**
     * Same lazy pattern, sized 64 * 1024 for RAM and 1024 * 1024 for disk.
     */
    public DualCache<String> getStringCache() {
        if(stringCache==null){
            stringCache = new DualCacheBuilder<>("stringCache", SystemConstant.VERSION, String.class).useDefaultSerializerInRam(64 * 1024).useDefaultSerializerInDisk(1024* 1024,null);
        }
        return stringCache;
    }

    /**
     * The signed-in user's pets as synced into the database; empty without a user.
     */
    public List<Pet> getPetList() {
        try {
            if (getCachedUser() != null) {
                // Reads the local table only, filtered by owner_id, so it shows what syncPets last
                // stored.
                return petDao.queryForEq("owner_id", getCachedUser().getId());
            }
        } catch (SQLException e) {
            MobclickAgent.reportError(this, e);
        }
        return new ArrayList<>();
    }
    /**
     * Holds the "charge" and "queryprice" entries, each wrapped in a QueryPriceList.
     */
    public DualCache<QueryPriceList> getQueryPriceCache(){
        if(queryPriceCache==null){
            queryPriceCache = new DualCacheBuilder<>("queryPriceCache",SystemConstant.VERSION,QueryPriceList.class).useDefaultSerializerInRam(8*1024).useDefaultSerializerInDisk(128*1024,null);
        }
        return queryPriceCache;
    }
    /**
     * Reads only the cache, returning whatever updateChargePrices last stored under "charge".
     */
    public List<QueryPrice> getChargePrices(){
        return getQueryPriceCache().get("charge");
    }
    /**
     * On success it replaces the "charge" entry and returns the new list. On an error status the
     * old entry is kept and null is returned.
     */
    public List<QueryPrice> updateChargePrices(){
        QueryPriceList priceList =null;
        ResponseTemp<ArrayList<QueryPrice>> responseTemp = getApi().getChargePrices();
        if(responseTemp!=null && responseTemp.getStatus().getError()==0){
            getQueryPriceCache().delete("charge");
            priceList = new QueryPriceList(responseTemp.getResult());
            getQueryPriceCache().put("charge",priceList);
        }
        return priceList;

    }
    /**
     * Holds the first page of each blog category under "manga" and "article".
     */
    public DualCache<BlogList> getBlogCache(){


        if(blogCache==null){
            blogCache = new DualCacheBuilder<>("blogCache", SystemConstant.VERSION, BlogList.class).useDefaultSerializerInRam(64 *1024).useDefaultSerializerInDisk(4096* 1024,null);
        }
        return blogCache;
    }
    /**
     * Makes two requests: getCurrentUser, then getProfile for that user's id. The first result is
     * held only in the static field and is returned as is when the profile response is null. A
     * zero-status profile replaces it and is persisted through setUser. Any non-null profile
     * response also binds the push client id when one exists. If the first request fails, the
     * cached user is returned.
     */
    public User updateCurrentUser(){
        ResponseTemp<User> responseTemp = getApi().getCurrentUser();
        if(responseTemp!=null && responseTemp.getStatus().getError()==0){
            PetQuestApplication.user = responseTemp.getResult();
            ResponseTemp<User> r = getApi().getProfile(getCachedUser().getId());
            if(r==null){
                return PetQuestApplication.user;
            }else {
                if(r.getStatus().getError()==0) {
                    PetQuestApplication.user = r.getResult();
                    setUser(PetQuestApplication.user);
                }
                PushManager pushManager = PushManager.getInstance();
                if(pushManager.getClientid(this)!=null) {
                    bindDevice(pushManager.getClientid(this));
                }

            }
            return PetQuestApplication.user;
        }else{
            return getCachedUser();
        }


    }
    /**
     * Falls back to the "cookie" key of the private "PetQuest" preference file that setCacheCookie
     * writes, without keeping the result in the static field.
     */
    public  String getCachedCookie(){
        if(cookie!=null){
            return cookie;
        }else{
            SharedPreferences preferences = getSharedPreferences("PetQuest", Context.MODE_PRIVATE);
            return preferences.getString("cookie",null);

        }
    }
    /**
     * Sets the static field and writes the "PetQuest" file asynchronously through apply.
     */
    public void setCacheCookie(String cookie){
        PetQuestApplication.cookie = cookie;
        SharedPreferences preferences  = getSharedPreferences("PetQuest",Context.MODE_PRIVATE);
                preferences.edit().remove("cookie").putString("cookie",cookie).apply();
    }
    /**
     * On success it stores the server list under "queryprice" and returns it; on an error status
     * it returns null and leaves the cache alone.
     */
    public ArrayList<QueryPrice> updateQueryPrice(){
        ResponseTemp<ArrayList<QueryPrice>> priceResponse = getApi().getQueryPriceList();
        ArrayList<QueryPrice> result = null;
        if(priceResponse!=null && priceResponse.getStatus().getError()==0){
            getQueryPriceCache().put("queryprice",new QueryPriceList(priceResponse.getResult()));
            result = priceResponse.getResult();
        }
        return result;
    }
    /**
     * Removes only "queryprice"; the "charge" entry stays.
     */
    public void evictQueryPriceCache(){
        getQueryPriceCache().delete("queryprice");
    }

    /**
     * Page 1 of either category is served from its "manga" or "article" cache entry when that
     * entry is non-empty. Any other request goes to the server, and a fetched page 1 that is
     * non-null refreshes the matching entry.
     */
    public List<Blog> readBlogs(Integer pageNumber,Integer categoryNumber){
        List<Blog> blogs = null;
        try {

        if(pageNumber==1) {
            if (categoryNumber == SystemConstant.MANGA && getBlogCache().get("manga") != null && getBlogCache().get("manga").size()!=0) {
                return getBlogCache().get("manga");

            } else if (categoryNumber == SystemConstant.ARTICLE && getBlogCache().get("article") != null && getBlogCache().get("article").size()!=0) {
                return getBlogCache().get("article");

            }
        }
            // An empty or unset blogPreference selects the unfiltered listing; any other value is
            // sent as the filter "<preference>#<category>".
            if("".equalsIgnoreCase(pref.blogPreference().getOr(""))){

                // Any category other than MANGA is requested as ARTICLE.
                if (categoryNumber == SystemConstant.MANGA){
                    blogs = getApi().listBlogByCategory(SystemConstant.MANGA,pageNumber).getResult();
                }else{
                    blogs = getApi().listBlogByCategory(SystemConstant.ARTICLE,pageNumber).getResult();
                }
                if(pageNumber==1 && categoryNumber==SystemConstant.MANGA && blogs!=null){
                    getBlogCache().put("manga",new BlogList(blogs));
                }
                else if(pageNumber==1&&categoryNumber==SystemConstant.ARTICLE&&blogs!=null){
                    getBlogCache().put("article",new BlogList(blogs));
                }

            }else{

                if(categoryNumber ==SystemConstant.MANGA){
                    blogs = getApi().getBlogsByFilter(pageNumber,SystemConstant.MANGA,pref.blogPreference().get()+"#"+String.valueOf(SystemConstant.MANGA)).getResult();
                }else{
                    blogs = getApi().getBlogsByFilter(pageNumber,SystemConstant.ARTICLE,pref.blogPreference().get()+"#"+String.valueOf(SystemConstant.ARTICLE)).getResult();
                }
                if(pageNumber==1 && categoryNumber==SystemConstant.MANGA && blogs!=null){
                    getBlogCache().put("manga",new BlogList(blogs));
                }
                else if(pageNumber==1&&categoryNumber==SystemConstant.ARTICLE&&blogs!=null){
                    getBlogCache().put("article",new BlogList(blogs));
                }
            }

        }catch (NullPointerException e){

        }
        return blogs;
    }

    /**
     * Hands the application context to DualCache before the user and query caches are built here.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        DualCacheContextUtils.setContext(getApplicationContext());
        getUserCache();
        getQueryCache();

    }
    /**
     * Android does not call onTerminate on production devices, so this removal of "blogTempCache"
     * may never run.
     */
    @Override
    public void onTerminate(){
        getBlogCache().delete("blogTempCache");
        super.onTerminate();
    }
    /**
     * Fetches one page of vets starting at position, with size entries, and replaces the "vetlist"
     * entry. getVetList reads only that entry, so it shows the page fetched last.
     */
    public synchronized boolean prefetchVetList(Integer position,Integer size) {
        ResponseTemp<ArrayList<User>> responseTemp = getApi().getVetList(position, size);
        if(responseTemp!=null && responseTemp.getStatus().getError()==0){
            getUserCache().delete("vetlist");
            getUserCache().put("vetlist",new UserList(responseTemp.getResult()));
            return true;
        }
            return false;
    }
    public List<User> getVetList(){

        return getUserCache().get("vetlist");
    }

}
