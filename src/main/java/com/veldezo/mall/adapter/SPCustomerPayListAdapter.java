/*
 * Backs a list view with customer payment records. Each row shows the record's user_id, accept_id,
 * points and a yyyy-MM-dd date converted from a seconds timestamp. setData replaces the list and
 * triggers a redraw, and getCount reports zero until a non-null list arrives. Row views are
 * inflated once, and their four text views are cached in a ViewHolder stored in the view's tag for
 * reuse when rows scroll.
 */
package com.veldezo.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.model.person.SPCustomerPay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SPCustomerPayListAdapter extends BaseAdapter {
    /**
     * Null until the first non-null setData. Because getCount then returns zero, getView and
     * getItemId are not asked for rows while it is null.
     */
    private List<SPCustomerPay> spCustomerPayList;
    private Context mContext;
    private String TAG = "SPCustomerPayListAdapter";

    public SPCustomerPayListAdapter(Context context){
        mContext = context;
    }

    /**
     * A null list is ignored: the previous rows stay and no refresh is requested.
     */
    public void setData(List<SPCustomerPay> spCustomerPayList){
        if(spCustomerPayList != null){
            this.spCustomerPayList = spCustomerPayList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return spCustomerPayList == null ? 0 : spCustomerPayList.size();
    }

    @Override
    public Object getItem(int position) {
        return spCustomerPayList == null ? null : spCustomerPayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's id, not the user_id shown in the row, parsed as a decimal long; a null
        // or non-numeric id makes Long.valueOf throw NumberFormatException.
        return Long.valueOf(spCustomerPayList.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A fresh row inflates the layout and caches all four text views; a recycled row reads the
        // cached holder back from its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_customer_pay_list, parent, false);
            holder = new ViewHolder();
            holder.dateTxtv = (TextView) convertView.findViewById(R.id.person_customer_pay_list_date);
            holder.IdTxtv = (TextView) convertView.findViewById(R.id.person_customer_pay_list_id);
            holder.moneyTxtv = (TextView) convertView.findViewById(R.id.person_customer_pay_list_money);
            holder.userNameTxtv = (TextView) convertView.findViewById(R.id.person_customer_pay_list_username);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        SPCustomerPay spUser = spCustomerPayList.get(position);
        // Every field is set in both branches so a recycled row never keeps text from its previous
        // record; the id column shows user_id.
        if(!SPStringUtils.isEmpty(spUser.getUser_id())){
            holder.IdTxtv.setText(spUser.getUser_id());
        }else{
            holder.IdTxtv.setText("");
        }
        if(!SPStringUtils.isEmpty(spUser.getCreate_time())){
            // Seconds times 1000 gives milliseconds: "86400" becomes 86400000, displayed as
            // 1970-01-02 in UTC, with the actual day depending on the default time zone.
            Date date = new Date(Long.valueOf(spUser.getCreate_time()) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String regTime = sdf.format(date);
            holder.dateTxtv.setText(regTime);
        }else{
            holder.dateTxtv.setText("");
        }
        if(!SPStringUtils.isEmpty(spUser.getPoints())){
            holder.moneyTxtv.setText(spUser.getPoints());
        }else{
            holder.moneyTxtv.setText("");
        }
        // The view looked up as the username field is filled from accept_id.
        if(!SPStringUtils.isEmpty(spUser.getAccept_id())){
            holder.userNameTxtv.setText(spUser.getAccept_id());
        }else{
            holder.userNameTxtv.setText("");
        }
        return convertView;
    }
    class ViewHolder{
        TextView IdTxtv;
        TextView dateTxtv;
        TextView moneyTxtv;
        TextView userNameTxtv;
    }
}
