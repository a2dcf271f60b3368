/*
 * Exercises the main activity's person page: its logged-out state, login through the login screen,
 * the entries that open other screens, logout, and how the user's level sets the level name, icon
 * and checkstand visibility. GATED and OPENS are parallel arrays of 18 entries, and the entry at
 * each index must open the class at the same index. Tests share AppRun's server field. The login
 * test stops that server and puts a new one on port 8088 back into the field, so its last step
 * must stay.
 */
package com.veldezo.mall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.veldezo.mall.activity.SPMainActivity;
import com.veldezo.mall.activity.person.SPAssessActivity;
import com.veldezo.mall.activity.person.SPCheckstandActivity;
import com.veldezo.mall.activity.person.SPCollectListActivity_;
import com.veldezo.mall.activity.person.SPCouponListActivity_;
import com.veldezo.mall.activity.person.SPCurrentLevelActivity;
import com.veldezo.mall.activity.person.SPDimensionCodeActivity;
import com.veldezo.mall.activity.person.SPIntegrationWithdrawActivity;
import com.veldezo.mall.activity.person.SPPromotionListActivity;
import com.veldezo.mall.activity.person.SPSettingListActivity_;
import com.veldezo.mall.activity.person.SPWalletLogtListActivity_;
import com.veldezo.mall.activity.person.SPWidthdrawActivity;
import com.veldezo.mall.activity.person.address.SPConsigneeAddressListActivity_;
import com.veldezo.mall.activity.person.order.SPExchangeListActivity_;
import com.veldezo.mall.activity.person.order.SPOrderListActivity_;
import com.veldezo.mall.activity.person.user.SPLoginActivity_;
import com.veldezo.mall.activity.person.user.SPUserDetailsActivity_;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.global.SPSaveData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-4 (start, login, the person page's entries, logout), its level branches, the login refusal. */
public class PersonPageTest extends AppRun {
    /**
     * Entries that require login, in the order OPENS expects. The logged-out test skips the last
     * one, the checkstand, because its layout is hidden when nobody is logged in.
     */
    static final int[] GATED = {R.id.person_order_all_container, R.id.personal_order_waitpay_layout,
            R.id.personal_order_waitshipments_layout, R.id.personal_order_waitreceive_layout, R.id.personal_order_returned,
            R.id.person_collect_aview, R.id.person_receive_address_aview, R.id.person_coupon_aview,
            R.id.person_my_wallet_aview, R.id.person_head_yong_integration, R.id.person_head_li_integration,
            R.id.person_assess_aview, R.id.person_dimension_code_aview, R.id.person_promotion_aview,
            R.id.person_current_level_aview, R.id.person_li_integration_withdraw_aview,
            R.id.person_withdraw_record_aview, R.id.person_checkstand_aview};
    /**
     * The returned-orders entry opens the exchange list, and the wallet entry and both integration
     * figures all open the wallet log.
     */
    static final Class<?>[] OPENS = {SPOrderListActivity_.class, SPOrderListActivity_.class, SPOrderListActivity_.class,
            SPOrderListActivity_.class, SPExchangeListActivity_.class, SPCollectListActivity_.class,
            SPConsigneeAddressListActivity_.class, SPCouponListActivity_.class, SPWalletLogtListActivity_.class,
            SPWalletLogtListActivity_.class, SPWalletLogtListActivity_.class, SPAssessActivity.class,
            SPDimensionCodeActivity.class, SPPromotionListActivity.class, SPCurrentLevelActivity.class,
            SPIntegrationWithdrawActivity.class, SPWidthdrawActivity.class, SPCheckstandActivity.class};

    static ImageView img(Activity a, int id) {
        return (ImageView) a.findViewById(id);
    }

    /**
     * Gives the resource id the level image's drawable was created from, read through its shadow.
     */
    static int icon(Activity a) {
        return shadowOf(img(a, R.id.level_img).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsLoggedOutPage() throws Exception {
        // Starts from the package's launcher Intent, the way the app is opened from the home
        // screen.
        Activity a = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        assertEquals("点击登录", text(a, R.id.nickname_txtv));
        assertEquals("0", text(a, R.id.withdraw_money_txtv));
        assertEquals("0", text(a, R.id.person_head_yong_integration));
        assertEquals("0", text(a, R.id.person_head_li_integration));
        assertTrue(img(a, R.id.head_mimgv).getDrawable() instanceof RoundedBitmapDrawable);
        for (int i = 0; i < GATED.length - 1; i++) {
            assertEquals("请先登录", toast(a.findViewById(GATED[i])));
            opened(a, SPLoginActivity_.class);
        }
        assertEquals(View.GONE, a.findViewById(R.id.person_checkstand_linear_layout).getVisibility());
    }

    @Test
    public void loginShowsUser() throws Exception {
        // A controller is kept so the page can be paused while the login screen covers it and
        // resumed afterwards. The assertions after the resume read what the page shows when it
        // returns.
        ActivityController<SPMainActivity> c = Robolectric.buildActivity(SPMainActivity.class).setup();
        Activity a = c.get();
        click(a.findViewById(R.id.nickname_txtv));
        final Activity login = start(opened(a, SPLoginActivity_.class));
        c.pause();
        type(login, R.id.login_mobile_edit, "13800000001");
        type(login, R.id.login_password_edit, "123456");
        click(login.findViewById(R.id.login_submit_btn));
        waitFor(new Cond() {
            public boolean ok() {
                return login.isFinishing();
            }
        });
        // A successful login only finishes the login screen and starts nothing, returning to the
        // page below.
        assertNull(shadowOf(login).getNextStartedActivity());
        c.resume();
        assertEquals("13800000001", SPSaveData.loadUser(a).getMobile());
        assertEquals("123456", SPSaveData.loadUser(a).getPassword());
        assertEquals("张三", text(a, R.id.nickname_txtv));
        assertEquals("商家", text(a, R.id.level_name_txtv));
        assertEquals(R.drawable.icon_level_three, icon(a));
        // The balance 1250.5 is shown here with two decimals, as 1250.50.
        assertEquals("可提现余额:1250.50元", text(a, R.id.withdraw_money_txtv));
        assertEquals("3000", text(a, R.id.person_head_yong_integration));
        assertEquals("5000", text(a, R.id.person_head_li_integration));
        assertEquals(View.VISIBLE, a.findViewById(R.id.person_checkstand_linear_layout).getVisibility());
        final ImageView head = img(a, R.id.head_mimgv);
        final File cached = new File(Environment.getExternalStorageDirectory(), "10001head.png");
        // The head is downloaded after the page shows. It counts as loaded once the cache file
        // exists and the image is a 64-pixel-wide bitmap.
        waitFor(new Cond() {
            public boolean ok() {
                return cached.exists() && head.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64;
            }
        });
        // the page is left while a head request fails: its answer comes to a detached page
        server.stop(0);
        // The page goes through its whole lifecycle while the server is down. The sleep and idle
        // give the failed request time to answer, and the restart puts a server back into the
        // shared field for later tests.
        c.pause().resume().pause().stop().destroy();
        Thread.sleep(1000);
        idle(1000);
        server = ShopServer.start(8088);
    }

    @Test
    public void entriesOpenTheirScreens() throws Exception {
        login("13800000001");
        Activity a = start(SPMainActivity.class);
        // orderStatus values for the four order entries. getIntExtra defaults to 0, so a missing
        // extra fails the check.
        int[] status = {-1, 1, 2, 3};
        for (int i = 0; i < GATED.length; i++) {
            click(a.findViewById(GATED[i]));
            Intent next = opened(a, OPENS[i]);
            if (i < 4) {
                assertEquals(status[i], next.getIntExtra("orderStatus", 0));
            }
        }
        click(a.findViewById(R.id.setting_btn));
        opened(a, SPSettingListActivity_.class);
        click(a.findViewById(R.id.head_mimgv));
        opened(a, SPUserDetailsActivity_.class);
        // With the level set to an empty string, the dimension-code entry must still open its
        // screen.
        SPMobileApplication.getInstance().getLoginUser().setLevel("");
        click(a.findViewById(R.id.person_dimension_code_aview));
        opened(a, SPDimensionCodeActivity.class);
    }

    @Test
    public void logoutClearsLogin() throws Exception {
        login("13800000001");
        Activity a = start(SPMainActivity.class);
        assertEquals("安全退出", toast(a.findViewById(R.id.person_logging_out_aview)));
        Intent next = opened(a, SPLoginActivity_.class);
        // The login screen is opened with backshow false, and the page itself is finishing.
        assertFalse(next.getBooleanExtra("backshow", true));
        assertTrue(a.isFinishing());
        assertNull(SPMobileApplication.getInstance().getLoginUser());
        assertFalse(SPMobileApplication.getInstance().isLogined);
        assertNull(SPSaveData.loadUser(a).getMobile());
        // The first broadcast sent is the login-change action.
        assertEquals("com.soubao.tpshop.login_change",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        // nothing is left behind the login screen: logging in again opens the start page
        Activity login = start(next);
        type(login, R.id.login_mobile_edit, "13800000001");
        type(login, R.id.login_password_edit, "123456");
        click(login.findViewById(R.id.login_submit_btn));
        // Logging in again from that screen starts the main activity, because nothing is left
        // behind it.
        opened(login, SPMainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void levelBranches() throws Exception {
        // Each account pairs with the level name it shows and, by index, with its icon; the
        // merchant-manager account maps to icon_level_four. Only the third account shows the
        // checkstand.
        String[][] cases = {{"13800000002", "普通会员"}, {"13800000004", "全级代理"}, {"13800000003", "招商经理"}};
        int[] icons = {R.drawable.icon_level_one, R.drawable.icon_level_two, R.drawable.icon_level_four};
        for (int i = 0; i < 3; i++) {
            login(cases[i][0]);
            Activity a = start(SPMainActivity.class);
            assertEquals(cases[i][1], text(a, R.id.level_name_txtv));
            assertEquals(icons[i], icon(a));
            assertEquals(i < 2 ? View.GONE : View.VISIBLE, a.findViewById(R.id.person_checkstand_linear_layout).getVisibility());
        }
    }

    @Test
    public void loginRefused() throws Exception {
        Activity login = start(SPLoginActivity_.class);
        type(login, R.id.login_mobile_edit, "13800000001");
        type(login, R.id.login_password_edit, "654321");
        // A wrong password shows only a toast. The login screen stays open, and the app does not
        // record a login.
        assertEquals("密码错误", toast(login.findViewById(R.id.login_submit_btn)));
        assertFalse(login.isFinishing());
        assertFalse(SPMobileApplication.getInstance().isLogined);
    }
}
