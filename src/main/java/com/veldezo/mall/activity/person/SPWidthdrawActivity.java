/*
 * Shows a paged list of past withdrawal records with pull-to-refresh and load-more, plus a form
 * that submits a new withdrawal. onCreate binds the views, builds the adapter and requests the
 * first page, then connects the refresh and load-more gestures to refreshData and loadMoreData.
 * Those two methods share pageIndex, maxIndex and withdrawList. A successful submission inserts
 * the returned record at the top of the same list. Leaving through the title button or the back
 * key starts a login request with the saved credentials and finishes the activity at once, without
 * waiting for the reply.
 */
package com.veldezo.mall.activity.person;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.soubao.tpshop.utils.SPStringUtils;
import com.veldezo.mall.R;
import com.veldezo.mall.adapter.SPWithdrawListAdapter;
import com.veldezo.mall.global.SPMobileApplication;
import com.veldezo.mall.global.SPSaveData;
import com.veldezo.mall.http.base.SPFailuredListener;
import com.veldezo.mall.http.base.SPSuccessListener;
import com.veldezo.mall.http.person.SPUserRequest;
import com.veldezo.mall.model.person.SPUser;
import com.veldezo.mall.model.person.SPWithdraw;
import com.veldezo.mall.utils.SPDialogUtils;
import com.veldezo.mall.utils.SPMatchUtils;

import java.util.ArrayList;
import java.util.List;

public class SPWidthdrawActivity extends Activity{

	Button btn_titlebar;
	
	EditText et_money;
	EditText et_bankname;
	EditText et_account_number;
	EditText et_account_name;
	Button btn_submit;
	ListView record_listv;
	PtrClassicFrameLayout mPtrClassicFrameLayout;
	SPWithdrawListAdapter mAdapter;
	
	/**
	 * 1-based number of the page last requested: refreshData resets it to 1, and loadMoreData
	 * increments it before each request and steps it back when that page comes back empty or
	 * fails.
	 */
	int pageIndex;
	/**
	 * True once a null page response shows there is nothing more to load; loadMoreData makes no
	 * request while it is set, and only refreshData clears it.
	 */
	boolean maxIndex; 
	/**
	 * Rows shown by the adapter: replaced on refresh, appended to on load-more, and given each
	 * newly submitted withdrawal at index 0.
	 */
	List<SPWithdraw> withdrawList = new ArrayList<>();
	
