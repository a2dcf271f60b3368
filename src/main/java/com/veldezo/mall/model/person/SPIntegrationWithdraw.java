/*
 * Plain record of one points withdrawal by a user: id, user id, points and creation time, all
 * strings with no parsing or validation.
 */
package com.veldezo.mall.model.person;

/**
 * 积分提现记录
 */
public class SPIntegrationWithdraw {
    private String id;
    private String user_id;
    /**
     * points stays as text, so any sum over several records needs parsing first.
     */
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
