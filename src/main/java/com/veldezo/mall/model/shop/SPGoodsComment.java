/*
 * Comment model with only a read accessor for its image list; nothing in the class assigns the
 * field.
 */
package com.veldezo.mall.model.shop;

import java.util.List;

/**
 * 商品评论
 */
public class SPGoodsComment {
    private List<String> images;

    public List<String> getImages() {
        return images;
    }
}
