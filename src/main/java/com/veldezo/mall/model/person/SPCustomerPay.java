/*
 * Plain record of one transfer of points between two users. It holds an id, both user ids, the
 * points and the creation time, all as unparsed strings.
 */
package com.veldezo.mall.model.person;

/**
 * 顾客付款（积分转让）记录
 */
public class SPCustomerPay {
    private String id;
    /**
     * user_id and accept_id are two separate user references for the same transfer; nothing here
     * checks that they differ.
     */
    private String user_id;
    private String accept_id;
    private String points;
    private String create_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAccept_id() {
        return accept_id;
    }

    public void setAccept_id(String accept_id) {
        this.accept_id = accept_id;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
