/*
 * Robolectric tests for the assessment screen and the comment screen, run against the local
 * ShopServer that each test starts on port 8088. Helpers switch the pager's tabs and fetch each
 * tab's list, press row buttons, set star ranks with synthetic touches, copy a server image to
 * disk, and drive the photo picker dialog and its activity result. A shadow for ImageDecoder and a
 * fake media-store provider let picked photos load and resolve to files. Each test logs in first
 * and waits on the main looper for the server's replies.
 */
package com.veldezo.mall;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.veldezo.mall.activity.person.SPAssessActivity;
import com.veldezo.mall.activity.person.SPCommentActivity;
import com.veldezo.mall.activity.person.order.SPOrderDetailActivity_;
import com.veldezo.mall.activity.shop.SPProductDetailActivity_;
import com.veldezo.mall.adapter.SPPersonAssessCommentAdapter;
import com.veldezo.mall.model.person.SPAssess;
import com.veldezo.mall.view.SPStarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 (assessment tabs) and 6 (comment with photos), and the comment's input checks. */
@Config(shadows = AssessTest.Decoder.class)
public class AssessTest extends AppRun {
    /** Robolectric's LEGACY graphics lack this decoder entry of SDK 35 (ImageView.setImageURI). */
    @Implements(ImageDecoder.class)
    public static class Decoder extends ShadowImageDecoder {
        /**
         * Sends the file-descriptor decode entry to the input-stream decoder that
         * ShadowImageDecoder already handles, wrapping the descriptor in a FileInputStream so that
         * a local file shown through setImageURI can be decoded.
         */
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean animated, ImageDecoder.Source src) {
            return ImageDecoder_nCreateInputStream(new FileInputStream(fd), null, src);
        }
    }

    /** The device's media store: scans the camera's file and answers the album's DATA query with one picture. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric builds the provider instance itself. The test sets this
         * before each album pick, and null makes the query return a row whose DATA is null.
         */
        static String path;

        public boolean onCreate() {
            return true;
        }

        /**
         * Whatever method is asked, call returns arg as a file Uri under EXTRA_STREAM, so a scan
         * of a file path gives back a Uri to that same file.
         */
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle b = new Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return b;
        }

        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            // Every query, whatever its Uri or projection, returns one row with the DATA column
            // set to path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        public String getType(Uri u) {
            return null;
        }

        /**
         * Writes are not supported: insert returns null, and delete and update report zero rows.
         */
        public Uri insert(Uri u, ContentValues v) {
            return null;
        }

        public int delete(Uri u, String s, String[] a) {
            return 0;
        }

        public int update(Uri u, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Moves the pager to page pos and lets a second of looper time pass so the fragment can
     * attach. It then finds the list through the tag that FragmentPagerAdapter gives its pages,
     * android:switcher:<pager id>:<pos>.
     */
    static ListView tab(Activity a, int pos) {
        ((ViewPager) a.findViewById(R.id.person_assess_view_pager)).setCurrentItem(pos);
        idle(1000);
        return (ListView) ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.person_assess_view_pager + ":" + pos)
                .getView().findViewById(R.id.person_assess_fragment_listv);
    }

    /**
     * Scrolls row pos into view first, because only rows on screen have child views, then clicks
     * its action button with the shared one-second spacing.
     */
    static void rowButton(ListView lv, int pos) {
        click(rowView(lv, pos).findViewById(R.id.assess_list_item_btn));
    }

    static void rank(Activity a, int id, int rank) {
        SPStarView v = (SPStarView) a.findViewById(id);
        // Touch x is the centre of star rank: on a 500 px view, rank 3 gives 500 * 3.5 / 5 = 350,
        // which the view maps back to index 3. y = 5 stays inside the top edge.
        float x = v.getWidth() * (rank + 0.5f) / 5;
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    static void picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        // Copies the server's sample PNG so the file is a real, decodable image. Files.copy
        // without options fails if f already exists.
        try (InputStream in = new URL(URL + "/public/goods/1.png").openStream()) {
            Files.copy(in, f.toPath());
        }
    }

    /** Taps photo slot id, picks item of the picker and answers the started request with data. */
    static void photo(Activity a, int id, int item, Intent data) throws Exception {
        // The slot click opens a list dialog, and item picks one of its entries. The tests answer
        // item 0 with no data and item 1 with an album pick intent. The intent that the activity
        // then started is answered with RESULT_OK.
        click(a.findViewById(id));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, data);
    }

    @Test
    public void assessTabsListGoods() throws Exception {
        login("13800000001");
        Activity a = start(SPAssessActivity.class);
        // Started with no extras, the pager must sit on page 0.
        assertEquals(0, ((ViewPager) a.findViewById(R.id.person_assess_view_pager)).getCurrentItem());
        // The indicator's first child holds one text view per tab, so child 2 is the third tab's
        // title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.person_assess_page_indicator)).getChildAt(0);
        assertEquals("已评价", ((TextView) tabs.getChildAt(2)).getText().toString());
        ListView lv = tab(a, 0);
        // waitCount keeps the looper running until the server's reply has filled the list to the
        // expected size, here 4 rows on the first tab.
        waitCount(lv, 4);
        assertEquals("蓝牙耳机", row(lv, 0, R.id.text_assess_list_item_name));
        lv = tab(a, 1);
        waitCount(lv, 2);
        // On the second tab the row button carries the comment action. Pressing it must start the
        // comment screen with that row's SPAssess as the serializable extra "goodsComment", here
        // goods 3.
        assertEquals("评价订单", row(lv, 1, R.id.assess_list_item_btn));
        rowButton(lv, 1);
        assertEquals("3", ((SPAssess) opened(a, SPCommentActivity.class).getSerializableExtra("goodsComment")).getGoods_id());
        lv = tab(a, 2);
        waitCount(lv, 2);
        assertEquals("质量很好，穿着舒服", row(lv, 1, R.id.text_assess_list_item_content));
        // the row bound again to an item with no name, content or rank shows none of them
        SPPersonAssessCommentAdapter adapter = new SPPersonAssessCommentAdapter(a);
        adapter.setData(Arrays.asList(new SPAssess()), 1);
        // Passing the row already on screen as convertView makes this a reuse check, since values
        // left from its previous bind would show if binding skipped them.
        View row = adapter.getView(0, rowView(lv, 1), lv);
        assertEquals("", ((TextView) row.findViewById(R.id.text_assess_list_item_name)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.text_assess_list_item_content)).getText().toString());
        // -1 is the star view's unrated state, with no star filled.
        assertEquals(-1, ((SPStarView) row.findViewById(R.id.assess_list_item_comment_star_layout)).getRank());
        // Rows on the reviewed tab carry a view-order button instead; it opens order detail with
        // the row's order id in the string extra "orderId".
        assertEquals("查看订单", row(lv, 0, R.id.assess_list_item_btn));
        rowButton(lv, 0);
        assertEquals("502", opened(a, SPOrderDetailActivity_.class).getStringExtra("orderId"));
    }

    @Test
    public void commentWithPhotos() throws Exception {
        login("13800000001");
        // Storage is marked mounted so external storage paths can be used, and the fake media
        // store is registered under MediaStore's authority before the comment screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Activity a = start(SPAssessActivity.class);
        ListView lv = tab(a, 1);
        waitCount(lv, 2);
        rowButton(lv, 1);
        // The intent sent by the assessment screen is replayed into a real activity, so the
        // comment screen gets the same goodsComment extra.
        Activity c = start(opened(a, SPCommentActivity.class));
        assertEquals("不锈钢保温杯", text(c, R.id.person_comment_text_item_name));
        // Sets ranks 4, 3 and 2 on the three star rows; rank 4 means five filled stars.
        rank(c, R.id.person_comment_star_one_layout, 4);
        rank(c, R.id.person_comment_star_two_layout, 3);
        rank(c, R.id.person_comment_star_three_layout, 2);
        type(c, R.id.person_comment_edit_comment, "保温效果好");
        // A real image is placed at image1.png in external storage before the camera-branch picks,
        // which come back with no data.
        picture(new File(Environment.getExternalStorageDirectory(), "image1.png"));
        photo(c, R.id.person_comment_image_add_one, 0, null);
        photo(c, R.id.person_comment_image_add_one, 0, null);
        Intent pick = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"));
        // With path null the album query yields a row with no file, so this pick on slot three has
        // nothing to load. The later pick on slot two then resolves to a real cached copy.
        Media.path = null;
        photo(c, R.id.person_comment_image_add_three, 1, pick);
        File album = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        picture(album);
        // The album picture sits in the cache directory, and its path is handed out through the
        // fake provider's DATA column.
        Media.path = album.getPath();
        photo(c, R.id.person_comment_image_add_two, 1, pick);
        ((CheckBox) c.findViewById(R.id.person_comment_checkbox)).setChecked(true);
        // With the anonymous checkbox ticked, a successful submit shows its toast and then returns
        // to the assessment screen with the int extra position 2, the reviewed tab.
        assertEquals("评价成功", toast(c.findViewById(R.id.person_comment_btn_submit)));
        Intent next = opened(c, SPAssessActivity.class);
        assertEquals(2, next.getIntExtra("position", 0));
        Activity done = start(next);
        assertEquals(2, ((ViewPager) done.findViewById(R.id.person_assess_view_pager)).getCurrentItem());
        lv = tab(done, 2);
        // The reviewed tab now has 3 rows instead of 2, with the new comment first.
        waitCount(lv, 3);
        assertEquals("不锈钢保温杯", row(lv, 0, R.id.text_assess_list_item_name));
        assertEquals("保温效果好", row(lv, 0, R.id.text_assess_list_item_content));
        // Rank 4 survives the round trip through the server.
        assertEquals(4, ((SPStarView) rowView(lv, 0).findViewById(R.id.assess_list_item_comment_star_layout)).getRank());
        // the album copy goes to /sdcard/headPhoto, which only a writable /sdcard keeps (else it is not sent)
        File copy = new File("/sdcard/headPhoto/image2.png");
        // Reads the server's stored comment directly. is_anonymous must be "1", and the images
        // list holds the first upload, plus a second only when the copy exists.
        assertTrue(http("/api/assess?status=1&user_id=10001").contains("\"is_anonymous\":\"1\",\"images\":[\"/upload/comment/503_3_0.png\""
                + (copy.exists() ? ",\"/upload/comment/503_3_1.png\"]" : "]")));
        // The copy and its two parent folders are removed so later runs start clean. delete on a
        // folder that is not empty just returns false.
        for (File f : new File[]{copy, copy.getParentFile(), copy.getParentFile().getParentFile()}) {
            f.delete();
        }
        // Clicking the goods strip opens product detail with goods id "3" in the string extra
        // goodsID.
        click(c.findViewById(R.id.person_comment_ll));
        assertEquals("3", opened(c, SPProductDetailActivity_.class).getStringExtra("goodsID"));
    }

    @Test
    public void commentChecks() throws Exception {
        login("13800000001");
        // Only the order and goods ids are set, and the item is passed straight in the intent
        // without going through the assessment screen.
        SPAssess goods = new SPAssess();
        goods.setOrder_id("501");
        goods.setGoods_id("1");
        Activity c = start(new Intent(RuntimeEnvironment.getApplication(), SPCommentActivity.class).putExtra("goodsComment", goods));
        // The checks run in a fixed order, text first and then the three ranks, so each toast
        // appears only once the earlier fields are filled.
        assertEquals("商品评价不能为空", toast(c.findViewById(R.id.person_comment_btn_submit)));
        type(c, R.id.person_comment_edit_comment, "好");
        assertEquals("请给描述评评分吧", toast(c.findViewById(R.id.person_comment_btn_submit)));
        // Rank 0, one star, already counts as rated, since unrated is -1.
        rank(c, R.id.person_comment_star_one_layout, 0);
        assertEquals("请给服务评评分吧", toast(c.findViewById(R.id.person_comment_btn_submit)));
        rank(c, R.id.person_comment_star_two_layout, 0);
        assertEquals("请给物流评评分吧", toast(c.findViewById(R.id.person_comment_btn_submit)));
        // a refused comment keeps what was typed
        rank(c, R.id.person_comment_star_three_layout, 0);
        // With every field valid the submit goes out, and the answer for goods 1 of order 501 is
        // the already-reviewed message.
        assertEquals("该商品已评价", toast(c.findViewById(R.id.person_comment_btn_submit)));
        assertEquals("好", text(c, R.id.person_comment_edit_comment));
    }
}
