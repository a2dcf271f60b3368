/*
 * Plain record of one credit purchase: an id, its creation time and the points amount, all kept as
 * unparsed strings that stay null until set.
 */
package com.veldezo.mall.model.person;

/**
 * 购买积分记录
 */
public class SPBuyCredits {
    private String id;
    private String create_time;
    private String points;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
