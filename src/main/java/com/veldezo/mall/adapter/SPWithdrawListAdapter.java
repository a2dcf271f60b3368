/*
 * Lists withdrawal records as rows of user id, creation date, amount and review status. setData
 * replaces the list and redraws. getView reuses rows through a ViewHolder kept in the view tag and
 * sets or clears every field on each bind, so a recycled row keeps no text from its previous
 * record.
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
import com.veldezo.mall.model.person.SPWithdraw;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SPWithdrawListAdapter extends BaseAdapter{
    private List<SPWithdraw> mWithdrawLst;
    private Context mContext;
    private String TAG = "SPWithdrawListAdapter";
    public SPWithdrawListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list is ignored and the earlier list stays; a non-null list is kept by reference.
     */
    public void setData(List<SPWithdraw> data){
        if (data!=null){
            mWithdrawLst = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mWithdrawLst == null ? 0 : mWithdrawLst.size();
    }

    @Override
    public Object getItem(int i) {
        return mWithdrawLst == null ? null : mWithdrawLst.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the record id parsed as a long; a non-numeric id throws
        // NumberFormatException.
        return mWithdrawLst == null ? -1 : Long.valueOf(mWithdrawLst.get(i).getId());
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            // A row is inflated only when no recycled view is offered; later binds read the child
            // views from the ViewHolder tag.
            view = LayoutInflater.from(mContext).inflate(R.layout.person_widthdraw_list, viewGroup, false);

            holder = new ViewHolder();
            holder.userIdTxtv = (TextView) view.findViewById(R.id.person_widthdraw_list_id);
            holder.dateTxtv = (TextView) view.findViewById(R.id.person_widthdraw_list_date);
            holder.moneyTxtv = (TextView)view.findViewById(R.id.person_widthdraw_list_money);
            holder.stateTxtv = (TextView)view.findViewById(R.id.person_widthdraw_list_state);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) view.getTag();
        }

            SPWithdraw lstData = mWithdrawLst.get(i);

            if (!SPStringUtils.isEmpty(lstData.getUser_id())){
                holder.userIdTxtv.setText(lstData.getUser_id());
            } else {
                holder.userIdTxtv.setText("");
            }
            if (!SPStringUtils.isEmpty(lstData.getCreate_time())){
                // create_time holds seconds as text; Long.valueOf before multiplying by 1000 keeps
                // the milliseconds in long range, and only the date part is shown.
                Date date = new Date(Long.valueOf(lstData.getCreate_time())*1000);

                String createTime = new SimpleDateFormat("yyyy-MM-dd").format(date);
                holder.dateTxtv.setText(createTime);
            } else {
                holder.dateTxtv.setText("");
            }
            if (!SPStringUtils.isEmpty(lstData.getMoney())){
                holder.moneyTxtv.setText(lstData.getMoney());
            } else {
                holder.moneyTxtv.setText("");
            }
            // Status 0 shows not yet passed and 1 shows passed. An empty status or any other number
            // shows no text, and a non-numeric value throws NumberFormatException.
            holder.stateTxtv.setText("");
            if (!SPStringUtils.isEmpty(lstData.getStatus())){
                int status = Integer.valueOf(lstData.getStatus());
                if (status == 0){
                    holder.stateTxtv.setText("暂未通过");
                }else if (status == 1){
                    holder.stateTxtv.setText("已通过");
                }
            }
        return view;
    }

    /**
     * Holds the four text views of one row, stored in its tag.
     */
    class ViewHolder{
        TextView userIdTxtv;
        TextView dateTxtv;
        TextView moneyTxtv;
        TextView stateTxtv;
    }
}
