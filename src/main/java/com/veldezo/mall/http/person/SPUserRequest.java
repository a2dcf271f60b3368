/*
 * Thin wrappers that map each user operation to one SPHttp GET or POST, choosing the path, the
 * fields and the class the result is parsed into. Overloads that share a name split by argument:
 * the int-page form lists records, and the other form creates one. No method checks its input, and
 * null field values go out as empty strings.
 */
package com.veldezo.mall.http.person;

import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.model.order.SPOrder;
import com.veldezo.mall.model.person.SPBuyCredits;
import com.veldezo.mall.model.person.SPCustomerPay;
import com.veldezo.mall.model.person.SPIntegrationWithdraw;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.model.person.SPWithdraw;

/**
 * 用户相关的请求，都以登录用户的身份发出；分页请求在该页没有数据时回调 null。
 */
public class SPUserRequest {

    /** 登录，返回 SPUser（不含密码） */
    public static void doLogin(String mobile, String password, SPSuccessListener s, SPFailuredListener f) {
        // POST keeps the password out of the URL; if a user is already logged in, that user's
        // user_id is sent as well.
        SPHttp.post("/api/login", SPUser.class, s, f, "mobile", mobile, "password", password);
    }

    /** 登录用户的最新信息，返回 SPUser */
    public static void doGetHeadURL(SPSuccessListener s, SPFailuredListener f) {
        // Sends no fields of its own, so the user is known only by the user_id that SPHttp adds;
        // with nobody logged in, no id is sent.
        SPHttp.get("/api/user", SPUser.class, s, f);
    }

    /** 充值记录，返回 List<SPBuyCredits> */
    public static void getRechargeWithSuccess(int page, SPSuccessListener s, SPFailuredListener f) {
        // The page number is sent as p, e.g. page 2 gives p=2 in the query.
        SPHttp.get("/api/recharge/list", SPBuyCredits.class, s, f, "p", String.valueOf(page));
    }

    /** 购买积分，返回新的充值订单 SPOrder */
    public static void getRechargeWithSuccess(String points, SPSuccessListener s, SPFailuredListener f) {
        SPHttp.post("/api/recharge", SPOrder.class, s, f, "points", points);
    }

    /** 购买升级商品（144、145、146），返回 SPOrder */
    public static void getCurrentLevelSuccess(String goodsId, SPSuccessListener s, SPFailuredListener f) {
        SPHttp.post("/api/upgrade", SPOrder.class, s, f, "goods_id", goodsId);
    }

    /** 按 id（用户 id 加 randcode）查找收款人，存在时返回 "success" */
    public static void getCustomer(String acceptId, SPSuccessListener s, SPFailuredListener f) {
        // type is null, so a text result such as success reaches the listener as a String.
        SPHttp.get("/api/customer", null, s, f, "accept_id", acceptId);
    }

    /** 转出、转入记录，返回 [转出, 转入] 两个 List<SPCustomerPay> */
    public static void getCustomerPayWithSuccess(int page, SPSuccessListener s, SPFailuredListener f) {
        // The nested arrays in result become a List holding two Lists of SPCustomerPay, the same
        // shape SPMobileApplication.responseList holds.
        SPHttp.get("/api/transfer/list", SPCustomerPay.class, s, f, "p", String.valueOf(page));
    }

    /** 从备用积分转给 accept_id，返回转账后的 [转出, 转入] 第一页 */
    public static void getCustomerPayWithSuccess(SPCustomerPay customerPay, SPSuccessListener s, SPFailuredListener f) {
        // points is sent as given, as text, without any check.
        SPHttp.post("/api/transfer", SPCustomerPay.class, s, f,
                "accept_id", customerPay.getAccept_id(), "points", customerPay.getPoints());
    }

    /** 二维码内容，返回 String */
    public static void getDimensionCode(SPSuccessListener s, SPFailuredListener f) {
        SPHttp.get("/api/qrcode", null, s, f);
    }

    /** 力积分提现记录，返回 List<SPIntegrationWithdraw> */
    public static void getIntegrationWidthdrawWithSuccess(int page, SPSuccessListener s, SPFailuredListener f) {
        SPHttp.get("/api/red/list", SPIntegrationWithdraw.class, s, f, "p", String.valueOf(page));
    }

    /** 力积分提现，返回新的 SPIntegrationWithdraw */
    public static void getIntegrationWidthdrawWithSuccess(String points, SPSuccessListener s, SPFailuredListener f) {
        SPHttp.post("/api/red", SPIntegrationWithdraw.class, s, f, "points", points);
    }

    /** 推荐人是登录用户的会员，返回 List<SPUser> */
    public static void getLowerListWithSuccess(int page, SPSuccessListener s, SPFailuredListener f) {
        // Members are parsed with the same field mapping as the login user.
        SPHttp.get("/api/members", SPUser.class, s, f, "p", String.valueOf(page));
    }

    /** 提现记录，返回 List<SPWithdraw> */
    public static void getWidthdrawWithSuccess(int page, SPSuccessListener s, SPFailuredListener f) {
        SPHttp.get("/api/withdraw/list", SPWithdraw.class, s, f, "p", String.valueOf(page));
    }

    /** 申请提现，返回新的 SPWithdraw（状态 "0"，待审核） */
    public static void getWidthdrawWithSuccess(SPWithdraw withdraw, SPSuccessListener s, SPFailuredListener f) {
        // Any null field in withdraw is sent as an empty string.
        SPHttp.post("/api/withdraw", SPWithdraw.class, s, f, "money", withdraw.getMoney(),
                "bank_name", withdraw.getBank_name(), "account_number", withdraw.getAccount_number(),
                "account_name", withdraw.getAccount_name());
    }
}