	private static final String TAG = "SPWidthdrawActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, which is why it comes ahead of the
		// layout being set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_widthdraw_main_view);
		// Order matters: init binds the views that initData and initSubViews dereference, and
		// initData creates mAdapter before any refreshData callback can call setData on it.
		init();
		initData();
		initSubViews();
		initEvent();
	}
	
	/**
	 * A pull gesture restarts from page 1 through refreshData; reaching the list bottom asks for
	 * the next page through loadMoreData.
	 */
	public void initSubViews(){
		mPtrClassicFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            	refreshData();
            }
        });
		
		mPtrClassicFrameLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
               loadMoreData();
            }
        });
	}
	
	public void init(){
		btn_titlebar = (Button)findViewById(R.id.person_widthdraw_titlebar_cate_back_btn);
		et_money = (EditText)findViewById(R.id.person_widthdraw_money_et);
		et_bankname = (EditText)findViewById(R.id.person_widthdraw_bankname_et);
		et_account_number = (EditText)findViewById(R.id.person_widthdraw_account_number_et);
		et_account_name = (EditText)findViewById(R.id.person_widthdraw_account_name_et);
		btn_submit = (Button)findViewById(R.id.person_widthdraw_submit_btn);
		record_listv = (ListView)findViewById(R.id.person_widthdraw_record_listv);
		mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(
	                R.id.person_widthdraw_list_view_frame);
	}

	public void refreshData(){
		// Resetting to page 1 and clearing maxIndex lets load-more work again after an earlier
		// page had marked the end of the list.
		pageIndex = 1;
		maxIndex = false;
		SPDialogUtils.showLoadingToast(this, getResources().getString(R.string.loading_more));
		SPUserRequest.getWidthdrawWithSuccess(pageIndex, new SPSuccessListener() {
			
			@Override
			public void onRespone(String msg, Object response) {
				if (response != null) {
					 // The first page replaces the whole list instead of merging with it, and the
					 // same list instance is stored on the application object, so later additions
					 // also appear there.
					 withdrawList = (List<SPWithdraw>)response;
					 SPMobileApplication.getInstance().widthdrawList = withdrawList;
					 mAdapter.setData(withdrawList);
					mPtrClassicFrameLayout.setLoadMoreEnable(true);
				}else{
					// A null page means there are no records to show beyond what is loaded, so
					// load-more is switched off until the next refresh.
					maxIndex =true;
					mPtrClassicFrameLayout.setLoadMoreEnable(false);
				}
				mPtrClassicFrameLayout.refreshComplete();
				SPDialogUtils.hideLoadingToast();
			}
		}, new SPFailuredListener() {
			
			@Override
			public void onRespone(String msg, int errorCode) {
				SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
				mPtrClassicFrameLayout.refreshComplete();
				SPDialogUtils.hideLoadingToast();
			}
		});
	}
	
	public void loadMoreData() {
		// Example: after pages 1 and 2, pageIndex is 2 and a load-more asks for page 3; if that
		// reply is null, pageIndex goes back to 2 and maxIndex stays true, so later load-more
		// gestures send no request.
		if(!maxIndex){
			pageIndex++;
			SPDialogUtils.showLoadingToast(this, getResources().getString(R.string.loading_more));
			SPUserRequest.getWidthdrawWithSuccess(pageIndex, new SPSuccessListener() {
				
				@Override
				public void onRespone(String msg, Object response) {
					if (response != null) {
						List<SPWithdraw> tempWithdraw = (List<SPWithdraw>) response;
						 // Appends to the shared list instance rather than replacing it, keeping
						 // earlier pages and any submitted rows at the top.
						 withdrawList.addAll(tempWithdraw);
						 mAdapter.setData(withdrawList);
						mPtrClassicFrameLayout.setLoadMoreEnable(true);
					} else {
						pageIndex--;
						maxIndex = true;
						mPtrClassicFrameLayout.setLoadMoreEnable(false);
					}
					mPtrClassicFrameLayout.refreshComplete();
					SPDialogUtils.hideLoadingToast();
				}
			}, new SPFailuredListener() {
				
				@Override
				public void onRespone(String msg, int errorCode) {
					mPtrClassicFrameLayout.setLoadMoreEnable(false);
					SPDialogUtils.hideLoadingToast();
					SPDialogUtils.showToast(SPMobileApplication.getmContext(), msg);
					// Undoing the increment makes the next successful refresh or load-more request
					// the same page again instead of skipping it.
					pageIndex--;
				}
			});
		}
    }


	
	
	public void initData(){
		mAdapter = new SPWithdrawListAdapter(this);
		record_listv.setAdapter(mAdapter);
		// The placeholder image is shown while the adapter holds no rows, including before the
		// first page arrives.
		record_listv.setEmptyView(findViewById(R.id.person_widthdraw_list_img));
		refreshData();
		
	    
		
	}
	
	public void initEvent(){
		
		btn_titlebar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Log in again with the saved credentials to refresh the cached user before leaving
				final String userName = SPSaveData.loadUser(SPWidthdrawActivity.this).getMobile();
				final String userPassword = SPSaveData.loadUser(SPWidthdrawActivity.this).getPassword();
				SPUserRequest.doLogin(userName, userPassword, new SPSuccessListener() {
					
					@Override
					public void onRespone(String msg, Object response) {
						SPUser spUser = (SPUser) response;
						// The saved password is put back on the returned user before it becomes
						// the application's login user.
						spUser.setPassword(userPassword);
						SPMobileApplication.getInstance().setLoginUser(spUser);
					}
				}, new SPFailuredListener() {
					
					@Override
					public void onRespone(String msg, int errorCode) {
						
					}
				});
				// finish runs right after the login request is sent, so the callbacks fire after
				// the activity has closed; the success handler touches only the application
				// object.
				SPWidthdrawActivity.this.finish();
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SPWithdraw spWithdraw = new SPWithdraw();
				String accout_name = et_account_name.getText().toString().trim();
				String money = et_money.getText().toString().trim();
				String account_number = et_account_number.getText().toString().trim();
				String bankname = et_bankname.getText().toString().trim();
				
				// Fields are checked in the order money, bank name, account number, account name;
				// the first failure shows one toast and stops, and nothing is sent.
				if(SPStringUtils.isEmpty(money)){
					SPDialogUtils.showToast(SPMobileApplication.getmContext(), getResources().getString(R.string.person_withdraw_money_not_null));
				} else {
					// Amount: 3 to 5 digits, no leading zero
					String money_regEx = "^[1-9]\\d{2,4}$";
					// Example: "100" and "50000" pass; "99" is too short, "099" starts with zero
					// and "100000" has six digits, so each fails and the money field is cleared.
					if (!SPMatchUtils.isMatch(money_regEx, money)) {
						SPDialogUtils.showToast(SPMobileApplication.getmContext(), getResources().getString(R.string.person_withdraw_must_input_number));
						et_money.setText("");
					}else if(SPStringUtils.isEmpty(bankname)){
						SPDialogUtils.showToast(SPMobileApplication.getmContext(), getResources().getString(R.string.person_withdraw_bank_name_not_null));
					}else if(SPStringUtils.isEmpty(account_number)){
						SPDialogUtils.showToast(SPMobileApplication.getmContext(), getResources().getString(R.string.person_withdraw_account_number_not_null));
					}else{
						// Account number: exactly 19 digits
						String account_number_regEx = "^\\d{19}$";
						// Example: a 16-digit number fails and clears the field; only a string of
						// exactly 19 digits continues to the account-name check.
						if (!SPMatchUtils.isMatch(account_number_regEx, account_number)) {
							SPDialogUtils.showToast(SPMobileApplication.getmContext(), getResources().getString(R.string.person_withdraw_account_number_must_input_number));
							et_account_number.setText("");
						}else if(SPStringUtils.isEmpty(accout_name)){
							SPDialogUtils.showToast(SPMobileApplication.getmContext(), getResources().getString(R.string.person_withdraw_account_name_not_null));
						}else {
							spWithdraw.setAccount_name(accout_name);
							spWithdraw.setMoney(money);
							spWithdraw.setBank_name(bankname);
							spWithdraw.setAccount_number(account_number);
							// This overload takes the filled-in SPWithdraw and submits it, unlike
							// the paging overload that takes a page number.
							SPUserRequest.getWidthdrawWithSuccess(spWithdraw, new SPSuccessListener() {
								
								@Override
								public void onRespone(String msg, Object response) {
									if(response != null){
										SPWithdraw spWithdraw = (SPWithdraw)response;
										// Index 0 puts the newest withdrawal at the top; the form
										// is cleared only when a record comes back, so a null
										// reply leaves the inputs in place.
										withdrawList.add(0,spWithdraw);
										mAdapter.setData(withdrawList);
										mAdapter.notifyDataSetChanged();
										clearText();
									}
								}
							}, new SPFailuredListener() {
								
								@Override
								public void onRespone(String msg, int errorCode) {
									SPDialogUtils.showToast(getApplicationContext(), msg);
								}
							});
						}
						
					}
					
				}
			}
		});
	}
	
	public void clearText(){
		et_account_name.setText("");
		et_account_number.setText("");
		et_bankname.setText("");
		et_money.setText("");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking for a repeat count of 0 handles a held back key only once; returning true
        // consumes the event so the default back handling does not also run, while other keys go
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        	// Log in again with the saved credentials to refresh the cached user before leaving
        	final String userName = SPSaveData.loadUser(SPWidthdrawActivity.this).getMobile();
			final String userPassword = SPSaveData.loadUser(SPWidthdrawActivity.this).getPassword();
			SPUserRequest.doLogin(userName, userPassword, new SPSuccessListener() {
				
				@Override
				public void onRespone(String msg, Object response) {
					SPUser spUser = (SPUser) response;
					spUser.setPassword(userPassword);
					SPMobileApplication.getInstance().setLoginUser(spUser);
				}
			}, new SPFailuredListener() {
				
				@Override
				public void onRespone(String msg, int errorCode) {
					
				}
			});
			SPWidthdrawActivity.this.finish();
			return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
