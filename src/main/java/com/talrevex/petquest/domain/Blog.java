/*
 * Carries a manga or article as JSON gives it: title, HTML summary and body, title image, like
 * count and whether the current user has it in favourites. It carries no table annotation of its
 * own, and its author comes in as the owner from OwnedObject.
 */
package com.talrevex.petquest.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 文章（漫画与科普）。
 * The owner is the author.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Blog extends OwnedObject {

    /**
     * 标题
     */
    private String title;

    /**
     * 摘要，HTML
     */
    private String summary;

    /**
     * 正文，HTML
     */
    private String content;

    /**
     * 题图的地址
     */
    private String titleImg;

    /**
     * 点赞数
     */
    private int numLike;

    /**
     * 当前用户是否已收藏
     */
    private boolean faved;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public int getNumLike() {
        return numLike;
    }

    public void setNumLike(int numLike) {
        this.numLike = numLike;
    }

    /**
     * Jackson maps isFaved and setFaved to the JSON key faved; a missing key leaves the primitive
     * at false.
     */
    public boolean isFaved() {
        return faved;
    }

    public void setFaved(boolean faved) {
        this.faved = faved;
    }
}
