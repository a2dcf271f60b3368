/*
 * Plain record of one balance withdrawal request: who asked, how much, the bank account to pay
 * into, the review status and when it was made, all as strings.
 */
package com.veldezo.mall.model.person;

/**
 * 余额提现记录；status 0 未通过，1 已通过
 */
public class SPWithdraw {
    private String id;
    private String user_id;
    /**
     * money is unparsed text, and a null or empty value is kept as it is.
     */
    private String money;
    /**
     * bank_name, account_number and account_name together describe the destination account and are
     * stored without any format check.
     */
    private String bank_name;
    private String account_number;
    private String account_name;
    /**
     * status is text, "0" or "1" per the class note, so checks must compare strings, such as
     * "1".equals(status). Null or any other value matches neither state.
     */
    private String status;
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

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public void setAccount_number(String account_number) {
        this.account_number = account_number;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
