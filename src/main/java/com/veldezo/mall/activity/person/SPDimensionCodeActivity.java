/*
 * Shows the logged-in user's id, nickname and head picture beside a code image built from a server
 * reply. onCreate fills the text and head picture from the application's login user and sizes the
 * code at a quarter of the screen width. It then starts the request in loadingImg and wires the
 * back button in close. The loading toast shown at start is hidden by whichever callback of the
 * request runs.
 */
package com.veldezo.mall.activity.person;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldezo.mall.R;
import com.veldezo.mall.activity.common.SPBaseActivity;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.utils.SPBitMapUtils;
import com.veldezo.mall.utils.SPDialogUtils;
import com.veldezo.mall.view.SPMoreImageView;

public class SPDimensionCodeActivity extends SPBaseActivity {
    private static final String TAG = SPDimensionCodeActivity.class.getSimpleName();

    ImageView dimensionCodeImg;
    Button btn_title;
    SPMoreImageView user_head;
    TextView user_id;
    TextView user_name;
    /**
     * Side length in pixels of the square code bitmap; example: a display 1080 px wide gives 270 x
     * 270.
     */
    protected int mScreenWidth;
    /**
     * This is static, so it outlives the activity. Every reply replaces it, a null one too, so a
     * code from an earlier load is never shown again.
     */
    public static String RESPONSE = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_dimension_code_main_view);
        showLoadingToast();

        dimensionCodeImg = (ImageView) findViewById(R.id.dimension_code_img);
        btn_title = (Button) findViewById(R.id.person_dimension_titlebar_cate_back_btn);
        user_id = (TextView) findViewById(R.id.person_dimension_code_id);
        user_head = (SPMoreImageView) findViewById(R.id.person_dimension_code_head_img);
        user_name = (TextView) findViewById(R.id.person_dimension_code_name_tv);
        SPUser user = SPMobileApplication.getInstance().getLoginUser();
        if (user != null) {
            // The shown id joins the label string, the user id and the rand code with no
            // separator.
            user_id.setText(getResources().getString(R.string.person_dimension_code_id) + user.getUserID() + user.getRandcode());
            user_name.setText(user.getNickname());
            String path = Environment.getExternalStorageDirectory().getPath();
            // The head picture is read from a file named after the user id at the external storage
            // root; if it is missing or unreadable, decodeFile returns null and the layout's
            // default head stays.
            Bitmap mBitmap = BitmapFactory.decodeFile(path + "/" + user.getUserID() + "head.png");
            if (mBitmap != null) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), mBitmap);
                circularBitmapDrawable.setCornerRadius(getResources().getDimension(R.dimen.head_corner_35));
                user_head.setImageDrawable(circularBitmapDrawable);
            }
        } else {
            // With no login user, both text views show an error marker with the data_error text in
            // red instead of values.
            user_id.setError(Html.fromHtml("<font color='red'>" + getResources().getString(R.string.data_error) + "</font>"));
            user_name.setError(Html.fromHtml("<font color='red'>" + getResources().getString(R.string.data_error) + "</font>"));
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels / 4;
        // mScreenWidth is set before the request starts, because the success callback reads it to
        // size the bitmap.
        loadingImg();
        close();
    }

    /**
     * Only registers the back-button listener; the activity finishes when the button is tapped.
     */
    public void close() {
        btn_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadingImg() {
        SPUserRequest.getDimensionCode(new SPSuccessListener() {
            @Override
            public void onRespone(String msg, Object response) {
                RESPONSE = response != null ? response.toString() : null;
                // Any failure while building the bitmap is caught and shown, and the loading toast
                // is still hidden.
                try {
                    // Width and height are both mScreenWidth, so the code image is square.
                    Bitmap bitmap = SPBitMapUtils.create2DCoderBitmap(RESPONSE,
                            mScreenWidth, mScreenWidth);
                    dimensionCodeImg.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(getString(R.string.data_error));
                }
                hideLoadingToast();
            }
        }, new SPFailuredListener() {
            @Override
            public void onRespone(String msg, int errorCode) {
                SPDialogUtils.showToast(getApplicationContext(), msg);
                showToast(msg);
                hideLoadingToast();
            }
        });

    }

    /**
     * Base-class hooks left empty; all setup for this screen runs in onCreate.
     */
    @Override
    public void init() {
        super.init();
    }

    @Override
    public void initSubViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }
}
