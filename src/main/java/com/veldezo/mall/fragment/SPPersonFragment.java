/*
 * Builds the personal "mine" page: it inflates the layout, looks up its views, registers itself as
 * their click listener, and fills the header from the logged-in user when the view is created and
 * again on each resume. refreshView reads the login state kept by SPMobileApplication. When logged
 * in, it shows balances, nickname and level, then asks the server for the head picture. The
 * success callback downloads the picture on a worker thread and posts it to personHandler, which
 * shows it and saves it to external storage; a failure falls back to the saved copy. onClick sends
 * each tapped view to its activity, and most targets first pass checkLogin. initSubView must run
 * before initEvent and refreshView, because both dereference the view fields it assigns.
 */
package com.veldezo.mall.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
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
import com.veldezo.mall.adapter.SPGuessYouLikeAdapter;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.utils.SPBitMapUtils;
import com.veldezo.mall.utils.SPOrderUtils;
import com.veldezo.mall.view.SPMoreImageView;

/**
 * 这个类是 “我的”模块的首页
 */
public class SPPersonFragment extends SPPageBaseFragment implements View.OnClickListener {

    /**
     * Set in onAttach and used later by the server-response callback and getCycleBitmap to read
     * resources.
     */
    private Context mContext;
    /**
     * Tag for the Log calls made while loading the head picture.
     */
    private String TAG = "SPPersonFragment";
    //个人信息页面
    //我的订单
    View allOrderLayout;
    View waitPayLayout;
    View waitReceiveLayout;
    View waitShipmentsLayout;
    View waitReturnLayout;
    //其它功能
    View collectLayout;
    View receiveAddressView;
    View couponView;
    View dimensionCodeLayout;
    View promotionLayout;
    //head
    SPMoreImageView nickImage;
    TextView nicknameTxtv;
    ImageView levelImgv;
    TextView levelName;
    TextView withdraw_money;
    View withdraw_record;
    View my_checkstand;
    LinearLayout checkstandLayout;
    View current_level;
    View my_wallet;
    TextView show_yong_integration;
    TextView show_li_integration;
    View li_integration_withdraw;
    Button settingBtn;
    //推荐的商品
    SPGuessYouLikeAdapter mAdapter;
    GridView mGridView;
    View logging_out;
    RelativeLayout header_relayout;
    //个人信息的bean类,其中有对应的get,set方法
    SPUser user;
    /**
     * Head picture URL, built from the server_url string plus the user's head path. It is written
     * in the response callback and read on the download thread.
     */
    String strUrl;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        mContext = activity;     //获取上下文
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to a parent; the returned view becomes the fragment's view.
        View view = inflater.inflate(R.layout.person_fragment, null, false);
        // Views are looked up first, so initEvent and refreshView (through initData) find their
        // fields assigned.
        initSubView(view);
        initEvent();
        initData();
        return view;
        
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
        
    }
    
    @Override
    public void initSubView(View view) {
        
        // Each lookup relies on the ID existing in person_fragment; a missing one leaves the field
        // null, and initEvent fails when it registers the listener.
        allOrderLayout = view.findViewById(R.id.person_order_all_container);
        waitPayLayout = view.findViewById(R.id.personal_order_waitpay_layout);
        waitReceiveLayout = view.findViewById(R.id.personal_order_waitreceive_layout);
        waitShipmentsLayout = view.findViewById(R.id.personal_order_waitshipments_layout);
        waitReturnLayout = view.findViewById(R.id.personal_order_returned);
        collectLayout = view.findViewById(R.id.person_collect_aview);
        receiveAddressView = view.findViewById(R.id.person_receive_address_aview);
        couponView = view.findViewById(R.id.person_coupon_aview);
        dimensionCodeLayout = view.findViewById(R.id.person_dimension_code_aview);
        promotionLayout = view.findViewById(R.id.person_promotion_aview);
        nicknameTxtv = (TextView) view.findViewById(R.id.nickname_txtv);
        header_relayout = (RelativeLayout) view.findViewById(R.id.header_relayout);
        nickImage = (SPMoreImageView) view.findViewById(R.id.head_mimgv);
        settingBtn = (Button) view.findViewById(R.id.setting_btn);
        levelImgv = (ImageView) view.findViewById(R.id.level_img);
        levelName = (TextView) view.findViewById(R.id.level_name_txtv);
        show_yong_integration = (TextView) view.findViewById(R.id.person_head_yong_integration);
        show_li_integration = (TextView) view.findViewById(R.id.person_head_li_integration);
        withdraw_money = (TextView) view.findViewById(R.id.withdraw_money_txtv);
        withdraw_record = view.findViewById(R.id.person_withdraw_record_aview);
        my_checkstand = view.findViewById(R.id.person_checkstand_aview);
        checkstandLayout = (LinearLayout) view.findViewById(R.id.person_checkstand_linear_layout);
        current_level = view.findViewById(R.id.person_current_level_aview);
        my_wallet = view.findViewById(R.id.person_my_wallet_aview);
        li_integration_withdraw = view.findViewById(R.id.person_li_integration_withdraw_aview);
        logging_out = view.findViewById(R.id.person_logging_out_aview);
        my_assess = view.findViewById(R.id.person_assess_aview);

        // Root of external storage, where the cached head image is looked up.
        String path = Environment.getExternalStorageDirectory().getPath();
        if (user!=null) {
            // user is only assigned in refreshView, which runs after initSubView. The cached head
            // image is therefore applied only when the view is created again after an earlier
            // refresh. For user ID 42 the file read is <external storage root>/42head.png, the
            // same name getCycleBitmap(false) reads.
            Bitmap mBitmap = BitmapFactory.decodeFile(path+"/"+user.getUserID()+"head.png");
            if (mBitmap != null) {
                Drawable drawable = new BitmapDrawable(mBitmap);
                nickImage.setImageDrawable(drawable);
            }
        }
    }
    
    @Override
    public void initEvent() {
        // Every registered view shares this fragment as its listener; onClick tells them apart
        // only by view ID.
        allOrderLayout.setOnClickListener(this);
        waitPayLayout.setOnClickListener(this);
        waitReceiveLayout.setOnClickListener(this);
        waitShipmentsLayout.setOnClickListener(this);
        waitReturnLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        dimensionCodeLayout.setOnClickListener(this);
        promotionLayout.setOnClickListener(this);
        withdraw_record.setOnClickListener(this);
        my_checkstand.setOnClickListener(this);
        current_level.setOnClickListener(this);
        my_wallet.setOnClickListener(this);
        li_integration_withdraw.setOnClickListener(this);
        show_yong_integration.setOnClickListener(this);
        show_li_integration.setOnClickListener(this);
        logging_out.setOnClickListener(this);
        receiveAddressView.setOnClickListener(this);
        couponView.setOnClickListener(this);
        header_relayout.setOnClickListener(this);
        nickImage.setOnClickListener(this);
        nicknameTxtv.setOnClickListener(this);
        settingBtn.setOnClickListener(this);
        my_assess.setOnClickListener(this);
    }
    
    @Override
    public void initData() {

        // onResume also calls refreshView after onCreateView, so on first display the header is
        // filled and the head request sent twice.
        refreshView();
    }
    /**
     * Assigned in initSubView and registered in initEvent like the other fields; it opens the
     * assessment page through the switch in onClick.
     */
    View my_assess;


    @Override
    public void onClick(View v) {
        // The if-chain and the switch below test disjoint sets of IDs, so a click matches at most
        // one branch of either.
        if (v.getId() == R.id.person_order_all_container) {           // 所有订单
            // The order branches pass a SPOrderUtils.OrderStatus value; startupOrderList does its
            // own login check, so no checkLogin is needed here.
            startupOrderList(SPOrderUtils.OrderStatus.all.value());
        } else if (v.getId() == R.id.personal_order_waitpay_layout) { // 待付款
            startupOrderList(SPOrderUtils.OrderStatus.waitPay.value());
        } else if (v.getId() == R.id.personal_order_waitreceive_layout) { // 待收货
            startupOrderList(SPOrderUtils.OrderStatus.waitReceive.value());
        } else if (v.getId() == R.id.personal_order_waitshipments_layout) { //待发货
            //进入订单列表
            startupOrderList(SPOrderUtils.OrderStatus.waitSend.value());
        } else if (v.getId() == R.id.personal_order_returned) {           // 退换货
            // checkLogin has already shown the toast and opened the login page when it returns
            // false; returning here keeps the target page from opening as well.
            if (!checkLogin()) {
                return;
            }
            Intent detailIntent = new Intent(getActivity(), SPExchangeListActivity_.class);
            startActivity(detailIntent);
            
        } else if (v.getId() == R.id.person_collect_aview) {           //我的收藏
            if (!checkLogin()) {
                return;
            }
            Intent collectIntent = new Intent(getActivity(), SPCollectListActivity_.class);
            startActivity(collectIntent);
        } else if (v.getId() == R.id.person_receive_address_aview) {           // 收货地址
            if (!checkLogin()) {
                return;
            }
            getActivity().startActivity(new Intent(getActivity(), SPConsigneeAddressListActivity_.class));
        } else if (v.getId() == R.id.person_dimension_code_aview) {          // 我的二维码
            if (!checkLogin()) {
                return;
            }
            String levelText = SPMobileApplication.getInstance().getLoginUser().getLevel();
            int level = SPStringUtils.isEmpty(levelText) ? 0 : Integer.valueOf(levelText);
            Intent codeIntent = new Intent(getActivity(), SPDimensionCodeActivity.class);
            getActivity().startActivity(codeIntent);
            
        } else if (v.getId() == R.id.person_promotion_aview) {          // 我的推广
            if (!checkLogin()) {
                return;
            }
            getActivity().startActivity(new Intent(SPMobileApplication.getmContext(), SPPromotionListActivity.class));
        } else if (v.getId() == R.id.person_coupon_aview) {          // 我的优惠券
            if (!checkLogin()) {
                return;
            }
            getActivity().startActivity(new Intent(getActivity(), SPCouponListActivity_.class));
        } else if (v.getId() == R.id.setting_btn) {          // 设置
            getActivity().startActivity(new Intent(getActivity(), SPSettingListActivity_.class));

        } else if (v.getId() == R.id.nickname_txtv) {          // 文本(登陆/修改)
            // When logged in, a tap on the nickname does nothing; only the logged-out "点击登录" text
            // leads to the login page.
            if (!SPMobileApplication.getInstance().isLogined) {
                loginOrDetail(false);
            }
        } else if (v.getId() == R.id.head_mimgv) {          // 头像，点击跳转
            // The head image opens user details when logged in and the login page otherwise.
            loginOrDetail(SPMobileApplication.getInstance().isLogined);
        }

        // Second dispatch for the remaining entries; each one except logout is gated by
        // checkLogin.
        switch (v.getId()) {
            case R.id.person_my_wallet_aview://我的钱包
                if (checkLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), SPWalletLogtListActivity_.class));
                }
                break;
            // Both integration counters fall through to the same wallet log page that my_wallet
            // opens.
            case R.id.person_head_yong_integration://永积分
            case R.id.person_head_li_integration://力积分
                if (checkLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), SPWalletLogtListActivity_.class));
                }
                break;
            case R.id.person_li_integration_withdraw_aview://力积分提现
                if (checkLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), SPIntegrationWithdrawActivity.class));
                }
                break;
            case R.id.person_current_level_aview://当前等级
                if (checkLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), SPCurrentLevelActivity.class));
                }
                break;
            case R.id.person_assess_aview://评价
                if (checkLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), SPAssessActivity.class));
                }
                break;
            case R.id.person_checkstand_aview://收银台
                if (checkLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), SPCheckstandActivity.class));
                }
                break;
            case R.id.person_withdraw_record_aview://用户提现
                if (checkLogin()) {
                    getActivity().startActivity(new Intent(getActivity(), SPWidthdrawActivity.class));
                }
                break;
            case R.id.person_logging_out_aview://退出账号
                // Login state is cleared before the broadcast, so it is already logged out when
                // the login_change action is sent.
                SPMobileApplication.getInstance().exitLogin();

                getActivity().sendBroadcast(new Intent("com.soubao.tpshop.login_change"));

                showToast("安全退出");
                Intent mIntent = new Intent(getActivity(), SPLoginActivity_.class);
                mIntent.putExtra("backshow", false);
                startActivity(mIntent);
                // The hosting activity is finished after the login page is started, so going back
                // does not return to this page.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * 登录或者跳转到详情页面
     * @param flag 已登录时为 true
     */
    private void loginOrDetail(boolean flag) {
        // Callers pass the application's isLogined flag, or false when it is already known to be
        // unset.
        if (flag) {
            getActivity().startActivity(new Intent(getActivity(), SPUserDetailsActivity_.class));
        } else {
            getActivity().startActivity(new Intent(getActivity(), SPLoginActivity_.class));
        }
    }

    /**
     * 检查是否已经登录，未登录时提示并跳转到登录页
     * @return 是否已登录
     */
    boolean checkLogin() {
        // Starts as true and becomes false only when not logged in. In that case the toast and the
        // jump to the login page happen as side effects, so callers only need to stop.
        boolean bLogin = true;
        if (!SPMobileApplication.getInstance().isLogined) {
            showToastUnLogin();
            toLoginPage();
            bLogin = false;
        }

        return bLogin;
    }

    /**
     * orderStatus is forwarded unchanged as the "orderStatus" extra of the order list; when logged
     * out it shows the same toast and login page as checkLogin.
     */
    public void startupOrderList(int orderStatus) {
        if (!SPMobileApplication.getInstance().isLogined) {
            showToastUnLogin();
            toLoginPage();
        } else {
            Intent allOrderList = new Intent(getActivity(), SPOrderListActivity_.class);
            allOrderList.putExtra("orderStatus", orderStatus);
            getActivity().startActivity(allOrderList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here makes the page reflect login, logout or profile changes made in
        // activities opened from it.
        refreshView();
    }

    public void refreshView() {
        // The logged-in branch fills real values and starts the head download; the else branch
        // resets every field to its logged-out placeholder.
        if (SPMobileApplication.getInstance().isLogined) {
            logging_out.setVisibility(View.VISIBLE);
            user = SPMobileApplication.getInstance().getLoginUser();
            // The text is built by concatenation; a money value of 12.5 shows "可提现余额:12.5元".
            withdraw_money.setText("可提现余额:" + user.getUserMoney() + "元");
            show_yong_integration.setText(String.valueOf(user.getPayPoints()));
            show_li_integration.setText(String.valueOf(user.getScoreRed()));

            // An empty nickname leaves the previous text in place, for example "点击登录" from an
            // earlier logged-out refresh.
            if (!SPStringUtils.isEmpty(user.getNickname())) {
                nicknameTxtv.setText(user.getNickname());
            }
            if (!SPStringUtils.isEmpty(user.getLevel())) {
                levelImgv.setVisibility(View.VISIBLE);
                levelName.setVisibility(View.VISIBLE);

                // The level string is parsed only when non-empty; a non-numeric value throws
                // NumberFormatException. Levels up to 2, including 0 or negatives, hide the
                // checkstand entry; level 3 and above show it.
                int level = Integer.valueOf(user.getLevel());
                if (level<=2){
                    checkstandLayout.setVisibility(View.GONE);
                    my_checkstand.setVisibility(View.GONE);
                }else {
                    checkstandLayout.setActivated(true);
                    checkstandLayout.setVisibility(View.VISIBLE);
                    my_checkstand.setVisibility(View.VISIBLE);
                }

                // Levels 1 to 5 each get their own icon and name. Any other value shows the
                // level-one icon and leaves levelName with its previous text.
                switch (level) {
                    case 1:
                        levelImgv.setImageResource(R.drawable.icon_level_one);
                        levelName.setText(getString(R.string.person_user_level_name_one));
                        break;
                    case 2:
                        levelImgv.setImageResource(R.drawable.icon_level_two);
                        levelName.setText(getString(R.string.person_user_level_name_two));
                        break;
                    case 3:
                        levelImgv.setImageResource(R.drawable.icon_level_three);
                        levelName.setText(getString(R.string.person_user_level_name_three));
                        break;
                    case 4:
                        levelImgv.setImageResource(R.drawable.icon_level_four);
                        levelName.setText(getString(R.string.person_user_level_name_four));
                        break;
                    case 5:
                        levelImgv.setImageResource(R.drawable.icon_level_five);
                        levelName.setText(getString(R.string.person_user_level_name_five));
                        break;
                    default:
                        levelImgv.setImageResource(R.drawable.icon_level_one);
                        break;
                }
            }
            getCycleBitmap(false);
            // The response replaces user with the SPUser from the server, and strUrl is built from
            // its head picture path. The head is downloaded only then; on a failure the handler
            // gets no bitmap and shows the saved head.
            SPUserRequest.doGetHeadURL(new SPSuccessListener() {
                @Override
                public void onRespone(String msg, Object response) {
                    // The server's SPUser replaces the field, so the later save in personHandler
                    // uses the ID from this response.
                    user = (SPUser) response;
                    strUrl = mContext.getString(R.string.server_url) + user.getHeadPic();
                    Log.i(TAG, "urlStr: " + strUrl);

                    // 在子线程中下载头像，交给 personHandler 显示
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = SPBitMapUtils.loadImage(strUrl);
                            Log.i(TAG, "进来了吗");
                            // what is 200 on both paths; obj is null when loadImage yields no
                            // bitmap, which sends the handler to its fallback.
                            Message message = new Message();
                            message.what = 200;
                            message.obj = bitmap;
                            personHandler.sendMessage(message);

                        }
                    }).start();
                }
            }, new SPFailuredListener() {
                @Override
                public void onRespone(String msg, int errorCode) {
                    // An empty message carries a null obj, so the handler shows the saved head
                    // instead.
                    personHandler.sendEmptyMessage(200);
                }
            });
        } else {
            // Logged-out placeholders: zero balances, the login prompt, hidden level and logout
            // entries.
            withdraw_money.setText("0");
            show_li_integration.setText("0");
            show_yong_integration.setText("0");
            nicknameTxtv.setText("点击登录");
            levelImgv.setVisibility(View.INVISIBLE);
            levelName.setVisibility(View.INVISIBLE);
            logging_out.setVisibility(View.GONE);
            
            // The logged-out head is the rounded default drawable, not a saved file, because no
            // user is available.
            RoundedBitmapDrawable roundedBitmap = getCycleBitmap(true);
            if (roundedBitmap != null) {
                nickImage.setImageDrawable(roundedBitmap);
            }
            
        }
    }
    
    /**
     * Handles only what == 200, posted by both head-request paths; every other message is ignored.
     */
    Handler personHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 200:
                    // null when the download or the request failed.
                    Bitmap mbit = (Bitmap) msg.obj;
                    if (mbit != null) {
                        Drawable drawable = new BitmapDrawable(mbit);
                        nickImage.setImageDrawable(drawable);                                                           //获取bitmap类型的图片
                        // Saved under the user ID plus "head", the same base name that initSubView
                        // and getCycleBitmap(false) read back from the storage root.
                        SPBitMapUtils.saveImgToSDcard(mbit, user.getUserID() + "head");                                     //保存图片到本地
                    } else {
                        // Without a fresh bitmap the last saved head is used, and it is left
                        // unchanged when no such file exists.
                        RoundedBitmapDrawable roundedBitmap = getCycleBitmap(false);
                        if (roundedBitmap != null) {
                            nickImage.setImageDrawable(roundedBitmap);
                        }
                    }
                    
                    break;
                default:
                    break;
            }
        }
    };
    
    
    /**
     * 生成圆角头像，默认头像或本地保存的用户头像
     * @param defaultHead 是否使用默认头像
     * @return 圆角头像，图片不存在时为 null
     */
    public RoundedBitmapDrawable getCycleBitmap(boolean defaultHead) {
        // Stays null when no bitmap is available, and callers then keep the current image.
        RoundedBitmapDrawable circularBitmapDrawable = null;
        final String path = Environment.getExternalStorageDirectory().getPath();
        Bitmap mBitmap;
        if (defaultHead) {
            // The default head comes from a drawable resource and is cast to BitmapDrawable to
            // take its bitmap.
            mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.yonglihui_person_head)).getBitmap();
        }else {
            // Requires user to be non-null. decodeFile gives null for a missing file, so a user
            // whose head was never saved gets null back.
            mBitmap = BitmapFactory.decodeFile(path+"/"+user.getUserID()+"head.png");
        }

        if (mBitmap != null) {
            // Rounding uses the head_corner_35 dimension as the corner radius, applied through the
            // RoundedBitmapDrawable wrapper.
            circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), mBitmap);          // 圆形头像的类
            circularBitmapDrawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.head_corner_35));
        }
        return circularBitmapDrawable;
    }
    
}
