/*
 * Carries a coupon gift: how many remain, its contents and hash as strings, and the text used when
 * it is shared. The share title and description start with fixed default texts, and the other
 * fields stay null until set.
 */
package com.talrevex.petquest.domain;

public class CouponGift extends OwnedObject{

    private Integer numbersLeft;

    private String giftsString;

    private String giftHash;


    /**
     * Share texts default to fixed strings, so they are non-null unless a setter replaces them.
     */
    private String shareTitle="萌爪医生大礼包";
    private String shareDescription="抽取萌爪医生大礼包，获得提问优惠券";


    public Integer getNumbersLeft() {
        return numbersLeft;
    }

    public void setNumbersLeft(Integer numbersLeft) {
        this.numbersLeft = numbersLeft;
    }

    public String getGiftsString() {
        return giftsString;
    }

    public void setGiftsString(String giftsString) {
        this.giftsString = giftsString;
    }

    public String getGiftHash() {
        return giftHash;
    }

    public void setGiftHash(String giftHash) {
        this.giftHash = giftHash;
    }
    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDescription() {
        return shareDescription;
    }

    public void setShareDescription(String shareDescription) {
        this.shareDescription = shareDescription;
    }
}
