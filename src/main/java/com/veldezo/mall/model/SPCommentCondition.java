/*
 * Mutable holder for one goods comment before it is submitted: the order line it belongs to, the
 * text, three int ratings, image files and an anonymity flag. Each value is set and read through
 * plain accessors, and nothing here checks any of them.
 */
package com.veldezo.mall.model;

import java.io.File;
import java.util.List;

/**
 * 提交评价的条件
 */
public class SPCommentCondition {
    /**
     * Order and goods IDs together name the order line being reviewed; both stay null until set.
     */
    private String orderID;
    private String goodsID;
    private String comment;
    private String specKey;
    /**
     * The three ranks are plain ints with no range check here; a fresh instance holds 0 in each.
     */
    private int goodsRank;
    private int serviceRank;
    private int expressRank;
    /**
     * The setter stores the caller's list reference as given, so later changes to that list show
     * through getImages.
     */
    private List<File> images;
    private boolean anonymous;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getSpecKey() {
        return specKey;
    }

    public void setSpecKey(String specKey) {
        this.specKey = specKey;
    }

    public int getGoodsRank() {
        return goodsRank;
    }

    public void setGoodsRank(int goodsRank) {
        this.goodsRank = goodsRank;
    }

    public int getServiceRank() {
        return serviceRank;
    }

    public void setServiceRank(int serviceRank) {
        this.serviceRank = serviceRank;
    }

    public int getExpressRank() {
        return expressRank;
    }

    public void setExpressRank(int expressRank) {
        this.expressRank = expressRank;
    }

    public List<File> getImages() {
        return images;
    }

    public void setImages(List<File> images) {
        this.images = images;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }
}
