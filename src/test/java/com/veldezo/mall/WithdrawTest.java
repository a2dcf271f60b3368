package com.veldezo.mall;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldezo.mall.activity.person.SPBuyCreditsActivity;
import com.veldezo.mall.activity.person.SPIntegrationWithdrawActivity;
import com.veldezo.mall.activity.person.SPWidthdrawActivity;
import com.veldezo.mall.adapter.SPWithdrawListAdapter;
import com.veldezo.mall.model.person.SPWithdraw;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;

/** Jobs 13 (points withdrawal) and 15 (money withdrawal), their input checks, and the paging branches. */
public class WithdrawTest extends AppRun {
    static final int[] FIELDS = {R.id.person_widthdraw_money_et, R.id.person_widthdraw_bankname_et,
            R.id.person_widthdraw_account_number_et, R.id.person_widthdraw_account_name_et};

    @Test
    public void pointsWithdrawal() throws Exception {
        login("13800000001");
        final Activity a = start(SPIntegrationWithdrawActivity.class);
        assertEquals("5000", text(a, R.id.person_integration_withdraw_text));
        final ListView lv = (ListView) a.findViewById(R.id.person_integration_widthdraw_record_listv);
        waitCount(lv, 3);
        type(a, R.id.person_integration_withdraw_edit, "300");
        click(a.findViewById(R.id.person_integration_withdraw_submit_btn));
        waitFor(new Cond() {
            public boolean ok() {
                return lv.getCount() == 4 && text(a, R.id.person_integration_withdraw_text).equals("4700");
            }
        });
        assertEquals("300", row(lv, 0, R.id.person_integration_widthdraw_list_integration));
        // seven records: a refresh shows the first five, load-more adds the other two below them
        for (int n = 5; n <= 7; n++) {
            type(a, R.id.person_integration_withdraw_edit, "300");
            click(a.findViewById(R.id.person_integration_withdraw_submit_btn));
            waitCount(lv, n);
        }
        pull(a.findViewById(R.id.person_integration_widthdraw_list_view_frame));
        waitCount(lv, 5);
        more(lv);
        waitCount(lv, 7);
        // a user with no records yet
        login("13800000004");
        Activity b = start(SPIntegrationWithdrawActivity.class);
        type(b, R.id.person_integration_withdraw_edit, "300");
        click(b.findViewById(R.id.person_integration_withdraw_submit_btn));
        waitCount((ListView) b.findViewById(R.id.person_integration_widthdraw_record_listv), 1);
    }

    @Test
    public void moneyWithdrawal() throws Exception {
        login("13800000004");
        Activity a = start(SPWidthdrawActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.person_widthdraw_record_listv);
        failedPull(a.findViewById(R.id.person_widthdraw_list_view_frame));
        String[] input = {"200", "中国银行", "6217000010012345678", "赵六"};
        for (int i = 0; i < 4; i++) {
            type(a, FIELDS[i], input[i]);
        }
        click(a.findViewById(R.id.person_widthdraw_submit_btn));
        waitCount(lv, 1);
        assertEquals("200", row(lv, 0, R.id.person_widthdraw_list_money));
        assertEquals("暂未通过", row(lv, 0, R.id.person_widthdraw_list_state));
        assertEquals("", text(a, R.id.person_widthdraw_money_et));
        http("/api/withdraw?user_id=10004&money=100&bank_name=x&account_number=1&account_name=y");
        pull(a.findViewById(R.id.person_widthdraw_list_view_frame));
        waitCount(lv, 2);
        // the row bound again to a record of another status shows no state
        SPWithdraw other = new SPWithdraw();
        other.setStatus("2");
        SPWithdrawListAdapter adapter = new SPWithdrawListAdapter(a);
        adapter.setData(Arrays.asList(other));
        View row = adapter.getView(0, rowView(lv, 1), lv);
        assertEquals("", ((TextView) row.findViewById(R.id.person_widthdraw_list_state)).getText().toString());
    }

    @Test
    public void pointsChecks() throws Exception {
        login("13800000001");
        Activity a = start(SPIntegrationWithdrawActivity.class);
        View submit = a.findViewById(R.id.person_integration_withdraw_submit_btn);
        String[][] cases = {{"", "提现积分不能为空"}, {"50", "请输入100到99999的整数"}, {"5001", "力积分不足"}};
        for (String[] c : cases) {
            type(a, R.id.person_integration_withdraw_edit, c[0]);
            assertEquals(c[1], toast(submit));
        }
    }

    @Test
    public void moneyChecks() throws Exception {
        login("13800000001");
        Activity a = start(SPWidthdrawActivity.class);
        View submit = a.findViewById(R.id.person_widthdraw_submit_btn);
        String[][] cases = {{"", "", "", "", "提现金额不能为空"}, {"50", "", "", "", "请输入100到99999的整数"},
                {"200", "", "", "", "开户银行不能为空"}, {"200", "中国银行", "", "", "银行卡号不能为空"},
                {"200", "中国银行", "621700001001234567", "", "银行卡号必须是19位数字"},
                {"200", "中国银行", "6217000010012345678", "", "开户名不能为空"}};
        for (String[] c : cases) {
            for (int i = 0; i < 4; i++) {
                type(a, FIELDS[i], c[i]);
            }
            assertEquals(c[4], toast(submit));
        }
    }

    @Test
    public void nullPageEndsLoadMore() throws Exception {
        login("13800000001");
        Activity a = start(SPWidthdrawActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.person_widthdraw_record_listv);
        waitCount(lv, 5);
        more(lv);
        waitCount(lv, 6);
        int shown = ShadowDialog.getShownDialogs().size();
        more(lv);
        waitFor(new Cond() {
            public boolean ok() {
                return !ShadowDialog.getLatestDialog().isShowing();
            }
        });
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        more(lv);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertEquals(6, lv.getCount());
    }

    @Test
    public void failureStepsPageBack() throws Exception {
        login("13800000001");
        Activity a = start(SPBuyCreditsActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.person_buy_credits_recharge_point_listv);
        waitCount(lv, 5);
        server.stop(0);
        ShadowToast.reset();
        more(lv);
        assertEquals("网络异常，请稍后重试", waitToast());
        assertEquals(5, lv.getCount());
        server = ShopServer.start(8088);
        more(lv);
        waitCount(lv, 7);
    }
}
