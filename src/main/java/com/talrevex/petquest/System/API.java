/*
 * Declares the app's REST endpoints as an AndroidAnnotations @Rest interface. Each annotated
 * method maps to one HTTP call: its @Path arguments fill the URL template, and its @Body object is
 * serialized by the Jackson converter. Every call passes through CookieInterceptor, which attaches
 * the stored rememberMe and SID cookies and saves new ones from the response. Payloads come back
 * wrapped in ResponseTemp with the result type as its parameter. Because the interface extends
 * RestClientErrorHandling, client exceptions go to any RestErrorHandler registered on it, such as
 * APIErrorHandler, and the method then returns null, so callers must check for it.
 */
package com.talrevex.petquest.System;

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

import org.androidannotations.rest.spring.annotations.Body;
import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Put;
import org.androidannotations.rest.spring.annotations.Rest;
import org.androidannotations.rest.spring.annotations.SetsCookie;
import org.androidannotations.rest.spring.api.RestClientErrorHandling;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * Relative paths below are appended to rootUrl, and the listed interceptor runs for every request
 * made through this client.
 */
@Rest(rootUrl = "https://www.service.example/api",
        converters = {MappingJackson2HttpMessageConverter.class, StringHttpMessageConverter.class},
        interceptors = CookieInterceptor.class)
public interface API extends RestClientErrorHandling{

    // Reads the client's own cookie map, which @SetsCookie on login fills; it is separate from the
    // cookie values CookieInterceptor keeps in the application object.
    String getCookie(String name);

    void setCookie(String name, String value);

    // On a successful response the client keeps the rememberMe cookie; CookieInterceptor also
    // stores it in the application whenever a Set-Cookie header carries it.
    @SetsCookie("rememberMe")
    @Post("/login/doLogin")
    ResponseTemp<Object> login(@Body Map body);

    @Get("/login/getLoginStatus")
    ResponseTemp<User> getCurrentUser();

    // The type argument fills the {type} path segment, so one method serves every login kind the
    // server accepts.
    @Post("/login/thirdPartyLogin/{type}")
    ResponseTemp<User> thirdPartyLogin(@Path String type, @Body Map body);

    @Post("/login/thirdPartyRegister/{type}")
    ResponseTemp<User> thirdPartyQuickRegister(@Path String type, @Body Map body);

    // Both paging values go into the query string, so the GET sends no body.
    @Get("/user/getVetList?page={page}&limit={limit}")
    ResponseTemp<ArrayList<User>> getVetList(@Path Integer page, @Path Integer limit);

    @Get("/message/list?receiver={id}")
    ResponseTemp<ArrayList<User_msg>> listMessage(@Path Integer id);

    @Post("/pet/add")
    ResponseTemp<Pet> addPet(@Body Pet body);

    @Put("/pet/edit")
    ResponseTemp<Pet> editPet(@Body Pet body);

    // Pet deletion is a POST that carries the whole Pet, while the record deletions below use PUT.
    @Post("/pet/delete")
    ResponseTemp<Object> deletePet(@Body Pet body);

    @Get("/pet/get?id={id}")
    ResponseTemp<Pet> getPet(@Path Integer id);

    @Get("/pet/myList")
    ResponseTemp<ArrayList<Pet>> getPetList();

    @Get("/pet/type/list")
    ResponseTemp<ArrayList<PetType>> getPetType();

    @Get("/pet/breed/list?type={typeId}")
    ResponseTemp<ArrayList<PetBreed>> getPetBreed(@Path Integer typeId);

    // The four record kinds share one DataObject body and differ only in path; each add call
    // returns an untyped payload.
    @Post("/pet/record/vaccination/add")
    ResponseTemp<Object> addVaciRecord(@Body DataObject body);

    @Post("/pet/record/intestinal/add")
    ResponseTemp<Object> addIntestinalRecord(@Body DataObject body);

    @Post("/pet/record/deworm/add")
    ResponseTemp<Object> addDewormRecord(@Body DataObject body);

    @Post("/pet/record/heart/add")
    ResponseTemp<Object> addHeartRecord(@Body DataObject body);

    // Record deletes send the same DataObject shape by PUT and get back a TimeRecordObject.
    @Put("/pet/record/vaccination/delete")
    ResponseTemp<TimeRecordObject> deleteVaccinationRecord(@Body DataObject body);

