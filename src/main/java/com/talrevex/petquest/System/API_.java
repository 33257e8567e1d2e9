/*
 * Implements the API interface as a blocking HTTP client. Each method builds a URL from rootUrl or
 * a fixed absolute address, optionally fills {placeholders} from a map, sends the request through
 * one shared RestTemplate and returns the deserialized ResponseTemp body. The constructor must
 * finish first, because it installs the JSON and string converters and the cookie interceptor that
 * every later call goes through. Every request method handles failure the same way: a
 * NestedRuntimeException is passed to the RestErrorHandler when one has been set and the method
 * returns null; otherwise the exception is rethrown. login is the only method that reads response
 * headers, and it copies selected Set-Cookie values into availableCookies, which getCookie and
 * setCookie expose.
 */
package com.talrevex.petquest.System;

import android.content.Context;

import com.talrevex.petquest.domain.Answers;
import com.talrevex.petquest.domain.Blog;
import com.talrevex.petquest.domain.CouponGift;
import com.talrevex.petquest.domain.CouponRecord;
import com.talrevex.petquest.domain.DailySignIn;
import com.talrevex.petquest.domain.DataObject;
import com.talrevex.petquest.domain.PayBody;
import com.talrevex.petquest.domain.Pet;
import com.talrevex.petquest.domain.PetBreed;
import com.talrevex.petquest.domain.PetType;
import com.talrevex.petquest.domain.PostObject.OrderBody;
import com.talrevex.petquest.domain.PostObject.QueryReplyObject;
import com.talrevex.petquest.domain.PureValue;
import com.talrevex.petquest.domain.Query;
import com.talrevex.petquest.domain.QueryPrice;
import com.talrevex.petquest.domain.QueryReply;
import com.talrevex.petquest.domain.Questions;
import com.talrevex.petquest.domain.ResponseTemp;
import com.talrevex.petquest.domain.TimeRecordObject;
import com.talrevex.petquest.domain.TransactionRecord;
import com.talrevex.petquest.domain.UploadedImage;
import com.talrevex.petquest.domain.User;
import com.talrevex.petquest.domain.UserCoupon;
import com.talrevex.petquest.domain.User_msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.rest.spring.api.RestErrorHandler;
import org.springframework.core.NestedRuntimeException;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Each public request method follows the same shape, so a change to error handling or URL building
 * has to be repeated in every method. Calls run on the caller's thread and block until the server
 * answers or the template throws.
 */
