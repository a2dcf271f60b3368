/*
 * Binds each SPAssess in a list to a row showing the goods image, name and price, plus a button
 * that opens either the order details or the comment screen. The hosting screen passes the list
 * and a status through setData, and getView reads both. Only status 1 makes the evaluation date
 * and gallery visible and fills the content and stars. The click handler tests the same is_comment
 * value that sets the button label, so the label and the destination always agree. The
 * constructor's context both inflates rows and, cast to FragmentActivity, starts the next screens.
 */
package com.veldezo.mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soubao.tpshop.utils.SPCommonUtils;
import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.activity.person.SPCommentActivity;
import com.veldezo.mall.activity.person.order.SPOrderDetailActivity_;
import com.veldezo.mall.model.person.SPAssess;
import com.veldezo.mall.model.shop.SPGoodsComment;
import com.veldezo.mall.view.SPStarView;

import java.text.SimpleDateFormat;
import java.util.List;

public class SPPersonAssessCommentAdapter extends BaseAdapter {

    private List<SPAssess> mComments;
    private String TAG = "SPPersonAssessCommentAdapter";
    private Context mContext;
    /**
     * Same object as mContext, cast once in the constructor; a context that is not a
     * FragmentActivity makes that cast throw ClassCastException.
     */
    private FragmentActivity fragmentActivity;
    /**
     * Status given by setData; 1 shows the evaluation date, content, stars and gallery, and any
     * other value hides the gallery and date.
     */
    private int status;

    public SPPersonAssessCommentAdapter(Context context) {
        this.mContext = context;
        this.fragmentActivity = (FragmentActivity) mContext;
    }