    @Put("/pet/record/intestinal/delete")
    ResponseTemp<TimeRecordObject> deleteIntestinalRecord(@Body DataObject body);

    @Put("/pet/record/deworm/delete")
    ResponseTemp<TimeRecordObject> deleteDewormRecord(@Body DataObject body);

    @Put("/pet/record/heart/delete")
    ResponseTemp<TimeRecordObject> deleteHeartRecord(@Body DataObject body);

    @Post("/query/post")
    ResponseTemp<Query> postQuery(@Body Query body);

    // Same endpoint as getPetRelatedQueries, filtered by ownerId instead of petid.
    @Get("/query/getList?ownerId={ownerId}")
    ResponseTemp<ArrayList<Query>> getQueryList(@Path Integer ownerId);

    @Get("/query/getList?petid={id}")
    ResponseTemp<ArrayList<Query>> getPetRelatedQueries(@Path Integer id);

    @Get("/query/get?queryId={queryId}")
    ResponseTemp<Query> getQuery(@Path Integer queryId);


    @Get("/query/getBasic?queryId={queryId}")
    ResponseTemp<Query> getQueryBasic(@Path Integer queryId);

    // Each query state change sends the full Query by PUT and returns the updated Query.
    @Put("/query/closeQuery")
    ResponseTemp<Query> closeQuery(@Body Query body);

    @Put("/query/markAsSolved")
    ResponseTemp<Query> solved(@Body Query body);

    @Put("/query/markAsUnsolved")
    ResponseTemp<Query> unsolved(@Body Query body);

    @Put("/query/rate")
    ResponseTemp<Query> rate(@Body Query body);

    // Takes a raw Map body, so the keys are whatever the caller puts in it.
    @Post("/query/supplement")
    ResponseTemp<Object> supplement(@Body Map body);

    @Get("/user/getReferralCode?id={id}")
    ResponseTemp<User> getReferral(@Path Integer id);

    @Put("/user/changePassword")
    ResponseTemp<Object> changePasswordByPhone(@Body Map body);

    @Put("/user/editProfile")
    ResponseTemp<User> editProfile(@Body User body);

    @Put("/user/editPhone")
    ResponseTemp<User> editPhone(@Body Map body);

    @Post("/user/editAvatar")
    ResponseTemp<User> editUserAvatar(@Body UploadedImage body);

    @Get("/user/getProfile?id={id}")
    ResponseTemp<User> getProfile(@Path Integer id);

    @Get("/user/getVetProfile?id={id}")
    ResponseTemp<User> getVetProfile(@Path Integer id);

    @Post("/user/image/upload")
    ResponseTemp<UploadedImage> uploadImage(@Body Map body);

    // Written as a full address rather than a path under rootUrl, as are the other absolute
    // addresses in this interface.
    @Post("https://www.service.example/data/smsVerify")
    ResponseTemp<Object> sendSMS(@Body Map body);

    @Post("https://www.service.example/data/smsValidate")
    ResponseTemp<Object> setAllow(@Body Map body);

    @Post("/login/signUp")
    ResponseTemp<Object> signUp(@Body Map body);

    @Post("/user/askResetPassword")
    ResponseTemp<Object> resetPasswordByEmail(@Body Map body);

    // replyCoupon posts to this same path with a coupon id segment added.
    @Post("/query/reply/create")
    ResponseTemp<QueryReply> reply(@Body QueryReplyObject body);

    @Put("/query/reply/delete")
    ResponseTemp<Object> deleteReply(@Body QueryReply body);

    @Post("/query/reply/edit")
    ResponseTemp<QueryReply> editQueryReply(@Body QueryReply body);

    @Get("/user/price/listForQuery")
    ResponseTemp<ArrayList<QueryPrice>> getQueryPriceList();

    @Get("/user/transactionRecord/list?userId={id}")
    ResponseTemp<ArrayList<TransactionRecord>> getTransactionRecord(@Path Integer id);

    @Get("/query/getTypical")
    ResponseTemp<ArrayList<Query>> getClassicQuery();

    @Put("/query/completeQuery")
    ResponseTemp<Query> completeQuery(@Body Query query);

    @Post("/user/price/pay")
    ResponseTemp<Object> pay(@Body PayBody body);

    @Post("/user/bugReport")
    ResponseTemp<Object> bugReport(@Body Map body);

    @Get("/query/getTrack?userId={userId}")
    ResponseTemp<ArrayList<Query>> getTrack(@Path Integer userId);

