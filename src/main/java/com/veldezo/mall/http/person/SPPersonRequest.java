/*
 * Comment requests built on SPHttp: one GET whose result is parsed into assessment objects, and
 * one upload that sends text fields and images together.
 */
package com.veldezo.mall.http.person;

import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.model.SPCommentCondition;
import com.veldezo.mall.model.person.SPAssess;

/**
 * 评价相关的请求，以登录用户的身份发出。
 */
public class SPPersonRequest {

    /** 已购商品的评价情况，status：-1 全部，0 待评价，1 已评价；返回 List<SPAssess> */
    public static void getOrderCommentWithStatus(int status, SPSuccessListener s, SPFailuredListener f) {
        // Sent as a GET query; for example, status 1 becomes status=1 plus the user_id that SPHttp
        // adds.
        SPHttp.get("/api/assess", SPAssess.class, s, f, "status", String.valueOf(status));
    }

    /** 提交评价：文字、三项评分、是否匿名和图片一次上传；成功时 msg 为服务器的提示 */
    public static void commentGoodsWithGoodsID(SPCommentCondition condition, SPSuccessListener s, SPFailuredListener f) {
        // Images from the condition make this a multipart request, each file under the part name
        // images; if getImages returns null, the fields go as a plain form. The express rank is
        // sent as deliver_rank, and the anonymous flag as 1 or 0.
        SPHttp.send("POST", "/api/comment", null, condition.getImages(), s, f,
                "order_id", condition.getOrderID(), "goods_id", condition.getGoodsID(),
                "spec_key", condition.getSpecKey(), "content", condition.getComment(),
                "goods_rank", String.valueOf(condition.getGoodsRank()),
                "service_rank", String.valueOf(condition.getServiceRank()),
                "deliver_rank", String.valueOf(condition.getExpressRank()),
                "is_anonymous", condition.isAnonymous() ? "1" : "0");
    }
}
