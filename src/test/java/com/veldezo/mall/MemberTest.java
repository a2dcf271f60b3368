/*
 * Checks the member screens as logged-in users: the upgrade panels on the current-level screen,
 * the name, avatar and QR image on the dimension-code screen, and the paged promotion list. The
 * mobile number used to log in decides the account's level, and so which branch a screen takes.
 * The QR test decodes the rendered bitmap with ZXing and compares its text with the registration
 * link that carries the user's ID.
 */
package com.veldezo.mall;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veldezo.mall.activity.common.SPPayListActivity_;
import com.veldezo.mall.activity.person.SPCurrentLevelActivity;
import com.veldezo.mall.activity.person.SPDimensionCodeActivity;
import com.veldezo.mall.activity.person.SPPromotionListActivity;
import com.veldezo.mall.adapter.SPPromotionListAdapter;
import com.veldezo.mall.model.person.SPUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 (current level), 12 (dimension code) and 14 (promotion list). */
public class MemberTest extends AppRun {
    /**
     * The three upgrade panels, in the same order as the buttons and amounts used in the upgrade
     * test.
     */
    static final int[] PANELS = {R.id.person_current_level_one_linearlayout, R.id.person_current_level_two_linearlayout,
            R.id.person_current_level_three_linearlayout};

    @Test
    public void currentLevelUpgrades() throws Exception {
        login("13800000002");
        Activity a = start(SPCurrentLevelActivity.class);
        assertEquals("普通会员", text(a, R.id.person_current_level_textview));
        int[] buttons = {R.id.person_current_level_one_but, R.id.person_current_level_two_but, R.id.person_current_level_three_but};
        String[] amounts = {"399.00", "1999.00", "9999.00"};
        // At the base level every panel is visible, and each panel's button opens payment for
        // 399.00, 1999.00 or 9999.00 in turn.
        for (int i = 0; i < 3; i++) {
            assertEquals(View.VISIBLE, a.findViewById(PANELS[i]).getVisibility());
            click(a.findViewById(buttons[i]));
            assertEquals("订单金额:" + amounts[i], text(start(opened(a, SPPayListActivity_.class)), R.id.pay_list_order_amount_txtv));
        }
        login("13800000003");
        // Toasts from the first login are cleared, so the latest toast is the one shown by the
        // top-level account's screen.
        ShadowToast.reset();
        a = start(SPCurrentLevelActivity.class);
        assertEquals("招商经理", text(a, R.id.person_current_level_textview));
        assertEquals("您已经是招商经理，无需升级", ShadowToast.getTextOfLatestToast());
        // At the top level all three panels are gone, and the same message is added as the last
        // child of the screen's layout.
        for (int id : PANELS) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        ViewGroup full = (ViewGroup) a.findViewById(R.id.person_current_level_ll);
        assertEquals("您已经是招商经理，无需升级", ((TextView) full.getChildAt(full.getChildCount() - 1)).getText().toString());
    }

    @Test
    public void dimensionCodeShowsUserAndQr() throws Exception {
        login("13800000001");
        // Copies a head image from the server to external storage under the file name the person
        // page writes as its head cache.
        try (InputStream in = new URL(URL + "/public/head/1.png").openStream()) {
            Files.copy(in, new File(Environment.getExternalStorageDirectory(), "10001head.png").toPath());
        }
        Activity a = start(SPDimensionCodeActivity.class);
        assertEquals("张三", text(a, R.id.person_dimension_code_name_tv));
        assertEquals("ID:100018391", text(a, R.id.person_dimension_code_id));
        assertTrue(((ImageView) a.findViewById(R.id.person_dimension_code_head_img)).getDrawable() instanceof RoundedBitmapDrawable);
        final ImageView qr = (ImageView) a.findViewById(R.id.dimension_code_img);
        // The QR image is set after the screen starts, so the test waits for a drawable before
        // reading its pixels.
        waitFor(new Cond() {
            public boolean ok() {
                return qr.getDrawable() != null;
            }
        });
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied into an int array for RGBLuminanceSource.
        // HybridBinarizer and QRCodeReader then decode them to text.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals(URL + "/register?referrer=100018391", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
    }

    @Test
    public void promotionListsMembers() throws Exception {
        login("13800000001");
        Activity a = start(SPPromotionListActivity.class);
        final ListView lv = (ListView) a.findViewById(R.id.person_promotion_listv);
        waitCount(lv, 5);
        assertEquals("吴十", row(lv, 0, R.id.person_promotion_list_item_nickname_textv));
        // The mobile keeps its first three and last four digits, with four stars between them.
        assertEquals("138****0008", row(lv, 0, R.id.person_promotion_list_item_mobile_textv));
        assertTrue(row(lv, 0, R.id.person_promotion_list_item_id_textv).matches("10008\\d\\d"));
        // The expected date is built from the same instant in the JVM's default time zone, so the
        // comparison does not depend on where the test runs.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1690848000000L)),
                row(lv, 0, R.id.person_promotion_list_item_date_textv));
        final ImageView avatar = (ImageView) rowView(lv, 0).findViewById(R.id.person_promotion_list_item_img);
        // A loaded avatar is shown as a TransitionDrawable, so waiting for that type waits for the
        // download to finish.
        waitFor(new Cond() {
            public boolean ok() {
                return avatar.getDrawable() instanceof TransitionDrawable;
            }
        });
        // the row bound again to a member without avatar or nickname shows neither
        SPPromotionListAdapter adapter = new SPPromotionListAdapter(a);
        adapter.setData(Arrays.asList(new SPUser()));
        // Row 0's view is passed as the view to reuse, so the captured avatar view is the one
        // rebound. An empty SPUser must reset it to the placeholder resource and empty the
        // nickname.
        View row = adapter.getView(0, rowView(lv, 0), lv);
        assertEquals("", ((TextView) row.findViewById(R.id.person_promotion_list_item_nickname_textv)).getText().toString());
        assertEquals(R.drawable.yonglihui_home_product_null, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // Loading more adds two rows, seven in total, with the last member at index 6.
        more(lv);
        waitCount(lv, 7);
        assertEquals("李四", row(lv, 6, R.id.person_promotion_list_item_nickname_textv));
        rowView(lv, 0);
        failedPull(a.findViewById(R.id.person_promotion_list_view_frame));
        pull(a.findViewById(R.id.person_promotion_list_view_frame));
        // A refresh after loading more brings the list back to the first page of five rows.
        waitCount(lv, 5);
    }
}
