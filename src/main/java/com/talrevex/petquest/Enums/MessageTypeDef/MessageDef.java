/*
 * One value per domain type a message can carry, such as Pet, User or Query. ordinal() follows
 * declaration order, so inserting values anywhere but the end shifts the ordinals of later values.
 */
package com.talrevex.petquest.Enums.MessageTypeDef;

public enum MessageDef {

    Blog,
    BlogCategory,
    Comment,
    DeBugRecord,
    DewormRecord,
    Disease,
    HeartRecord,
    IntestinalRecord,
    Message,
    MessageBox,
    PaymentOrder,
    Permission,
    Pet,
    PetBreed,
    PetTest,
    PetType,
    PiaCategory,
    Query,
    QueryAssign,
    QueryCategory,
    QueryPrice,
    QueryPriceClass,
    QueryRate,
    QueryReply,
    ReplyTemp,
    Role,
    Sign,
    UploadedImage,
    User,
    User_msg,
    VaciRecord,
    VetInfo,
    Weibo,
    Weixin,
    WordTemp,
    PayBody;
}
