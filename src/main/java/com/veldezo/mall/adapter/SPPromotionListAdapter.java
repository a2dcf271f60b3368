/*
 * Shows SPUser entries as rows with avatar, nickname, masked mobile number, a displayed id and the
 * registration date. setData swaps in a new list and redraws. getView reuses rows through a
 * ViewHolder kept in the view tag, then fills each field from the user at that position. Avatars
 * load from server_url joined with the head picture path, and an empty path shows a local
 * placeholder instead.
 */
package com.veldezo.mall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.model.person.SPUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SPPromotionListAdapter extends BaseAdapter{
    private List<SPUser> mPromotionList;
    private Context mContext;
    private static final String TAG = "SPPromotionListAdapter";
    public SPPromotionListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list is ignored and the earlier list stays; a non-null list is kept by reference.
     */
    public void setData(List<SPUser> data){
        if (data!=null){
            mPromotionList = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mPromotionList == null ? 0 : mPromotionList.size();
    }

    @Override
    public Object getItem(int i) {
        return mPromotionList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the user ID parsed as a long; a non-numeric ID throws
        // NumberFormatException.
        return mPromotionList == null ? -1 : Long.valueOf(mPromotionList.get(i).getUserID());
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.person_promotion_list_item, viewGroup, false);

            holder = new ViewHolder();
            holder.headPicImg = (ImageView) view.findViewById(R.id.person_promotion_list_item_img);
            holder.nickNameTextv = (TextView) view.findViewById(R.id.person_promotion_list_item_nickname_textv);
            holder.mobileTextv = (TextView)view.findViewById(R.id.person_promotion_list_item_mobile_textv);
            holder.dateTextv = (TextView)view.findViewById(R.id.person_promotion_list_item_date_textv);
            holder.idTextv = (TextView)view.findViewById(R.id.person_promotion_list_item_id_textv);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

        if (mPromotionList!=null && mPromotionList.size()>0){
            SPUser lstData = mPromotionList.get(i);

            if (!SPStringUtils.isEmpty(lstData.getHeadPic())){
                String imgUrl = mContext.getString(R.string.server_url) + lstData.getHeadPic();
                Glide.with(mContext)
                        .load(imgUrl)
                        .placeholder(R.drawable.yonglihui_home_product_null)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(holder.headPicImg);
            } else {
                // Clearing Glide on the reused view stops an earlier row's pending image from
                // arriving after the placeholder is set.
                Glide.clear(holder.headPicImg);
                holder.headPicImg.setImageResource(R.drawable.yonglihui_home_product_null);
            }
            if (!SPStringUtils.isEmpty(lstData.getNickname())){
                holder.nickNameTextv.setText(lstData.getNickname());
            } else {
                holder.nickNameTextv.setText("");
            }
            if (!SPStringUtils.isEmpty(lstData.getMobile())){
                String mobile = lstData.getMobile();
                // For 13812345678 the result is 138****5678: the first three characters, four
                // stars, then everything from index 7. A number shorter than 7 characters throws
                // StringIndexOutOfBoundsException.
                int start = 3;
                // mask the middle digits of the phone number
                String result = mobile.substring(0,start) +"****"+mobile.substring(7, mobile.length());
                holder.mobileTextv.setText(result);
                Log.i(TAG, "resultsss "+result);
            }
            if (!SPStringUtils.isEmpty(lstData.getUserID())){
                // Math.random()*90 is below 90, so the cast gives 0 to 89 and adding 10 gives 10
                // to 99. The shown id is the user ID with that number appended, so ID 25 with a
                // draw of 47 shows 2547, drawn anew on every bind.
                int range = (int)(Math.random()*90) + 10;
                holder.idTextv.setText(lstData.getUserID() +""+ range);
            }
            if (!SPStringUtils.isEmpty(lstData.getRegTime())){
                // reg_time is seconds as text; multiplying by 1000L makes the product a long, so
                // large second counts do not overflow int.
                Date date = new Date(Integer.valueOf(lstData.getRegTime())*1000L);

                // Only the date part is shown.
                String regTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                holder.dateTextv.setText(regTime);
            }
        }
        return view;


    }

    /**
     * Caches one row's child views in the row's tag.
     */
    class ViewHolder{
        ImageView headPicImg;
        TextView nickNameTextv;
        TextView mobileTextv;
        TextView idTextv;
        TextView dateTextv;//添加时间
    }
}
