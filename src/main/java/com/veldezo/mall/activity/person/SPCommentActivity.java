/*
 * Lets the user review one purchased item: a title, a price and a picture at the top, three star
 * ratings, a text box, an anonymous switch and up to four photo slots. onCreate reads the item
 * from the launching intent, then finds the views, fills the header and wires listeners, in that
 * order. Each photo slot opens a camera-or-gallery dialog, and onActivityResult puts the resulting
 * file into imagesList. On submit the text and ratings are checked, packed with the item's ids and
 * the pictures into one request, and sent through SPPersonRequest.
 */
package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.activity.shop.SPProductDetailActivity_;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPPersonRequest;
import com.veldezo.mall.model.SPCommentCondition;
import com.veldezo.mall.model.person.SPAssess;
import com.veldezo.mall.utils.SPDialogUtils;
import com.veldezo.mall.view.SPStarView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SPCommentActivity extends Activity implements View.OnClickListener {

    ImageView order_img, one_img, two_img, three_img, four_img;
    TextView order_name_text, order_price_text, howstar_one_text, howstar_two_text, howstar_three_text;

    EditText commentEdit;
    CheckBox isAnonymous;
    Button submitBtn;
    Button backComm;

    /**
     * Each rating goes into its own request field: one_starview sets the goods rank, two_starview
     * the service rank and three_starview the express rank.
     */
    SPStarView one_starview, two_starview, three_starview;
    /**
     * The item under review, taken from the launching intent. It gives the header its name, price
     * and picture, and gives the request its order id, goods id and spec key.
     */
    SPAssess goodsComment;
    /**
     * Built afresh on each submit that passes the checks, and holds only that attempt's values.
     */
    SPCommentCondition commentCondition;
    File file;
    /**
     * Files to upload, in the order they were picked. Picking a slot again from the same source
     * writes the same file, so its earlier entry is taken out before the file is added again.
     */
    List<File> imagesList;
    private static final String TAG="SPCommentActivity";
    /**
     * Folder that setPictureToSD writes its gallery copies to. Camera shots are not stored here;
     * they go to the root of external storage.
     */
    private String path = "/sdcard/headPhoto";
    LinearLayout llToPro;

    public void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this call comes before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_comment); //设置视图层的显示
        // goodsComment is read only when the extra is present; initData and the submit path both
        // read from it.
        if (getIntent() != null && getIntent().hasExtra("goodsComment")) {
            goodsComment = (SPAssess) getIntent().getSerializableExtra("goodsComment");
        }
        imagesList = new ArrayList<>();
        // initData and initEvent both use the fields that initView sets, so initView has to run
        // first.
        initView();
        initData();
        initEvent();
    }

    /**
     * 监听
     */
    private void initEvent() {
        one_img.setOnClickListener(this);
        two_img.setOnClickListener(this);
        three_img.setOnClickListener(this);
        four_img.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        backComm.setOnClickListener(this);
        // onClick has no case for the star view ids, so a click on a star view runs none of the
        // switch branches there.
        one_starview.setOnClickListener(this);
        two_starview.setOnClickListener(this);
        three_starview.setOnClickListener(this);
        one_starview.setIsResponseClickListener(true);
        two_starview.setIsResponseClickListener(true);
        three_starview.setIsResponseClickListener(true);

        // The anonymous choice is sent by reading isChecked() at submit time, not by anything this
        // listener stores.
        isAnonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    isAnonymous.setChecked(true);
                } else {
                    isAnonymous.setChecked(false);
                }
            }
        });
        llToPro.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. The four photo slots pass 101 to 104 to selectImage, which builds
        // its request codes from that number.
        switch (view.getId()) {
            case R.id.person_comment_cate_back_btn:
                finish();
                break;
            case R.id.person_comment_ll:
                // The header row opens the product detail screen for the item under review, using
                // its goods id.
                Intent in = new Intent(this, SPProductDetailActivity_.class);
                in.putExtra("goodsID", goodsComment.getGoods_id());
                startActivity(in);
                break;
            case R.id.person_comment_image_add_one:
                selectImage(101);
                break;
            case R.id.person_comment_image_add_two:
                selectImage(102);
                break;
            case R.id.person_comment_image_add_three:
                selectImage(103);
                break;
            case R.id.person_comment_image_add_four:
                selectImage(104);
                break;
            case R.id.person_comment_btn_submit:
                Log.i(TAG, "提交按钮进来了");
                // The checks run in order, and the first one that fails shows a toast; break then
                // leaves the switch, so no request is sent.
                if (SPStringUtils.isEmpty(commentEdit.getText().toString())) {
                    SPDialogUtils.showToast(this, "商品评价不能为空");
                    break;
                }
                // A rating passes when getRank() is 0 or more. The value sent is getRank()+1, so a
                // rank of 4 goes out as 5, and a rank of -1 is turned away here.
                if (one_starview.getRank()+1 < 1) {
                    SPDialogUtils.showToast(this, "请给描述评评分吧");
                    break;
                }
                if (two_starview.getRank()+1 < 1) {
                    SPDialogUtils.showToast(this, "请给服务评评分吧");
                    break;
                }
                if (three_starview.getRank()+1 < 1) {
                    SPDialogUtils.showToast(this, "请给物流评评分吧");
                    break;
                }
                // Nothing from an earlier attempt is carried over, because each submit builds a
                // new condition.
                commentCondition = new SPCommentCondition();
                commentCondition.setOrderID(goodsComment.getOrder_id());
                commentCondition.setComment(commentEdit.getText().toString());
                commentCondition.setGoodsID(goodsComment.getGoods_id());
                // The service and express fields are set from the second and third star views, in
                // the order given in the star view fields' note.
                commentCondition.setGoodsRank(one_starview.getRank()+1);
                commentCondition.setExpressRank(three_starview.getRank()+1);
                commentCondition.setServiceRank(two_starview.getRank()+1);
                commentCondition.setSpecKey(goodsComment.getSpec_key());
                commentCondition.setAnonymous(isAnonymous.isChecked());
                Log.i(TAG,"几星"+(one_starview.getRank()+1));
                // imagesList is handed over as it stands at this moment. It is empty when no slot
                // has had a picture chosen.
                commentCondition.setImages(imagesList);
                if(imagesList.size() > 0){
                    Log.i(TAG,"imagesList " + imagesList.get(0).getAbsolutePath()+"--"+imagesList.size());
                }
                // The loading toast is hidden again in both the success and the failure callback,
                // so it does not stay up after the reply.
                SPDialogUtils.showLoadingToast(this, getResources().getString(R.string.loading_more));
                SPPersonRequest.commentGoodsWithGoodsID(commentCondition, new SPSuccessListener() {
                    @Override
                    public void onRespone(String msg, Object response) {
                        SPDialogUtils.hideLoadingToast();
                        SPDialogUtils.showToast(SPCommentActivity.this, msg);
                        // The inputs are cleared only once the comment is accepted, so a failed
                        // request keeps them for another try.
                        commentEdit.setText("");
                        one_starview.setRank(0);
                        two_starview.setRank(0);
                        three_starview.setRank(0);
                        // After a success, SPAssessActivity is started with a position extra of 2.
                        // This activity is not finished here.
                        Intent intent = new Intent(SPCommentActivity.this,SPAssessActivity.class);
                        intent.putExtra("position",2);
                        startActivity(intent);
                        Log.i(TAG,"提交到服务器了");
                    }
                }, new SPFailuredListener() {
                    @Override
                    public void onRespone(String msg, int errorCode) {
                        // On failure only the server message is shown. The text, ratings and
                        // picked images stay as they were.
                        SPDialogUtils.hideLoadingToast();
                        SPDialogUtils.showToast(SPCommentActivity.this, msg);
                        Log.i(TAG,"提交失败了"+msg);
                    }
                });
                break;

        }
    }

    /**
     * 加载数据
     */
    private void initData() {
        // Each header field is set only when its value is non-empty; otherwise the layout's
        // default text or image is left in place.
        if (!SPStringUtils.isEmpty(goodsComment.getGoods_name())) {
            order_name_text.setText(goodsComment.getGoods_name());
        }
        if (!SPStringUtils.isEmpty(goodsComment.getGoods_price())) {
            order_price_text.setText(goodsComment.getGoods_price());
        }
        if (!SPStringUtils.isEmpty(goodsComment.getOriginal_img())) {
            // The stored image path is relative, so the server address is put in front of it
            // before loading.
            Glide.with(this)
                    .load(getString(R.string.server_url) + goodsComment.getOriginal_img())
                    .placeholder(R.drawable.product_default)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(order_img);
        }
    }

    /**
     * 从layout界面获取View到java代码中
     */
    private void initView() {
        // All view lookups go through R.id values in person_comment, which setContentView must
        // already have inflated.
        order_img = (ImageView) this.findViewById(R.id.person_comment_image_item);
        one_img = (ImageView) this.findViewById(R.id.person_comment_image_add_one);
        two_img = (ImageView) this.findViewById(R.id.person_comment_image_add_two);
        three_img = (ImageView) this.findViewById(R.id.person_comment_image_add_three);
        four_img = (ImageView) this.findViewById(R.id.person_comment_image_add_four);

        commentEdit = (EditText) this.findViewById(R.id.person_comment_edit_comment);
        isAnonymous = (CheckBox) this.findViewById(R.id.person_comment_checkbox);
        submitBtn = (Button) this.findViewById(R.id.person_comment_btn_submit);
        backComm = (Button) this.findViewById(R.id.person_comment_cate_back_btn);

        order_name_text = (TextView) this.findViewById(R.id.person_comment_text_item_name);
        order_price_text = (TextView) this.findViewById(R.id.person_comment_text_item_price);

        one_starview = (SPStarView) this.findViewById(R.id.person_comment_star_one_layout);
        two_starview = (SPStarView) this.findViewById(R.id.person_comment_star_two_layout);
        three_starview = (SPStarView) this.findViewById(R.id.person_comment_star_three_layout);

        howstar_one_text = (TextView) this.findViewById(R.id.person_comment_text_how_star_one);
        howstar_two_text = (TextView) this.findViewById(R.id.person_comment_text_how_star_two);
        howstar_three_text = (TextView) this.findViewById(R.id.person_comment_text_how_star_three);
        llToPro = (LinearLayout) this.findViewById(R.id.person_comment_ll);
    }

    /**
     * 图片选择
     */
    private void selectImage(final int position) {
        // Row 0 of the dialog list opens the camera and row 1 opens the gallery. Any other row
        // index does nothing.
        String[] items = getResources().getStringArray(R.array.user_head_name);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.user_head_title));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {// 拍照
                    // EXTRA_OUTPUT makes the camera app write the full picture to a fixed file for
                    // the slot. The request code is the slot number times ten plus one, so slot
                    // 103 writes image3.png and waits for 1031.
                    Intent intent_pat = new Intent(
                            android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    switch (position) {
                        case 101:
                            intent_pat
                                    .putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(
                                                    Environment
                                                            .getExternalStorageDirectory(),
                                                    "/image1.png")));
                            startActivityForResult(intent_pat, 1011);
                            break;
                        case 102:
                            intent_pat
                                    .putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(
                                                    Environment
                                                            .getExternalStorageDirectory(),
                                                    "/image2.png")));
                            startActivityForResult(intent_pat, 1021);
                            break;
                        case 103:
                            intent_pat
                                    .putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(
                                                    Environment
                                                            .getExternalStorageDirectory(),
                                                    "/image3.png")));
                            startActivityForResult(intent_pat, 1031);
                            break;
                        case 104:
                            intent_pat
                                    .putExtra(
                                            MediaStore.EXTRA_OUTPUT,
                                            Uri.fromFile(new File(
                                                    Environment
                                                            .getExternalStorageDirectory(),
                                                    "/image4.png")));
                            startActivityForResult(intent_pat, 1041);
                            break;
                    }
                } else if (item == 1) {// 相册选择
                    // A gallery pick uses the slot number times ten plus two as its request code,
                    // so slot 102 waits for 1022. The picked image's file is only found later, in
                    // onActivityResult.
                    Intent intent_photo = new Intent(Intent.ACTION_PICK, null);
                    intent_photo
                            .setDataAndType(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                    switch (position) {
                        case 101:
                            startActivityForResult(intent_photo, 1012);
                            break;
                        case 102:
                            startActivityForResult(intent_photo, 1022);
                            break;
                        case 103:
                            startActivityForResult(intent_photo, 1032);
                            break;
                        case 104:
                            startActivityForResult(intent_photo, 1042);
                            break;
                    }
                }
            }
        });
        // The dialog only starts the chosen activity; nothing reaches imagesList until the result
        // comes back.
        builder.show();
    }

    /**
     * Codes ending in 1 are camera results for slots one to four, and codes ending in 2 are
     * gallery results. Each successful branch puts one file into imagesList and shows a preview in
     * the matching slot.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Holds the absolute path of the picked gallery file before it is decoded.
        String result = null;
        switch (requestCode) {
            case 1011:
                if (resultCode == RESULT_OK) {
                    // The camera result is read from the fixed path given in EXTRA_OUTPUT, not
                    // from data. File.equals compares paths, so remove followed by add keeps a
                    // single entry for this file and moves it to the end.
                    File f1 = new File(Environment.getExternalStorageDirectory()
                            + "/image1.png");
                    Uri uri1 = Uri.fromFile(f1);
                    if (f1 != null) {
                        imagesList.remove(f1);
                        imagesList.add(f1);
                        one_img.setImageURI(uri1);
                        break;
                    } else {
                        one_img.setImageResource(R.drawable.yonglihui_home_product_null);
                        break;
                    }
                }
            case 1021:
                if (resultCode == RESULT_OK) {
                    File f2 = new File(Environment.getExternalStorageDirectory()
                            + "/image2.png");
                    Uri uri2 = Uri.fromFile(f2);
                    if (f2 != null) {
                        imagesList.remove(f2);
                        imagesList.add(f2);
                        two_img.setImageURI(uri2);
                        break;
                    } else {
                        two_img.setImageResource(R.drawable.yonglihui_home_product_null);
                        break;
                    }
                }
            case 1031:
                if (resultCode == RESULT_OK) {
                    File f3 = new File(Environment.getExternalStorageDirectory()
                            + "/image3.png");
                    Uri uri3 = Uri.fromFile(f3);
                    if (f3 != null) {
                        imagesList.remove(f3);
                        imagesList.add(f3);
                        three_img.setImageURI(uri3);
                        break;
                    } else {
                        three_img.setImageResource(R.drawable.yonglihui_home_product_null);
                        break;
                    }
                }
            case 1041:
                if (resultCode == RESULT_OK) {
                    File f4 = new File(Environment.getExternalStorageDirectory()
                            + "/image4.png");
                    Uri uri4 = Uri.fromFile(f4);
                    if (f4 != null) {
                        imagesList.remove(f4);
                        imagesList.add(f4);
                        four_img.setImageURI(uri4);
                    } else {
                        four_img.setImageResource(R.drawable.yonglihui_home_product_null);
                    }
                }
                // This break closes the camera cases; the branches before it leave the switch
                // through their own breaks inside the RESULT_OK blocks.
                break;
            // The DATA column turns the picked content Uri into a file path. If the cursor has no
            // first row, res stays null and nothing is added.
            case 1012:
                if (resultCode == RESULT_OK) {
                    Uri uri1 = data.getData();
                    String res = null;
                    String[] proj = {MediaStore.Images.Media.DATA };
                    Cursor cursor = getContentResolver().query(uri1, proj, null, null, null);
                    if (cursor.moveToFirst()) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        res = cursor.getString(column_index);
                    }
                    cursor.close();
                    // The picked file must exist on disk before it is decoded; if it does not, the
                    // slot and the list stay unchanged.
                    File f1 = res == null ? null : new File(res);
                    if (f1 != null && f1.exists()) {
                        result = f1.getAbsolutePath();
                        // The picked image is decoded and written again as a PNG by setPictureToSD
                        // with number 1, giving /sdcard/headPhoto/image1.png. That copy, not the
                        // picked file, is what gets uploaded.
                        Bitmap bitmap1 = BitmapFactory.decodeFile(result);
                        File file1 = setPictureToSD(bitmap1,1);
                        Log.i(TAG,"onActivityResult: file1"+file1);
                        if (file1 != null) {
                            imagesList.remove(file1);
                            imagesList.add(file1);
                            // The preview shows the picked content Uri, while the list holds the
                            // copy made in the headPhoto folder.
                            one_img.setImageURI(uri1);
                            break;
                        } else {
                            one_img.setImageResource(R.drawable.yonglihui_home_product_null);
                        }
                    }
                }
                break;
            case 1022:
                if (resultCode == RESULT_OK) {
                    Uri uri2 = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA };
                    // managedQuery hands this cursor to the activity to manage, which is why it is
                    // not closed here, unlike the cursor in the slot-one gallery branch.
                    Cursor cursor = managedQuery(uri2, proj, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // This local path shadows the path field, so it holds the picked image's
                    // location and not the save folder.
                    String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                    File f2 = path == null ? null : new File(path);
                    if (f2 != null && f2.exists()) {
                        result = f2.getAbsolutePath();
                        Bitmap bitmap2 = BitmapFactory.decodeFile(result);
                        // The same slot always writes image2.png, so a later pick for this slot
                        // overwrites the file that the earlier list entry points to.
                        File file2 = setPictureToSD(bitmap2,2);
                        Log.i(TAG,"文件 "+file2);
                        if (file2 != null) {
                            imagesList.remove(file2);
                            imagesList.add(file2);
                            two_img.setImageURI(uri2);
                            break;
                        } else {
                            two_img.setImageResource(R.drawable.yonglihui_home_product_null);
                        }
                    }
                }
                break;
            case 1032:
                if (resultCode == RESULT_OK) {
                    Uri uri3 = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA };
                    Cursor cursor = managedQuery(uri3, proj, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // As in slot two, a cursor with no rows gives a null path, and the branch ends
                    // without touching the slot.
                    String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                    File f3 = path == null ? null : new File(path);
                    if (f3 != null && f3.exists()) {
                        result = f3.getAbsolutePath();
                        Bitmap bitmap3 = BitmapFactory.decodeFile(result);
                        File file3 = setPictureToSD(bitmap3,3);
                        Log.i(TAG,"文件 "+file3);

                        if (file3 != null) {
                            imagesList.remove(file3);
                            imagesList.add(file3);
                            three_img.setImageURI(uri3);
                            break;
                        } else {
                            three_img.setImageResource(R.drawable.yonglihui_home_product_null);
                        }
                    }
                }
                break;
            case 1042:
                if (resultCode == RESULT_OK) {
                    Uri uri4 = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA };
                    Cursor cursor = managedQuery(uri4, proj, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // Slot four follows the same steps as slots two and three, with 4 as the
                    // number passed to setPictureToSD.
                    String path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                    File f4 = path == null ? null : new File(path);
                    if (f4 != null && f4.exists()) {
                        result = f4.getAbsolutePath();
                        Bitmap bitmap4 = BitmapFactory.decodeFile(result);
                        File file4 = setPictureToSD(bitmap4,4);
                        Log.i(TAG,"文件 "+file4);

                        if (file4 != null) {
                            imagesList.remove(file4);
                            imagesList.add(file4);
                            four_img.setImageURI(uri4);
                            break;
                        } else {
                            four_img.setImageResource(R.drawable.yonglihui_home_product_null);
                        }
                    }
                }
                break;
        }
    }

    /*
     * 保存压缩后的图片，position 用于生成文件名
     */
    private File setPictureToSD(Bitmap bm,int position) {
        File file = null;
        String state = Environment.getExternalStorageState();
        // When storage is not mounted, the method skips the write and file stays null.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            FileOutputStream outputStream = null;
            File dirs = new File(path);
            // mkdirs creates the folder if it is missing and has no effect if it already exists;
            // its boolean result is not checked.
            dirs.mkdirs();
            String fileName = path + "/image" + position + ".png";
            try {
                outputStream = new FileOutputStream(fileName);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            } catch (FileNotFoundException e) {
                // If the stream cannot be opened, the error is printed and no file is returned.
                e.printStackTrace();
                return null;
            } finally {
                // The finally block also runs on the early return, where outputStream may still be
                // null, hence the null check before flush and close.
                try {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The File returned is built from the same fileName the stream wrote to.
            file = new File(fileName);
        }
        return file;
    }

}