    /**
     * A null list is ignored, so the previous list and status stay; a non-null list is kept by
     * reference and the list redraws.
     */
    public void setData(List<SPAssess> comments, int status) {
        if (comments != null) {
            this.mComments = comments;
            this.status = status;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mComments == null ? 0 : mComments.size();
    }

    @Override
    public Object getItem(int position) {
        return mComments == null ? null : mComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, -1, so rows cannot be told apart by id.
        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // Both view-type methods defer to BaseAdapter, which gives a single view type, so every
        // recycled row has this layout and a ViewHolder tag.
        return super.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A row is inflated only when no recycled view is offered; its child lookups go into a
            // ViewHolder tag so later binds skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_assess_list_fragment_item, parent, false);
            holder = new ViewHolder();
            holder.headImgv = (ImageView) convertView.findViewById(R.id.image_assess_list_item);
            holder.nameTxtv = (TextView) convertView.findViewById(R.id.text_assess_list_item_name);
            holder.dateTxtv = (TextView) convertView.findViewById(R.id.text_assess_list_item_time);
            holder.contentTxtv = (TextView) convertView.findViewById(R.id.text_assess_list_item_content);
            holder.starView = (SPStarView) convertView.findViewById(R.id.assess_list_item_comment_star_layout);
            holder.gallery = (LinearLayout) convertView.findViewById(R.id.linear_assess_list);
            holder.assessBtn = (Button) convertView.findViewById(R.id.assess_list_item_btn);
            holder.priceTxtv = (TextView) convertView.findViewById(R.id.text_assess_list_item_price);
            // Set only at inflation; because the holder is reused, recycled rows keep this
            // setting.
            holder.starView.setIsResponseClickListener(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SPAssess goodsComment = mComments.get(position);
        if (status == 1) {
            holder.gallery.setVisibility(View.VISIBLE);
            holder.dateTxtv.setVisibility(View.VISIBLE);
            if (!SPStringUtils.isEmpty(goodsComment.getAdd_time())) {
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // add_time is a count of seconds held as text; multiplying by 1000 gives the
                // milliseconds the formatter expects, and non-numeric text throws
                // NumberFormatException.
                String timeStr = formatter.format(Long.valueOf(goodsComment.getAdd_time()) * 1000);

                holder.dateTxtv.setText("评价时间 : " + timeStr);
            } else {
                holder.dateTxtv.setText("");
            }
            if (!SPStringUtils.isEmpty(goodsComment.getContent())) {
                holder.contentTxtv.setText(goodsComment.getContent());
            } else {
                holder.contentTxtv.setText("");
            }
            //评分
            if (goodsComment.getGoods_rank() != null) {
                // checkStart takes a zero-based index: a goods_rank of "4" passes 3, and a missing
                // rank passes -1.
                int rank = Integer.valueOf(goodsComment.getGoods_rank());
                holder.starView.checkStart(rank - 1);
                Log.i(TAG, "评价 " + rank + "----" + goodsComment.getContent());
            } else {
                holder.starView.checkStart(-1);
            }
        } else {
            holder.gallery.setVisibility(View.GONE);
            holder.dateTxtv.setVisibility(View.GONE);
        }
        // An is_comment of "1" labels the button to view the order, and any other value, including
        // empty, labels it to comment on the order.
        if (!SPStringUtils.isEmpty(goodsComment.getIs_comment()) && "1".equals(goodsComment.getIs_comment())) {
            holder.assessBtn.setText("查看订单");
        } else {
            holder.assessBtn.setText("评价订单");

        }


        // original_img is appended straight to the server address with no separator added, so it
        // has to start with its own slash.
        Glide.with(mContext)
                .load(mContext.getString(R.string.server_url) + goodsComment.getOriginal_img())
                .placeholder(R.drawable.product_default)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.headImgv);


        if (!SPStringUtils.isEmpty(goodsComment.getGoods_name())) {
            holder.nameTxtv.setText(goodsComment.getGoods_name());
        } else {
            holder.nameTxtv.setText("");
        }
        if (!SPStringUtils.isEmpty(goodsComment.getGoods_price())) {
            // The price is shown after a yuan sign exactly as received, with no number formatting.
            holder.priceTxtv.setText("¥" + goodsComment.getGoods_price());
        } else {
            holder.priceTxtv.setText("");
        }

        // A new listener replaces the previous item's listener on every bind, so a recycled row's
        // button acts on the item it now shows.
        holder.assessBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(goodsComment.getIs_comment())) {
                    Intent i = new Intent(mContext, SPOrderDetailActivity_.class);
                    // Only the order id goes to the detail screen, while the comment screen
                    // receives the whole SPAssess, which putExtra accepts only as a Serializable
                    // or Parcelable.
                    i.putExtra("orderId", goodsComment.getOrder_id());
                    fragmentActivity.startActivity(i);
                } else {
                    Intent i = new Intent(mContext, SPCommentActivity.class);
                    i.putExtra("goodsComment", goodsComment);
                    fragmentActivity.startActivity(i);
                }


            }
        });
        return convertView;
    }


    /**
     * Clears the gallery, then adds one inflated image item per URL and loads it with Glide as
     * given, without the server_url prefix used for the row image. A list that fails
     * SPCommonUtils.verifyArray leaves the gallery empty.
     */
    private void buildProductGallery(LinearLayout gallery, SPGoodsComment goodsComment) {
        gallery.removeAllViews();
        List<String> images = goodsComment.getImages();
        if (SPCommonUtils.verifyArray(images)) {
            for (int i = 0; i < images.size(); i++) {
                String imgUrl = images.get(i);
                View galleryItem = LayoutInflater.from(mContext).inflate(R.layout.activity_index_gallery_item, gallery, false);
                ImageView galleryImg = (ImageView) galleryItem.findViewById(R.id.id_index_gallery_item_image);
                Glide.with(mContext).load(imgUrl)
                        .placeholder(R.drawable.product_default)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(galleryImg);
                gallery.addView(galleryItem);
            }
        }
    }

    /**
     * Caches one row's child views; one instance lives in each inflated row's tag.
     */
    class ViewHolder {
        ImageView headImgv;
        TextView nameTxtv;
        TextView dateTxtv;
        TextView contentTxtv;
        SPStarView starView;
        LinearLayout gallery;
        Button assessBtn;
        TextView priceTxtv;

    }
}
