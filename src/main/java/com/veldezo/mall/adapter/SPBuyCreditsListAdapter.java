/*
 * Feeds a list view with purchase-credit records. setData swaps in a list and asks the view to
 * redraw. getCount and getItem read that list, and getView fills one row per record with its id, a
 * yyyy-MM-dd date built from a seconds timestamp, and its points. Rows are inflated once and then
 * reused through a ViewHolder kept in each row view's tag.
 */
package com.veldezo.mall.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.model.person.SPBuyCredits;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SPBuyCreditsListAdapter extends BaseAdapter {
    /**
     * Stays null until the first non-null setData. getCount reports zero rows in that case, so a
     * list view never asks getView or getItemId for a row while it is null.
     */
    private List<SPBuyCredits> buyCreditsesList;
    private Context mContext;
    private String TAG = "SPBuyCreditsListAdapter";

    public SPBuyCreditsListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null argument is ignored, which keeps the current rows and skips the refresh. The list is
     * held by reference, so later changes made to it elsewhere show only after another
     * notifyDataSetChanged.
     */
    public void setData(List<SPBuyCredits> buyCreditsesList) {
        if (buyCreditsesList != null) {
            this.buyCreditsesList = buyCreditsesList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return buyCreditsesList == null ? 0 : buyCreditsesList.size();
    }

    @Override
    public Object getItem(int position) {
        return buyCreditsesList == null ? null : buyCreditsesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id string is parsed as a decimal long, so "42" gives 42, while a null or non-numeric
        // id makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(buyCreditsesList.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Only a fresh row inflates the layout and looks up its three text views; a recycled row
        // gets its holder back from the tag set below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_buy_credits_list, parent, false);
            holder = new ViewHolder();
            holder.dateTxtv = (TextView) convertView.findViewById(R.id.person_buy_credits_list_date);
            holder.IdTxtv = (TextView) convertView.findViewById(R.id.person_buy_credits_list_id);
            holder.moneyTxtv = (TextView) convertView.findViewById(R.id.person_buy_credits_list_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SPBuyCredits buyCredits = buyCreditsesList.get(position);
        Log.i(TAG, "buyCredits: " + buyCredits.getCreate_time());
        // Each field is written in both branches because a recycled row would otherwise keep
        // showing the text of the record it last displayed.
        if (!SPStringUtils.isEmpty(buyCredits.getId())) {
            holder.IdTxtv.setText(buyCredits.getId());
        } else {
            holder.IdTxtv.setText("");
        }
        if (!SPStringUtils.isEmpty(buyCredits.getCreate_time())) {
            // create_time holds seconds, and multiplying by 1000 gives the milliseconds Date
            // expects: "86400" becomes 86400000 ms, shown as 1970-01-02 under UTC. The printed day
            // follows the device's default time zone.
            Date date = new Date(Long.valueOf(buyCredits.getCreate_time()) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String regTime = sdf.format(date);
            holder.dateTxtv.setText(regTime);
        } else {
            holder.dateTxtv.setText("");
        }
        if (!SPStringUtils.isEmpty(buyCredits.getPoints())) {
            holder.moneyTxtv.setText(buyCredits.getPoints());
        } else {
            holder.moneyTxtv.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        TextView IdTxtv;
        TextView dateTxtv;
        TextView moneyTxtv;
    }
}
