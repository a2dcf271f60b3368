/*
 * Drives the checkstand, buy-credits, customer-pay and transfer-list screens under Robolectric
 * with a logged-in user, through the AppRun helpers that start activities, click, type and wait on
 * lists filled from the local server. Each test logs in, starts one screen and follows the Intents
 * it launches. When an activity finishes, the test hands its result back to the caller through the
 * shadow. Steps inside a test depend on earlier ones: the reserve points drop with each transfer
 * (20000, 19900, 19800), so the order of steps must be kept.
 */
package com.veldezo.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.veldezo.mall.activity.common.SPPayListActivity_;
import com.veldezo.mall.activity.person.SPBuyCreditsActivity;
import com.veldezo.mall.activity.person.SPCheckstandActivity;
import com.veldezo.mall.activity.person.SPCustomerPayActivity;
import com.veldezo.mall.activity.person.SPCustomerPayListActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 7 (checkstand), 8 (buy credits), 10 (customer pay), 11 (transfer list) and their input checks. */
public class CheckstandTest extends AppRun {
    /**
     * Clicks a buy-credits grid item by position, passing the position as both position and id
     * with no child view, then calls idle(50) so the click's follow-up work runs before the caller
     * checks what opened.
     */
    static void grid(Activity a, int pos) {
        ((GridView) a.findViewById(R.id.person_buy_credits_gv)).performItemClick(null, pos, pos);
        idle(50);
    }

    @Test
    public void checkstandOpensPayAndCredits() throws Exception {
        login("13800000001");
        Activity a = start(SPCheckstandActivity.class);
        click(a.findViewById(R.id.person_checkstand_customer_pay_aview));
        opened(a, SPCustomerPayActivity.class);
        click(a.findViewById(R.id.person_checkstand_buy_credits_aview));
        opened(a, SPBuyCreditsActivity.class);
    }

    @Test
    public void buyCreditsOrdersAndRecords() throws Exception {
        login("13800000001");
        Activity a = start(SPBuyCreditsActivity.class);
        final ListView lv = (ListView) a.findViewById(R.id.person_buy_credits_recharge_point_listv);
        // Row 0 is read only after the list has reached five rows, since the records arrive from
        // the server after the screen starts.
        waitCount(lv, 5);
        assertEquals("7", row(lv, 0, R.id.person_buy_credits_list_id));
        // A refresh that fails comes before the grid taps, so the taps after it show the screen
        // still takes input after a failed pull.
        failedPull(a.findViewById(R.id.person_buy_credits_recharge_point_list_view_frame));
        grid(a, 0);
        Activity pay = start(opened(a, SPPayListActivity_.class));
        assertEquals("订单金额:100.00", text(pay, R.id.pay_list_order_amount_txtv));
        assertEquals("余额:1250.5", text(pay, R.id.pay_list_cmoney_txtv));
        // Position 8 does not open payment; it shows the panel for a typed amount. With 20000
        // points typed, the order amount is 200.00, so here the amount is points divided by 100.
        grid(a, 8);
        assertEquals(View.VISIBLE, a.findViewById(R.id.person_buy_credits_ll).getVisibility());
        type(a, R.id.person_buy_credits_buy_point_edit, "20000");
        click(a.findViewById(R.id.person_buy_credits_submit_btn));
        assertEquals("订单金额:200.00", text(start(opened(a, SPPayListActivity_.class)), R.id.pay_list_order_amount_txtv));
        // After the refresh the newest record, id 10 with 20000 points, must appear first, and
        // loading more brings the list to nine rows.
        pull(a.findViewById(R.id.person_buy_credits_recharge_point_list_view_frame));
        waitFor(new Cond() {
            public boolean ok() {
                return row(lv, 0, R.id.person_buy_credits_list_id).equals("10");
            }
        });
        assertEquals("20000", row(lv, 0, R.id.person_buy_credits_list_money));
        more(lv);
        waitCount(lv, 9);
    }