public final class API_
implements API
{
  /**
   * Stays null until setRestErrorHandler is called. While it is null, every request method
   * rethrows its failure instead of returning null.
   */
  private RestErrorHandler restErrorHandler;
  /**
   * Holds cookie values keyed by cookie name. setCookie and login write to it, and it is read only
   * through getCookie. A later put for the same name replaces the earlier value, so only the most
   * recent value of each cookie is kept.
   */
  private HashMap<String, String> availableCookies = new HashMap();
  /**
   * Prefix for relative endpoints. Each method appends a path that begins with '/', so
   * "/pet/myList" becomes rootUrl followed by "/pet/myList". Methods that pass an absolute address
   * never read this field, so changing it does not redirect them.
   */
  private String rootUrl = "https://www.companion-app.example/api";
  /**
   * One template shared by every request method. The constructor replaces its converters and
   * interceptors, so its behaviour is only as described here once construction has finished.
   */
  private RestTemplate restTemplate = new RestTemplate();
  
  /**
   * Configures the shared template. The context is used only to get the cookie interceptor
   * instance.
   */
  public API_(Context context)
  {
    // Clearing the default converters leaves exactly the two added below. Request and response
    // bodies can therefore only be handled as JSON or as plain strings.
    this.restTemplate.getMessageConverters().clear();
    // Added first, so Jackson is tried before the string converter for every request body and for
    // every ResponseTemp response. Domain objects and raw Maps are written as JSON objects.
    this.restTemplate.getMessageConverters().add(new MappingJackson2HttpMessageConverter());
    // Second in the list, so it only handles what Jackson does not take.
    this.restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
    // Installing a fresh mutable list means the interceptor chain holds only what is added next,
    // and gives the following add a list it can append to.
    this.restTemplate.setInterceptors(new ArrayList());
    // Every exchange made by this instance passes through this interceptor, including the
    // absolute-URL calls. getInstance_ is called once per API_ instance.
    this.restTemplate.getInterceptors().add(CookieInterceptor_.getInstance_(context));
  }
  
  /**
   * Returns null for any name that neither setCookie nor login has stored.
   */
  public String getCookie(String cookieName)
  {
    return this.availableCookies.get(cookieName);
  }
  
  /**
   * Overwrites any value login stored under the same name, and the other way round.
   */
  public void setCookie(String cookieName, String value)
  {
    this.availableCookies.put(cookieName, value);
  }
  
  /**
   * Set this before making calls if failures should be reported rather than thrown. Passing null
   * brings back rethrowing for all later calls.
   */
  public void setRestErrorHandler(RestErrorHandler restErrorHandler)
  {
    this.restErrorHandler = restErrorHandler;
  }
  
  /**
   * GET with no placeholders. The empty Object array means the URL is sent exactly as written,
   * with nothing to expand.
   */
  public ResponseTemp<User> getCurrentUser()
  {
    try
    {
      // The anonymous ParameterizedTypeReference subclass keeps the full generic type at runtime,
      // so Jackson builds a ResponseTemp holding a User instead of a generic map. getBody can
      // still be null when the response has no body.
      return this.restTemplate.exchange(this.rootUrl.concat("/login/getLoginStatus"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<User>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      // Only NestedRuntimeException is handled here. Any other runtime exception leaves the method
      // unchanged, whether or not a handler is set.
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        // With no handler set, the caller sees the original exception instead of a null result.
        throw e;
      }
    }
    // Reached only after the handler has taken the exception. A null return therefore means a
    // failure that was handled, not an empty answer.
    return null;
  }
  
  /**
   * Same no-variable GET pattern as getCurrentUser. The body is read as an ArrayList of Query.
   */
  public ResponseTemp<ArrayList<Query>> getClassicQuery()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/query/getTypical"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<Query>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Fills both placeholders from the map. For example, userId 7 and timestamp 1000 expand to
   * "?userId=7&timestamp=1000".
   */
  public ResponseTemp<List<DailySignIn>> getDailySign(Integer userId, Long timestamp)
  {
    try
    {
      // The map keys must match the {userId} and {timestamp} placeholders exactly. The order of
      // the puts does not matter, because expansion looks values up by name.
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("userId", userId);
      urlVariables.put("timestamp", timestamp);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/dailyLogin/listByMonth?userId={userId}&timestamp={timestamp}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<List<DailySignIn>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Overload that sends only userId, so the URL has no timestamp parameter at all.
   */
  public ResponseTemp<List<DailySignIn>> getDailySign(Integer userId)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("userId", userId);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/dailyLogin/listByMonth?userId={userId}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<List<DailySignIn>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * No identifier is placed in the URL, unlike listMessage or getTrack, which name a user
   * explicitly.
   */
  public ResponseTemp<ArrayList<Blog>> listFavBlog()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/blog/blog/listFav"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<Blog>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The caller passes the raw keyword. The template fills the {keyword} and {page} placeholders at
   * expansion time instead of joining strings by hand.
   */
  public ResponseTemp<ArrayList<Blog>> searchBlog(String keyword, Integer page)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("page", page);
      urlVariables.put("keyword", keyword);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/blog/blog/search?keyword={keyword}&page={page}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<Blog>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The category and page keys match their placeholders. For example, category 3 and page 1 give
   * "?category=3&page=1".
   */
  public ResponseTemp<ArrayList<Blog>> listBlogByCategory(Integer category, Integer page)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("page", page);
      urlVariables.put("category", category);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/blog/blog/listCategory?category={category}&page={page}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<Blog>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Unparameterized GET. The body is a List of Questions wrapped in ResponseTemp.
   */
  public ResponseTemp<List<Questions>> getTodayQuestion()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/questions/listToday"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<List<Questions>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The map key is "id" because that is the placeholder's name, but the server parameter it fills
   * is petid. The key and the parameter name differ on purpose.
   */
  public ResponseTemp<ArrayList<Query>> getPetRelatedQueries(Integer id)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/getList?petid={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<Query>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * page and limit fill the two placeholders. For example, page 2 and limit 20 give
   * "?page=2&limit=20".
   */
  public ResponseTemp<ArrayList<User>> getVetList(Integer page, Integer limit)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("limit", limit);
      urlVariables.put("page", page);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/getVetList?page={page}&limit={limit}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<User>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Uses an absolute address outside rootUrl's /api prefix, so changing rootUrl does not affect
   * it. The body is read as a string-to-string map.
   */
  public ResponseTemp<Map<String, String>> getVersion()
  {
    try
    {
      return this.restTemplate.exchange("https://www.companion-app.example/data/androidInfo", HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<Map<String, String>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The {cat} placeholder fills the query parameter named category. For example, page 1, cat 4 and
   * filter "new" give "?page=1&category=4&filter=new".
   */
  public ResponseTemp<ArrayList<Blog>> getBlogsByFilter(Integer page, Integer cat, String filter)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("filter", filter);
      urlVariables.put("cat", cat);
      urlVariables.put("page", page);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/blog/blog/listCategoryByFilter?page={page}&category={cat}&filter={filter}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<Blog>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Hits the same /query/getList path as getPetRelatedQueries, but selects with the ownerId
   * parameter instead of petid.
   */
  public ResponseTemp<ArrayList<Query>> getQueryList(Integer ownerId)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("ownerId", ownerId);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/getList?ownerId={ownerId}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<Query>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * typeId fills the server parameter named type, so the map key and the URL name differ.
   */
  public ResponseTemp<ArrayList<PetBreed>> getPetBreed(Integer typeId)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("typeId", typeId);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/breed/list?type={typeId}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<PetBreed>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Takes the same queryId parameter as getQuery and also returns a single Query; only the path
   * differs (getBasic versus get).
   */
  public ResponseTemp<Query> getQueryBasic(Integer queryId)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("queryId", queryId);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/getBasic?queryId={queryId}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<Query>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The map key id fills the server parameter named userId.
   */
  public ResponseTemp<ArrayList<TransactionRecord>> getTransactionRecord(Integer id)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/transactionRecord/list?userId={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<TransactionRecord>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Unparameterized GET that reads an ArrayList of PetType.
   */
  public ResponseTemp<ArrayList<PetType>> getPetType()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/type/list"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<PetType>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The id key fills an id parameter directly. getReferral and getVetProfile share this shape and
   * the User result type; only their paths differ.
   */
  public ResponseTemp<User> getProfile(Integer id)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/getProfile?id={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<User>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same id-to-id expansion as getProfile, against the referral path.
   */
  public ResponseTemp<User> getReferral(Integer id)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/getReferralCode?id={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<User>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * No parameters. The list is read as an ArrayList of Pet.
   */
  public ResponseTemp<ArrayList<Pet>> getPetList()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/myList"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<Pet>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * One Pet selected by the id placeholder.
   */
  public ResponseTemp<Pet> getPet(Integer id)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/get?id={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<Pet>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Full query lookup, using the same queryId key and placeholder as getQueryBasic.
   */
  public ResponseTemp<Query> getQuery(Integer queryId)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("queryId", queryId);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/get?queryId={queryId}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<Query>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The Boolean arrives wrapped in ResponseTemp. Like every method here, a handled error returns
   * null, which is different from a false value inside the wrapper.
   */
  public ResponseTemp<Boolean> isChina()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/data/isChina"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<Boolean>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same id-to-id expansion as getProfile, against the vet profile path.
   */
  public ResponseTemp<User> getVetProfile(Integer id)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/getVetProfile?id={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<User>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Reads a single QueryPrice, unlike getChargePrices and getQueryPriceList, which read lists.
   */
  public ResponseTemp<QueryPrice> getPriceAskForMore()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/user/price/getAskMore"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<QueryPrice>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Unparameterized GET that reads an ArrayList of QueryPrice.
   */
  public ResponseTemp<ArrayList<QueryPrice>> getChargePrices()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/user/price/listForCharge"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<QueryPrice>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * userId fills a placeholder of the same name.
   */
  public ResponseTemp<ArrayList<Query>> getTrack(Integer userId)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("userId", userId);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/getTrack?userId={userId}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<Query>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Absolute pay address outside rootUrl. transId is expanded into the query string from the map.
   */
  public ResponseTemp<PureValue> checkOrderStatus(String transId)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("transId", transId);
      
      return (ResponseTemp)this.restTemplate.exchange("https://www.companion-app.example/pay/orderstatus?transId={transId}", HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<PureValue>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The id key fills the server parameter named receiver.
   */
  public ResponseTemp<ArrayList<User_msg>> listMessage(Integer id)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/message/list?receiver={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<User_msg>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same response shape as getChargePrices; only the path differs.
   */
  public ResponseTemp<ArrayList<QueryPrice>> getQueryPriceList()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/user/price/listForQuery"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<ArrayList<QueryPrice>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * One Blog selected by the id placeholder.
   */
  public ResponseTemp<Blog> getBlog(Integer id)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/blog/blog/get?id={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<Blog>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * No parameters. The coupon list is read as a List of UserCoupon.
   */
  public ResponseTemp<List<UserCoupon>> listMyCoupon()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/coupon/list"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<List<UserCoupon>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same response shape as listMyCoupon, from the expired path.
   */
  public ResponseTemp<List<UserCoupon>> listExpiredCoupon()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/coupon/listExpired"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<List<UserCoupon>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Unparameterized GET that reads a List of CouponRecord.
   */
  public ResponseTemp<List<CouponRecord>> listCouponRecord()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/coupon/record/list"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<List<CouponRecord>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * prices travels as one string value. The response map is keyed by Integer, which Jackson
   * converts from the string keys of the JSON object.
   */
  public ResponseTemp<Map<Integer, List<UserCoupon>>> listAvailableCoupon(String prices)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("prices", prices);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/coupon/listAvailableCoupon?prices={prices}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<Map<Integer, List<UserCoupon>>>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * No parameters. The result is a PureValue wrapped in ResponseTemp.
   */
  public ResponseTemp<PureValue> allowHesitate()
  {
    try
    {
      return this.restTemplate.exchange(this.rootUrl.concat("/query/allowHesitate"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<PureValue>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * hash is expanded into the query string from the map.
   */
  public ResponseTemp<CouponGift> getGift(String hash)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("hash", hash);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/coupon/gift/get?hash={hash}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<CouponGift>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The id key fills the server parameter named queryId.
   */
  public ResponseTemp<CouponGift> getGiftForQuery(Integer id)
  {
    try
    {
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/coupon/gift/getForQuery?queryId={id}"), HttpMethod.GET, null, new ParameterizedTypeReference<ResponseTemp<CouponGift>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * POSTs the params map as JSON, then scans the response headers for the requested cookies before
   * returning the body. No cookie is stored if the exchange throws.
   */
  public ResponseTemp<Object> login(Map params)
  {
    try
    {
      // A raw Map body is written by the Jackson converter as a JSON object.
      HttpEntity<Map> requestEntity = new HttpEntity(params);
      
      ResponseEntity<ResponseTemp<Object>> response = this.restTemplate.exchange(this.rootUrl.concat("/login/doLogin"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]);
      // Only cookies named in this array are captured. Adding a name here is enough to capture
      // another cookie with the same parsing.
      String[] requestedCookies = { "rememberMe" };
      
      // Keep the values of the requested cookies set by the login response
      List<String> allCookies = response.getHeaders().get("Set-Cookie");
      // The list is null when the response sets no cookies. In that case nothing is stored and the
      // body is still returned.
      if (allCookies != null) {
        // Each Set-Cookie header is checked against each requested name. A later header for the
        // same name overwrites an earlier one in availableCookies.
        for (String rawCookie : allCookies) {
          for (String thisCookieName : requestedCookies) {
            // This is a prefix test, so a header whose cookie name merely begins with a requested
            // name also matches.
            if (rawCookie.startsWith(thisCookieName))
            {
              // 59 is the character code of ';', which ends the value before attributes such as
              // Path.
              int valueEnd = rawCookie.indexOf(59);
              // A header with no attributes has no ';', so the value runs to the end of the
              // string.
              if (valueEnd == -1) {
                valueEnd = rawCookie.length();
              }
              // The value starts after the first '='. For example, "rememberMe=abc123; Path=/" has
              // '=' at index 10 and ';' at index 17, so substring(11, 17) stores "abc123".
              this.availableCookies.put(thisCookieName, rawCookie.substring(rawCookie.indexOf("=") + 1, valueEnd));
              // Stops checking names for this header once one has matched.
              break;
            }
          }
        }
      }
      // The cookies are already stored when this body is returned, even if the body itself reports
      // a failure.
      return response.getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * POSTs the map as a JSON body to the device-binding path and reads back an untyped
   * ResponseTemp.
   */
  public ResponseTemp<Object> bindDevice(Map params)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(params);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/device/bind"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Absolute pay address outside rootUrl. The PayBody is serialized as JSON and the reply is read
   * as a string map.
   */
  public ResponseTemp<HashMap<String, String>> wxOrder(PayBody payBody)
  {
    try
    {
      HttpEntity<PayBody> requestEntity = new HttpEntity(payBody);
      
      return (ResponseTemp)this.restTemplate.exchange("https://www.companion-app.example/pay/wxAppOrder", HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<HashMap<String, String>>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same JSON-map POST pattern as bindDevice, against the sign-up path.
   */
  public ResponseTemp<Object> signUp(Map param)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(param);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/login/signUp"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The qid placeholder sits in the path, not the query string, while the Answers object is the
   * JSON body. For example, qid 5 posts to "/questions/answer/5".
   */
  public ResponseTemp<Questions> answerDaily(Integer qid, Answers answers)
  {
    try
    {
      HttpEntity<Answers> requestEntity = new HttpEntity(answers);
      
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("qid", qid);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/questions/answer/{qid}"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Questions>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Posts to rootUrl plus "/pay/appOrder". alipayOrder posts the same kind of PayBody to the
   * /pay/appOrder path on the absolute host, without rootUrl's /api segment.
   */
  public ResponseTemp<OrderBody> appOrder(PayBody payBody)
  {
    try
    {
      HttpEntity<PayBody> requestEntity = new HttpEntity(payBody);
      
      return (ResponseTemp)this.restTemplate.exchange(this.rootUrl.concat("/pay/appOrder"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<OrderBody>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * type fills the last path segment, so each login type is sent to its own path, while body
   * travels as JSON.
   */
  public ResponseTemp<User> thirdPartyLogin(String type, Map body)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(body);
      
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("type", type);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/login/thirdPartyLogin/{type}"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<User>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same path-segment expansion as thirdPartyLogin, under thirdPartyRegister.
   */
  public ResponseTemp<User> thirdPartyQuickRegister(String type, Map body)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(body);
      
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("type", type);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/login/thirdPartyRegister/{type}"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<User>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * POSTs the map as JSON and reads back an untyped ResponseTemp.
   */
  public ResponseTemp<Object> resetPasswordByEmail(Map map)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(map);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/askResetPassword"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * POSTs the PayBody to rootUrl's price path. The cast only narrows the generic type.
   */
  public ResponseTemp<Object> pay(PayBody payBody)
  {
    try
    {
      HttpEntity<PayBody> requestEntity = new HttpEntity(payBody);
      
      return (ResponseTemp)this.restTemplate.exchange(this.rootUrl.concat("/user/price/pay"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The UploadedImage is the JSON body. The server answers with a User.
   */
  public ResponseTemp<User> editUserAvatar(UploadedImage uploadedImage)
  {
    try
    {
      HttpEntity<UploadedImage> requestEntity = new HttpEntity(uploadedImage);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/editAvatar"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<User>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Absolute /data address outside rootUrl. The map is posted as JSON.
   */
  public ResponseTemp<Object> setAllow(Map body)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(body);
      
      return this.restTemplate.exchange("https://www.companion-app.example/data/smsValidate", HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Absolute /data address outside rootUrl, the same as setAllow but with a different final
   * segment.
   */
  public ResponseTemp<Object> sendSMS(Map body)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(body);
      
      return this.restTemplate.exchange("https://www.companion-app.example/data/smsVerify", HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * POSTs the whole QueryReply and reads back a QueryReply.
   */
  public ResponseTemp<QueryReply> editQueryReply(QueryReply queryReply)
  {
    try
    {
      HttpEntity<QueryReply> requestEntity = new HttpEntity(queryReply);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/reply/edit"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<QueryReply>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * POSTs the map as JSON and reads back an untyped ResponseTemp.
   */
  public ResponseTemp<Object> bugReport(Map map)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(map);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/bugReport"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The reply body is a QueryReplyObject, but the response is read as a QueryReply.
   */
  public ResponseTemp<QueryReply> reply(QueryReplyObject reply)
  {
    try
    {
      HttpEntity<QueryReplyObject> requestEntity = new HttpEntity(reply);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/reply/create"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<QueryReply>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * couponId becomes a path segment after "/create". This is what separates it from reply, which
   * posts the same body type to "/create" itself.
   */
  public ResponseTemp<QueryReply> replyCoupon(Integer couponId, QueryReplyObject reply)
  {
    try
    {
      HttpEntity<QueryReplyObject> requestEntity = new HttpEntity(reply);
      
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("couponId", couponId);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/reply/create/{couponId}"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<QueryReply>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * POSTs the map as JSON and reads back an untyped ResponseTemp.
   */
  public ResponseTemp<Object> supplement(Map map)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(map);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/supplement"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Sends the whole Query as JSON and reads back a Query.
   */
  public ResponseTemp<Query> postQuery(Query query)
  {
    try
    {
      HttpEntity<Query> requestEntity = new HttpEntity(query);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/post"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Query>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Creation uses POST with the whole Pet as body. editPet sends the same type with PUT.
   */
  public ResponseTemp<Pet> addPet(Pet pet)
  {
    try
    {
      HttpEntity<Pet> requestEntity = new HttpEntity(pet);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/add"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Pet>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Absolute pay address without rootUrl's /api segment. It posts the same body type as appOrder
   * and expects the same OrderBody reply.
   */
  public ResponseTemp<OrderBody> alipayOrder(PayBody payBody)
  {
    try
    {
      HttpEntity<PayBody> requestEntity = new HttpEntity(payBody);
      
      return (ResponseTemp)this.restTemplate.exchange("https://www.companion-app.example/pay/appOrder", HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<OrderBody>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Deletion is sent as a POST with the whole Pet as body. The record deletions further down use
   * PUT instead.
   */
  public ResponseTemp<Object> deletePet(Pet pet)
  {
    try
    {
      HttpEntity<Pet> requestEntity = new HttpEntity(pet);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/delete"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The four add-record methods differ only in the path segment. Each posts a DataObject and reads
   * the reply as Object.
   */
  public ResponseTemp<Object> addDewormRecord(DataObject record)
  {
    try
    {
      HttpEntity<DataObject> requestEntity = new HttpEntity(record);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/record/deworm/add"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same shape as addDewormRecord, against the heart path.
   */
  public ResponseTemp<Object> addHeartRecord(DataObject record)
  {
    try
    {
      HttpEntity<DataObject> requestEntity = new HttpEntity(record);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/record/heart/add"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same shape as addDewormRecord, against the vaccination path.
   */
  public ResponseTemp<Object> addVaciRecord(DataObject record)
  {
    try
    {
      HttpEntity<DataObject> requestEntity = new HttpEntity(record);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/record/vaccination/add"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same shape as addDewormRecord, against the intestinal path.
   */
  public ResponseTemp<Object> addIntestinalRecord(DataObject record)
  {
    try
    {
      HttpEntity<DataObject> requestEntity = new HttpEntity(record);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/record/intestinal/add"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The image map is posted as JSON. The reply is read as an UploadedImage.
   */
  public ResponseTemp<UploadedImage> uploadImage(Map image)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(image);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/image/upload"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<UploadedImage>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * POSTs a PayBody and reads back a QueryPrice.
   */
  public ResponseTemp<QueryPrice> previewCoupon(PayBody payBody)
  {
    try
    {
      HttpEntity<PayBody> requestEntity = new HttpEntity(payBody);
      
      return (ResponseTemp)this.restTemplate.exchange(this.rootUrl.concat("/coupon/preview"), HttpMethod.POST, requestEntity, new ParameterizedTypeReference<ResponseTemp<QueryPrice>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Uses PUT with a JSON map body. Compare resetPasswordByEmail, which uses POST.
   */
  public ResponseTemp<Object> changePasswordByPhone(Map map)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(map);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/changePassword"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Sends the blog only as the body. favBlog also puts the id in the query string.
   */
  public ResponseTemp<Blog> unFavBlog(Blog blog)
  {
    try
    {
      HttpEntity<Blog> requestEntity = new HttpEntity(blog);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/blog/blog/unfav"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Blog>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * PUTs the whole User and reads back the User from the response.
   */
  public ResponseTemp<User> editProfile(User user)
  {
    try
    {
      HttpEntity<User> requestEntity = new HttpEntity(user);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/editProfile"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<User>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Removal is sent as a PUT carrying the QueryReply as body.
   */
  public ResponseTemp<Object> deleteReply(QueryReply reply)
  {
    try
    {
      HttpEntity<QueryReply> requestEntity = new HttpEntity(reply);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/reply/delete"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Object>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * unsolved, closeQuery, solved, rate and completeQuery all PUT the whole Query and read back a
   * Query; they differ only in path.
   */
  public ResponseTemp<Query> unsolved(Query query)
  {
    try
    {
      HttpEntity<Query> requestEntity = new HttpEntity(query);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/markAsUnsolved"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Query>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same Query-in, Query-out PUT as unsolved, against the closeQuery path.
   */
  public ResponseTemp<Query> closeQuery(Query query)
  {
    try
    {
      HttpEntity<Query> requestEntity = new HttpEntity(query);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/closeQuery"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Query>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same Query-in, Query-out PUT as unsolved, against the markAsSolved path.
   */
  public ResponseTemp<Query> solved(Query query)
  {
    try
    {
      HttpEntity<Query> requestEntity = new HttpEntity(query);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/markAsSolved"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Query>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same Query-in, Query-out PUT as unsolved, against the rate path.
   */
  public ResponseTemp<Query> rate(Query query)
  {
    try
    {
      HttpEntity<Query> requestEntity = new HttpEntity(query);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/rate"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Query>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Update uses PUT with the whole Pet. addPet creates with POST.
   */
  public ResponseTemp<Pet> editPet(Pet pet)
  {
    try
    {
      HttpEntity<Pet> requestEntity = new HttpEntity(pet);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/edit"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Pet>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * id is expanded into the query string while the Blog is also sent as the body. For example, id
   * 9 gives "/blog/blog/fav?id=9".
   */
  public ResponseTemp<Blog> favBlog(Integer id, Blog blog)
  {
    try
    {
      HttpEntity<Blog> requestEntity = new HttpEntity(blog);
      
      Map<String, Object> urlVariables = new HashMap();
      urlVariables.put("id", id);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/blog/blog/fav?id={id}"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Blog>>()
      {
      }, urlVariables).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * The four delete-record methods use PUT and read back a TimeRecordObject. The matching add
   * methods use POST and read Object.
   */
  public ResponseTemp<TimeRecordObject> deleteDewormRecord(DataObject dewormRecord)
  {
    try
    {
      HttpEntity<DataObject> requestEntity = new HttpEntity(dewormRecord);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/record/deworm/delete"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<TimeRecordObject>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same shape as deleteDewormRecord, against the heart path.
   */
  public ResponseTemp<TimeRecordObject> deleteHeartRecord(DataObject heartRecord)
  {
    try
    {
      HttpEntity<DataObject> requestEntity = new HttpEntity(heartRecord);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/record/heart/delete"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<TimeRecordObject>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same shape as deleteDewormRecord, against the vaccination path.
   */
  public ResponseTemp<TimeRecordObject> deleteVaccinationRecord(DataObject vaciRecord)
  {
    try
    {
      HttpEntity<DataObject> requestEntity = new HttpEntity(vaciRecord);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/record/vaccination/delete"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<TimeRecordObject>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same shape as deleteDewormRecord, against the intestinal path.
   */
  public ResponseTemp<TimeRecordObject> deleteIntestinalRecord(DataObject intestinalRecord)
  {
    try
    {
      HttpEntity<DataObject> requestEntity = new HttpEntity(intestinalRecord);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/pet/record/intestinal/delete"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<TimeRecordObject>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * PUTs the map as JSON and reads back a User.
   */
  public ResponseTemp<User> editPhone(Map map)
  {
    try
    {
      HttpEntity<Map> requestEntity = new HttpEntity(map);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/user/editPhone"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<User>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
  
  /**
   * Same Query-in, Query-out PUT as unsolved, against the completeQuery path.
   */
  public ResponseTemp<Query> completeQuery(Query query)
  {
    try
    {
      HttpEntity<Query> requestEntity = new HttpEntity(query);
      
      return this.restTemplate.exchange(this.rootUrl.concat("/query/completeQuery"), HttpMethod.PUT, requestEntity, new ParameterizedTypeReference<ResponseTemp<Query>>()
      {
      }, new Object[0]).getBody();
    }
    catch (NestedRuntimeException e)
    {
      if (this.restErrorHandler != null) {
        this.restErrorHandler.onRestClientExceptionThrown(e);
      } else {
        throw e;
      }
    }
    return null;
  }
}
