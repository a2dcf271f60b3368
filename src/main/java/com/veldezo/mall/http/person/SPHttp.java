/*
 * send reads the user_id and the server URL on the caller's thread, then queues the work on one
 * daemon thread. There, request builds and performs the HTTP call, and parse turns result into
 * objects according to the given type. The outcome is then posted through a main-looper Handler to
 * one of the two listeners. get and post are shortcuts for send without files.
 */
package com.veldezo.mall.http.person;

import android.os.Handler;
import android.os.Looper;

import com.veldezo.mall.R;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.model.order.SPOrder;
import com.veldezo.mall.model.person.SPAssess;
import com.veldezo.mall.model.person.SPBuyCredits;
import com.veldezo.mall.model.person.SPCustomerPay;
import com.veldezo.mall.model.person.SPIntegrationWithdraw;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.model.person.SPWithdraw;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 请求的公共部分：带上登录用户的 user_id，在后台线程按调用顺序发出 GET、POST 表单或 multipart 请求，
 * 读取 {"status":1,"msg":"...","result":...}，把 result 解析成 type 的对象（数组解析成 List，文本为 String，
 * null 仍为 null），再在主线程回调。status 不为 1 时回调失败并带上 msg。
 */
final class SPHttp {
    /**
     * Separator between multipart parts; the Content-Type header, every part delimiter and the
     * closing line all use this same value.
     */
    private static final String BOUNDARY = "----SPHttpFormBoundary7MA4YWxk";
    /** 单个后台线程：请求按发出的顺序执行，后发的刷新不会先于先发的修改 */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "SPHttp");
            // A daemon thread does not keep the process alive while requests are queued.
            t.setDaemon(true);
            return t;
        }
    });

    private SPHttp() {
    }

    /**
     * Parameters go in the query string; type chooses how the result is parsed.
     */
    static void get(String path, Class<?> type, SPSuccessListener s, SPFailuredListener f, String... params) {
        send("GET", path, type, null, s, f, params);
    }

    /**
     * files is null, so parameters go as a url-encoded form body.
     */
    static void post(String path, Class<?> type, SPSuccessListener s, SPFailuredListener f, String... params) {
        send("POST", path, type, null, s, f, params);
    }

    /**
     * @param files 不为 null 时以 multipart 提交，不存在的文件跳过
     * @param params 参数名和值交替排列
     */
    static void send(final String method, String path, final Class<?> type, final List<File> files,
                     final SPSuccessListener s, final SPFailuredListener f, String... params) {
        // Copied into a growable list so that user_id can be appended; params must alternate names
        // and values, so their count is even.
        final List<String> kv = new ArrayList<>(Arrays.asList(params));
        // The login user is read now, on the caller's thread, so a request queued before logout
        // still carries the old id.
        SPUser user = SPMobileApplication.getInstance().getLoginUser();
        if (user != null) {
            kv.add("user_id");
            kv.add(user.getUserID());
        }
        // The base URL comes from the server_url string resource, and path is appended as is, e.g.
        // "/api/user".
        final String url = SPMobileApplication.getmContext().getString(R.string.server_url) + path;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                Object result = null;
                try {
                    // Any failure here lands in the catch below: no connection, a timeout, an HTTP
                    // error status, a body that is not a JSON object, or a parse error.
                    JSONObject json = new JSONObject(request(method, url, kv, files));
                    // A missing status reads as 0 and so counts as failure; the server's own code
                    // is what reaches the failure listener.
                    code = json.optInt("status");
                    msg = json.optString("msg");
                    // result is parsed only on success; failure callbacks never get data.
                    if (code == 1) {
                        result = parse(json.opt("result"), type);
                    }
                } catch (Exception e) {
                    // -1 marks a local or transport failure, as opposed to codes sent by the
                    // server, and the server message is replaced by a fixed text.
                    code = -1;
                    msg = "网络异常，请稍后重试";
                }
                final int fCode = code;
                final String fMsg = msg;
                final Object fResult = result;
                // Posting to the main looper lets listeners touch views; a fresh Handler per
                // response is enough, since it only posts once.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (fCode == 1) {
                            s.onRespone(fMsg, fResult);
                        } else {
                            f.onRespone(fMsg, fCode);
                        }
                    }
                });
            }
        });
    }

    private static String request(String method, String url, List<String> kv, List<File> files) throws Exception {
        StringBuilder form = new StringBuilder();
        // Builds name=value pairs joined by &; values are URL-encoded in UTF-8, names are not, and
        // a null value is sent as an empty string. Example: p,2,user_id,7 gives p=2&user_id=7.
        for (int i = 0; i < kv.size(); i += 2) {
            String value = kv.get(i + 1) == null ? "" : kv.get(i + 1);
            form.append(i == 0 ? "" : "&").append(kv.get(i)).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        boolean get = "GET".equals(method);
        // For GET the form follows ?, so with no parameters at all the URL ends in a bare ?.
        HttpURLConnection conn = (HttpURLConnection) new URL(get ? url + "?" + form : url).openConnection();
        // Timeouts are in milliseconds: 10 s to connect and 20 s between reads; exceeding either
        // throws and ends up as code -1.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        if (!get) {
            conn.setDoOutput(true);
            // The content type follows files: null means a url-encoded form, and any list, even an
            // empty one, means multipart.
            conn.setRequestProperty("Content-Type", files == null ? "application/x-www-form-urlencoded"
                    : "multipart/form-data; boundary=" + BOUNDARY);
            OutputStream out = conn.getOutputStream();
            if (files == null) {
                out.write(form.toString().getBytes("UTF-8"));
            } else {
                // Each text field becomes its own part, and its value is written raw, not
                // URL-encoded.
                for (int i = 0; i < kv.size(); i += 2) {
                    String value = kv.get(i + 1) == null ? "" : kv.get(i + 1);
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + kv.get(i)
                            + "\"\r\n\r\n" + value + "\r\n").getBytes("UTF-8"));
                }
                // Every file goes under the same part name, images; a file that no longer exists
                // is skipped without any report.
                for (File file : files) {
                    if (!file.exists()) {
                        continue;
                    }
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"images\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    copy(in, out);
                    in.close();
                    out.write("\r\n".getBytes("UTF-8"));
                }
                // The closing delimiter ends with two dashes and ends the body; it is written even
                // when no file was sent.
                out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            }
            out.close();
        }
        // Reading the response is what waits for the server; the whole body is buffered and then
        // decoded as UTF-8.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = conn.getInputStream();
        copy(in, body);
        in.close();
        conn.disconnect();
        return body.toString("UTF-8");
    }

    /**
     * Copies in chunks through one reused buffer until read signals end of stream.
     */
    private static void copy(InputStream in, OutputStream out) throws Exception {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Maps one JSON value recursively, using the same type at every level.
     */
    private static Object parse(Object r, Class<?> type) throws JSONException {
        // A JSON null or a missing result both give null, which is how an empty page reaches the
        // success listener as null.
        if (r == null || r == JSONObject.NULL) {
            return null;
        }
        // Each element is parsed with the same type, so nested arrays become nested lists:
        // [[{..}],[{..}]] becomes a List of two Lists.
        if (r instanceof JSONArray) {
            JSONArray array = (JSONArray) r;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(parse(array.get(i), type));
            }
            return list;
        }
        // Strings, numbers and booleans become their text, e.g. 12 becomes "12" and true becomes
        // "true".
        if (!(r instanceof JSONObject)) {
            return r.toString();
        }
        JSONObject o = (JSONObject) r;
        // Only the keys named in each branch are copied; any other key in the object is ignored.
        if (type == SPUser.class) {
            SPUser u = new SPUser();
            u.setUserID(str(o, "user_id"));
            u.setMobile(str(o, "mobile"));
            u.setNickname(str(o, "nickname"));
            u.setLevel(str(o, "level"));
            u.setUserMoney(str(o, "user_money"));
            u.setPayPoints(str(o, "pay_points"));
            u.setScoreRed(str(o, "score_red"));
            u.setScoreReserve(str(o, "score_reserve"));
            u.setRandcode(str(o, "randcode"));
            u.setHeadPic(str(o, "head_pic"));
            u.setRegTime(str(o, "reg_time"));
            return u;
        } else if (type == SPOrder.class) {
            SPOrder order = new SPOrder();
            order.setOrderID(str(o, "order_id"));
            order.setOrderSN(str(o, "order_sn"));
            order.setOrderAmount(str(o, "order_amount"));
            order.setPayStatus(str(o, "pay_status"));
            return order;
        } else if (type == SPBuyCredits.class) {
            SPBuyCredits credits = new SPBuyCredits();
            credits.setId(str(o, "id"));
            credits.setPoints(str(o, "points"));
            credits.setCreate_time(str(o, "create_time"));
            return credits;
        } else if (type == SPCustomerPay.class) {
            SPCustomerPay pay = new SPCustomerPay();
            pay.setId(str(o, "id"));
            pay.setUser_id(str(o, "user_id"));
            pay.setAccept_id(str(o, "accept_id"));
            pay.setPoints(str(o, "points"));
            pay.setCreate_time(str(o, "create_time"));
            return pay;
        } else if (type == SPIntegrationWithdraw.class) {
            SPIntegrationWithdraw withdraw = new SPIntegrationWithdraw();
            withdraw.setId(str(o, "id"));
            withdraw.setUser_id(str(o, "user_id"));
            withdraw.setPoints(str(o, "points"));
            withdraw.setCreate_time(str(o, "create_time"));
            return withdraw;
        } else if (type == SPWithdraw.class) {
            SPWithdraw withdraw = new SPWithdraw();
            withdraw.setId(str(o, "id"));
            withdraw.setUser_id(str(o, "user_id"));
            withdraw.setMoney(str(o, "money"));
            withdraw.setBank_name(str(o, "bank_name"));
            withdraw.setAccount_number(str(o, "account_number"));
            withdraw.setAccount_name(str(o, "account_name"));
            withdraw.setStatus(str(o, "status"));
            withdraw.setCreate_time(str(o, "create_time"));
            return withdraw;
        } else {
            // Any type not matched above, null included, builds an SPAssess from the object.
            SPAssess assess = new SPAssess();
            assess.setOrder_id(str(o, "order_id"));
            assess.setGoods_id(str(o, "goods_id"));
            assess.setGoods_name(str(o, "goods_name"));
            assess.setGoods_price(str(o, "goods_price"));
            assess.setOriginal_img(str(o, "original_img"));
            assess.setSpec_key(str(o, "spec_key"));
            assess.setIs_comment(str(o, "is_comment"));
            assess.setContent(str(o, "content"));
            assess.setGoods_rank(str(o, "goods_rank"));
            assess.setAdd_time(str(o, "add_time"));
            return assess;
        }
    }

    /** 字段值，没有该字段时为 null */
    private static String str(JSONObject o, String key) {
        // isNull is true both for a missing key and for JSON null; any other value goes through
        // optString, so the number 5 is stored as "5".
        return o.isNull(key) ? null : o.optString(key);
    }
}