    @Test
    public void customerPayTransfers() throws Exception {
        login("13800000001");
        Activity a = start(SPCustomerPayActivity.class);
        assertEquals("20000", text(a, R.id.person_customer_pay_buy_points_text));
        type(a, R.id.person_customer_pay_userid_edit, "100036642");
        type(a, R.id.person_customer_pay_recharge_money_edit, "100");
        click(a.findViewById(R.id.person_customer_pay_submit_btn));
        Intent i = opened(a, SPCustomerPayListActivity.class);
        final Activity list = start(i);
        ListView lv = (ListView) list.findViewById(R.id.person_customer_pay_list_recycler);
        assertEquals("10003", row(lv, 0, R.id.person_customer_pay_list_username));
        assertEquals("100", row(lv, 0, R.id.person_customer_pay_list_money));
        // The list screen is closed with its back button; the test waits until the list is
        // finishing before reading its result.
        click(list.findViewById(R.id.person_customer_pay_back_btn));
        waitFor(new Cond() {
            public boolean ok() {
                return list.isFinishing();
            }
        });
        // The finished list's result code and Intent are delivered to the pay screen by hand. The
        // pay screen then shows 19900, which is 20000 minus the 100 just sent.
        shadowOf(a).receiveResult(i, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("19900", text(a, R.id.person_customer_pay_buy_points_text));
        // a second transfer left with the back key: the points come back once the server answers
        type(a, R.id.person_customer_pay_userid_edit, "100036642");
        click(a.findViewById(R.id.person_customer_pay_submit_btn));
        i = opened(a, SPCustomerPayListActivity.class);
        final Activity again = start(i);
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor(new Cond() {
            public boolean ok() {
                return again.isFinishing();
            }
        });
        shadowOf(a).receiveResult(i, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("19800", text(a, R.id.person_customer_pay_buy_points_text));
        // The checked button opens the transfer list directly, without making a transfer.
        click(a.findViewById(R.id.person_customer_pay_checked_btn));
        opened(a, SPCustomerPayListActivity.class);
    }

    @Test
    public void transferListTabsRefreshAndMore() throws Exception {
        login("13800000001");
        Activity pay = start(SPCustomerPayActivity.class);
        click(pay.findViewById(R.id.person_customer_pay_checked_btn));
        Activity a = start(opened(pay, SPCustomerPayListActivity.class));
        final ListView lv = (ListView) a.findViewById(R.id.person_customer_pay_list_recycler);
        // The default tab shows five rows, newest first, with 120 points in the first row.
        assertEquals(5, lv.getChildCount());
        assertEquals("120", row(lv, 0, R.id.person_customer_pay_list_money));
        // The incoming tab narrows the list to two rows.
        click(a.findViewById(R.id.person_customer_pay_integral_in_text));
        assertEquals(2, lv.getChildCount());
        assertEquals("10003", row(lv, 0, R.id.person_customer_pay_list_id));
        // Sends 10 points from user 10003 to this account (ID 100018391) straight through the
        // server. After a refresh the incoming tab must show three rows, with the 10-point
        // transfer first.
        http("/api/transfer?user_id=10003&accept_id=100018391&points=10");
        pull(a.findViewById(R.id.person_customer_pay_list_view_frame));
        waitFor(new Cond() {
            public boolean ok() {
                return lv.getChildCount() == 3 && row(lv, 0, R.id.person_customer_pay_list_money).equals("10");
            }
        });
        click(a.findViewById(R.id.person_customer_pay_integral_out_text));
        more(lv);
        waitCount(lv, 1);
        assertEquals("100", row(lv, 0, R.id.person_customer_pay_list_money));
        // a refresh that failed does not stop the next one
        failedPull(a.findViewById(R.id.person_customer_pay_list_view_frame));
        // Pulls by nearly the whole list height instead of the default distance.
        pull(a.findViewById(R.id.person_customer_pay_list_view_frame), lv.getHeight() - 5);
        waitCount(lv, 5);
    }

    @Test
    public void buyCreditsChecks() throws Exception {
        login("13800000001");
        Activity a = start(SPBuyCreditsActivity.class);
        grid(a, 8);
        View submit = a.findViewById(R.id.person_buy_credits_submit_btn);
        assertEquals("购买积分不能为空", toast(submit));
        type(a, R.id.person_buy_credits_buy_point_edit, "9999");
        assertEquals("请输入不少于10000的整数", toast(submit));
        // The rejected value 9999 is cleared from the field after the message.
        assertEquals("", text(a, R.id.person_buy_credits_buy_point_edit));
    }

    @Test
    public void customerPayChecks() throws Exception {
        login("13800000001");
        Activity a = start(SPCustomerPayActivity.class);
        View submit = a.findViewById(R.id.person_customer_pay_submit_btn);
        // Each case gives payee ID, points and expected toast, ordered from an empty ID to an
        // unknown user. The payee and points fields are both typed before each submit. Points
        // above the 20000 reserve, including an 11-digit number, are reported as insufficient
        // reserve points.
        String[][] cases = {{"", "", "收款人ID不能为空"}, {"123456", "", "id长度小于7位"}, {"100036642", "", "付款积分不能为空"},
                {"100036642", "1.5", "付款积分必须是正整数"}, {"100036642", "20001", "储备积分不足"},
                {"100036642", "12345678901", "储备积分不足"}, {"100099999", "100", "该用户不存在"}};
        for (String[] c : cases) {
            type(a, R.id.person_customer_pay_userid_edit, c[0]);
            type(a, R.id.person_customer_pay_recharge_money_edit, c[1]);
            assertEquals(c[2], toast(submit));
        }
    }
}
