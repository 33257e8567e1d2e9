/*
 * Holds app-wide constants: server addresses, third-party app ids, numeric server result codes,
 * resource ids, activity request codes, notification ids and a version number. Everything is
 * public static final, so other classes read these values directly without creating an instance.
 */
package com.talrevex.petquest.System;

public class SystemConstant {
    public final static String SERVER_URL = "http://www.vetapp.example";
    public final static String CDN_URL = "http://cdn.vetapp.example";
    /**
     * Built from SERVER_URL plus the "/api" path, so changing SERVER_URL moves the API base as
     * well.
     */
    public final static String SERVER_API = SERVER_URL+"/api"; //server api
    public final static String QQ_APPID = "YOUR_QQ_APPID";
    public final static String WX_APPID = "YOUR_WX_APPID";
    public final static String wb_APPKEY ="YOUR_WB_APPKEY";
    public final static String wb_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    public final static String wb_SCOPE ="";
    // error code
    public final static int SUCCESS = 0;
    public final static int ILLEGAL_STATE_FOR_OPERATION = 256;
    public final static int RESOURCE_EXPIRED = 257;
    public final static int EXTERNAL_SERVER_ERROR = 258;
    public final static int NOT_LOGGED_IN = 50;
    public final static int PERMISSION_DENIED = 51;
    public final static int PARAMETER_ERROR = 52;
    public final static int RESOURCE_NOT_FOUND = 53;
    public final static int VERIFY_EMAIL_SEND_FAIL = 67;
    public final static int RESET_EMAIL_SEND_FAIL = 68;
    public final static int PASSWORD_NOT_MATCH = 69;
    public final static int ACCOUNT_LOCKED = 70;
    public final static int IDENTIFIER_REGISTERED = 61;
    public final static int UNKNOWN_ERROR = 99;
    //resource id
    public final static int DOG = 2;
    public final static int CAT = 3;
    public final static int OTHER_ANIMAL = 17;
    public final static int RABBIT = 29;

    public final static int MANGA = 2;
    public final static int ARTICLE = 3;
    public final static int NUTRITION =4;
    public final static int CARE = 5;
    public final static int BEHAVIOUR = 6;
    public final static int DISEASE = 14;
    public final static int  BEGINNER = 18;
    //request code
    public final static int NEW_QUERY_RESULT = 32768;
    public final static int NEW_PET_AVATAR = 32769;
    public final static int NEW_AVATAR = 32770;
    public final static int SUPPLEMENT_NEW_PHOTO = 32771;
    public final static int ASK_FOR_MORE_PHOTO = 32772;
    public final static int PETBREED_SELECT = 32773;
    public final static int ASKFORMORE_COUPON_SELECT=32774;
    public final static int COUPON_SELECT_OK = 32775;
    public final static int COUPON_QUERY_SELECT = 32776;
    public final static int REQUEST_PERMISSION=4129;
    //notification
    public final static int NOTIFICATION_BLOG = 8224;
    public final static int NOTIFICATION_QUERY= 33562655;

    //Constant
    public final static Integer VERSION = 5;

}
