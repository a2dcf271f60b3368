/*
 * Serializable record of one order's goods line that is waiting for a review or already has one.
 * It holds ids, name, price, image, spec, review flag, review text, rank and time, all as strings
 * with plain accessors. Because it is Serializable, a whole instance can travel in an Intent
 * extra, as the assessment tests do under the key "goodsComment".
 */
package com.veldezo.mall.model.person;

import java.io.Serializable;

/**
 * 待评价/已评价的订单商品
 */
public class SPAssess implements Serializable {
    /**
     * order_id and goods_id together identify the reviewed line, and each getter returns null
     * until it is set.
     */
    private String order_id;
    private String goods_id;
    private String goods_name;
    private String goods_price;
    private String original_img;
    private String spec_key;
    /**
     * is_comment is a string flag, not a boolean, so checks on it must compare strings.
     */
    private String is_comment;
    private String content;
    /**
     * goods_rank is text too; a reader that turns it into a star count must parse it and cope with
     * null or non-numeric values.
     */
    private String goods_rank;
    private String add_time;

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getOriginal_img() {
        return original_img;
    }

    public void setOriginal_img(String original_img) {
        this.original_img = original_img;
    }

    public String getSpec_key() {
        return spec_key;
    }

    public void setSpec_key(String spec_key) {
        this.spec_key = spec_key;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGoods_rank() {
        return goods_rank;
    }

    public void setGoods_rank(String goods_rank) {
        this.goods_rank = goods_rank;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }
}