    @Post("https://www.service.example/pay/appOrder")
    ResponseTemp<OrderBody> alipayOrder(@Body PayBody body);

    @Get("/coupon/gift/get?hash={hash}")
    ResponseTemp<CouponGift> getGift(@Path String hash);

    // This overload omits the timestamp; the next one adds it as a Long in the query string.
    @Get("/user/dailyLogin/listByMonth?userId={userId}")
    ResponseTemp<List<DailySignIn>> getDailySign(@Path Integer userId);

    @Get("/user/dailyLogin/listByMonth?userId={userId}&timestamp={timestamp}")
    ResponseTemp<List<DailySignIn>> getDailySign(@Path Integer userId, @Path Long timestamp);

    @Get("https://www.service.example/data/androidInfo")
    ResponseTemp<Map<String, String>> getVersion();

    @Get("/data/isChina")
    ResponseTemp<Boolean> isChina();

    @Post("/pay/appOrder")
    ResponseTemp<OrderBody> appOrder(@Body PayBody body);

    // transId goes into the query string as a String.
    @Get("https://www.service.example/pay/orderstatus?transId={transId}")
    ResponseTemp<PureValue> checkOrderStatus(@Path String transId);

    @Post("https://www.service.example/pay/wxAppOrder")
    ResponseTemp<HashMap<String, String>> wxOrder(@Body PayBody body);

    @Get("/query/allowHesitate")
    ResponseTemp<PureValue> allowHesitate();

    @Post("/coupon/preview")
    ResponseTemp<QueryPrice> previewCoupon(@Body PayBody body);

    @Get("/user/price/listForCharge")
    ResponseTemp<ArrayList<QueryPrice>> getChargePrices();

    // couponId fills the path segment, while the reply content travels in the body exactly as in
    // reply.
    @Post("/query/reply/create/{couponId}")
    ResponseTemp<QueryReply> replyCoupon(@Path Integer couponId, @Body QueryReplyObject body);

    @Get("/user/price/getAskMore")
    ResponseTemp<QueryPrice> getPriceAskForMore();


    @Get("/blog/blog/listCategory?category={category}&page={page}")
    ResponseTemp<ArrayList<Blog>> listBlogByCategory(@Path Integer category, @Path Integer page);

    @Get("/blog/blog/get?id={id}")
    ResponseTemp<Blog> getBlog(@Path Integer id);

    @Put("/blog/blog/unfav")
    ResponseTemp<Blog> unFavBlog(@Body Blog body);

    // Sends the blog id in the query string and the Blog as the body, whereas unFavBlog sends only
    // the body.
    @Put("/blog/blog/fav?id={id}")
    ResponseTemp<Blog> favBlog(@Path Integer id, @Body Blog body);

    @Get("/blog/blog/search?keyword={keyword}&page={page}")
    ResponseTemp<ArrayList<Blog>> searchBlog(@Path String keyword,  @Path Integer page);

    @Get("/blog/blog/listFav")
    ResponseTemp<ArrayList<Blog>> listFavBlog();

    // The three template names differ from the parameter order: page, then category, then filter.
    @Get("/blog/blog/listCategoryByFilter?page={page}&category={cat}&filter={filter}")
    ResponseTemp<ArrayList<Blog>> getBlogsByFilter(@Path Integer page, @Path Integer cat, @Path String filter);

    @Get("/questions/listToday")
    ResponseTemp<List<Questions>> getTodayQuestion();

    @Post("/questions/answer/{qid}")
    ResponseTemp<Questions> answerDaily(@Path Integer qid, @Body Answers ans);

    @Post("/user/device/bind")
    ResponseTemp<Object> bindDevice(@Body Map body);

    @Get("/coupon/gift/getForQuery?queryId={id}")
    ResponseTemp<CouponGift> getGiftForQuery(@Path Integer id);

    @Get("/coupon/list")
    ResponseTemp<List<UserCoupon>> listMyCoupon();

    @Get("/coupon/listExpired")
    ResponseTemp<List<UserCoupon>> listExpiredCoupon();

    // prices is passed as one query-string value; the reply maps Integer keys to lists of coupons.
    @Get("/coupon/listAvailableCoupon?prices={prices}")
    ResponseTemp<Map<Integer, List<UserCoupon>>> listAvailableCoupon(@Path String prices);


    @Get("/coupon/record/list")
    ResponseTemp<List<CouponRecord>> listCouponRecord();
}
