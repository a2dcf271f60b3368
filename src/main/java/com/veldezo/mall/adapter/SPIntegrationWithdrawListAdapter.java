/*
 * Supplies a list view with points-withdrawal records. Each row shows the user_id, the creation
 * day as yyyy-MM-dd, and the points amount. setData installs a non-null list and notifies the
 * view, and the count and item lookups treat a missing list as empty. Rows are inflated once and
 * their text views cached in a ViewHolder attached through the view's tag, so scrolling reuses
 * them.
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
import com.veldezo.mall.model.person.SPIntegrationWithdraw;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SPIntegrationWithdrawListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Null until setData receives a non-null list; getCount, getItem and getItemId each check for
     * that, while getView relies on getCount being zero.
     */
    private List<SPIntegrationWithdraw> mWithdrawLst;
    private String TAG = "SPIntegrationWithdrawListAdapter";

    public SPIntegrationWithdrawListAdapter(Context context){
        mContext = context;
    }

    /**
     * Null is ignored, leaving the current list and skipping notifyDataSetChanged.
     */
    public void setData(List<SPIntegrationWithdraw> mWithdrawLst){
        if(mWithdrawLst != null){
            this.mWithdrawLst = mWithdrawLst;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mWithdrawLst == null ? 0 : mWithdrawLst.size();
    }

    @Override
    public Object getItem(int position) {
        return mWithdrawLst == null ? null : mWithdrawLst.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns -1 with no list; otherwise the id string is parsed as a decimal long, e.g. "7"
        // gives 7, and a null or non-numeric id throws NumberFormatException.
        return mWithdrawLst == null ? -1 : Long.valueOf(mWithdrawLst.get(position).getId());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated and the three text views looked up only for a fresh row; a
        // recycled row reuses the holder stored in its tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.person_integration_widthdraw_list,parent,false);
            holder = new ViewHolder();
            holder.userIdTxtv = (TextView) convertView.findViewById(R.id.person_integration_widthdraw_list_id);
            holder.dateTxtv = (TextView) convertView.findViewById(R.id.person_integration_widthdraw_list_date);
            holder.integrationTxtv = (TextView) convertView.findViewById(R.id.person_integration_widthdraw_list_integration);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        SPIntegrationWithdraw withdraw = mWithdrawLst.get(position);
        // Both branches set text so a recycled row shows nothing stale when a field is empty.
        if(!SPStringUtils.isEmpty(withdraw.getUser_id())){
            holder.userIdTxtv.setText(withdraw.getUser_id());
        }else{
            holder.userIdTxtv.setText("");
        }
        if(!SPStringUtils.isEmpty(withdraw.getCreate_time())){
            // create_time is in seconds and Date takes milliseconds, hence the factor 1000:
            // "86400" becomes 86400000, printed as 1970-01-02 under UTC, and otherwise in the
            // device's default time zone.
            Date date = new Date(Long.valueOf(withdraw.getCreate_time()) * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String regTime = sdf.format(date);
            holder.dateTxtv.setText(regTime);
        }else{
            holder.dateTxtv.setText("");
        }
        if (!SPStringUtils.isEmpty(withdraw.getPoints())){
            holder.integrationTxtv.setText(withdraw.getPoints());
        }else{
            holder.integrationTxtv.setText("");
        }
        return convertView;
    }
    class ViewHolder{
        TextView userIdTxtv;
        TextView dateTxtv;
        TextView integrationTxtv;
    }
}
