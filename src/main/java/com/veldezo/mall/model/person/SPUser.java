/*
 * Serializable user profile holding identity, contact, credentials, level, balances and
 * registration time, all as strings with plain accessors. Per the class note, times are Unix
 * seconds in text form, so each one needs parsing and scaling before it can go to a
 * millisecond-based date API. Being Serializable, an instance can be stored or passed whole.
 */
package com.veldezo.mall.model.person;

import java.io.Serializable;

/**
 * 用户信息（时间为 Unix 秒）
 */
public class SPUser implements Serializable {
    private String userID;
    private String mobile;
    /**
     * The test login helper fills this field itself on the object that login returns, just before
     * storing it as the login user.
     */
    private String password;
    private String nickname;
    private String level;
    /**
     * Money and the three points figures are strings, so a value such as "12.50" must be parsed
     * before any arithmetic or comparison.
     */
    private String userMoney;
    private String payPoints;
    private String scoreRed;
    private String scoreReserve;
    private String randcode;
    private String headPic;
    /**
     * regTime is in seconds: "1500000000" becomes 1500000000000L milliseconds after parsing and
     * multiplying by 1000.
     */
    private String regTime;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUserMoney() {
        return userMoney;
    }

    public void setUserMoney(String userMoney) {
        this.userMoney = userMoney;
    }

    public String getPayPoints() {
        return payPoints;
    }

    public void setPayPoints(String payPoints) {
        this.payPoints = payPoints;
    }

    public String getScoreRed() {
        return scoreRed;
    }

    public void setScoreRed(String scoreRed) {
        this.scoreRed = scoreRed;
    }

    public String getScoreReserve() {
        return scoreReserve;
    }

    public void setScoreReserve(String scoreReserve) {
        this.scoreReserve = scoreReserve;
    }

    public String getRandcode() {
        return randcode;
    }

    public void setRandcode(String randcode) {
        this.randcode = randcode;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getRegTime() {
        return regTime;
    }

    public void setRegTime(String regTime) {
        this.regTime = regTime;
    }
}
