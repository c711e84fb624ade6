/*
 * Lets the user pick an amount from a grid and submit an exchange request in one of three modes,
 * then closes the activity with RESULT_OK on success. The current mode lives in index. setview
 * switches it, gives the grid the matching amount list, prefills or clears the two input fields
 * and restyles the labels. chanageSelectionText recomputes the shown price and enables the submit
 * view only for an affordable pick. Mode taps go through onClick to setview, and a submit tap runs
 * isAccount and isName against the current mode before exc_submit posts selectionMoney and both
 * inputs.
 */
package com.quavanor.wz.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.quavanor.wz.App;
import com.quavanor.wz.R;
import com.quavanor.wz.adapter.FactoryAdapter;
import com.quavanor.wz.annotation.ViewInject;
import com.quavanor.wz.annotation.util.ViewHelper;
import com.quavanor.wz.bean.UserBean;
import com.quavanor.wz.dialog.DialogHelper;
import com.quavanor.wz.network.NetworkManager;
import com.quavanor.wz.network.SimpleRequestCallback;
import com.quavanor.wz.util.FontUtils;
import com.quavanor.wz.util.FragmentUtils;
import com.quavanor.wz.util.InputMethodUtils;
import com.quavanor.wz.util.JsonUtils;
import com.quavanor.wz.util.Logout;
import com.quavanor.wz.util.MatchesUtils;
import com.quavanor.wz.util.ToastUtils;
import com.quavanor.wz.widget.ActionBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.DecimalFormat;

public class ExchangeFragment extends MyBaseFragment{
	@ViewInject(id = R.id.action_bar)
	private ActionBar action_bar;//标题栏
    //金额
    private int[] money = { 10, 30, 50, 100, 500, 1000,};
    /**
     * Amount lists for the grid: money serves modes 1 and 2, moneyZhiFuBao serves mode 3. Both
     * hold six entries. A grid position indexes whichever list matches index, so each list must
     * stay in the same order as the list setview hands to the adapter.
     */
    private int[] moneyZhiFuBao = { 30, 50, 100, 500, 1000, 5000,};
    /**
     * Created in initView with money; setview later passes it the list for the chosen mode.
     */
    private FactoryAdapter adapter;//gridView
    @ViewInject(id = R.id.tv_selection)
    private TextView tv_selection;//金额选择提示
    @ViewInject(id = R.id.money_title)
    private TextView money_title;//标题
    @ViewInject(id = R.id.money_info)
    private TextView money_info;//内容
    @ViewInject(id = R.id.grid_view)
    private GridView gridView;//显示
    @ViewInject(id = R.id.ex_balance)
    private TextView ex_balance;
    @ViewInject(click = true, id = R.id.exchange_main)
    private View exchange_main;
    @ViewInject(click = true, id = R.id.exchange_sv)
    private View exchange_sv;//滚动视图
    @ViewInject(id = R.id.exc_pay_account)
    private EditText exc_pay_account;//支付账户
    @ViewInject(id = R.id.exc_pay_name)
    private EditText exc_pay_name;//支付姓名

    @ViewInject(click = true, id = R.id.exchange_tv1)
    private TextView exchange_tv1;
    @ViewInject(click = true, id = R.id.exchange_tv2)
    private TextView exchange_tv2;
    @ViewInject(click = true, id = R.id.exchange_tv3)
    private TextView exchange_tv3;
    @ViewInject(id = R.id.exchange_input1)
    private TextView exchange_input1;
    @ViewInject(id = R.id.exchange_input2)
    private TextView exchange_input2;
    @ViewInject(id = R.id.exchange_inputll)
    private View exchange_inputll;
    @ViewInject(click = true, id = R.id.tv_submit)
    private TextView tv_submit;
    @ViewInject(id = R.id.exchange_mll)
    private View exchange_mll;
    
    /*
     * 1-充值手机号
     * 2-积分商城
     * 3-支付宝
     * */
    private int index = - 1;

    
	/**
	 * mode is stored as the "index" argument, which initView passes to setview. 1, 2 or 3 picks the
	 * starting mode.
	 */
	public static Fragment instance(int mode){
		ExchangeFragment fg=new ExchangeFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("index", mode);
		fg.setArguments(bundle);
		return fg;
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_exchange, container, false);
        ViewHelper.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        action_bar.setTitleText(R.string.pay_cash);
        action_bar.addLeftImageView(R.drawable.back);
        action_bar.addRightTextView(R.string.record);
        // The fragment handles both action bar taps in onClick: left finishes the activity, right
        // opens the record fragment.
        action_bar.setRightTextListener(this);
        action_bar.setLeftViewListener(this);
    }
    //初始化数据
    private void setview(int mode) {
    	// Tapping the tab that is already active keeps the current pick and inputs. index starts
    	// at -1, so the first call from initView runs unless its argument is -1 too.
    	if(mode==index)return;
    	index=mode;
    	adapter.addData(mode==3?moneyZhiFuBao:money);
    	// Mode 3 with a stored account and name locks both fields and prefills them from the user
    	// info. Mode 1 with a stored mobile number puts that number in both fields, because in
    	// mode 1 isName treats the second field as a repeat of the first. Every other case,
    	// including mode 2, clears and unlocks both fields.
    	if(mode==3&&!TextUtils.isEmpty(App.getUserInfo().getAlipayaccount())&&!TextUtils.isEmpty(App.getUserInfo().getAlipayname())){
    		exc_pay_account.setEnabled(false);
    		exc_pay_name.setEnabled(false);
        	exc_pay_account.setText(App.getUserInfo().getAlipayaccount());
        	exc_pay_name.setText(App.getUserInfo().getAlipayname());
        }else if(mode==1&& !TextUtils.isEmpty(App.getUserInfo().getUser_mobile())){
        	exc_pay_account.setEnabled(false);
        	exc_pay_name.setEnabled(false);
        	exc_pay_account.setText(App.getUserInfo().getUser_mobile());
        	exc_pay_name.setText(App.getUserInfo().getUser_mobile());
        }else{
        	exc_pay_name.setEnabled(true);
        	exc_pay_account.setText("");
        	exc_pay_name.setText("");
       		exc_pay_account.setEnabled(true);
        }
    	// Titles, texts, hints and tab colours all key off the mode: the active tab turns red and
    	// the others grey. Mode 2 hides the input row, in line with isAccount and isName skipping
    	// their checks for index 2.
    	money_title.setText(mode==3?R.string.money_title1:mode==1?R.string.money_title2: R.string.money_title3);
    	money_info.setText(mode==3?R.string.money_info1:mode==1?R.string.money_info2: R.string.money_info3);
    	exchange_tv1.setTextColor(App.getResourcesColor(mode==1?R.color.red:R.color.c_999999));
    	exchange_tv2.setTextColor(App.getResourcesColor(mode==2?R.color.red:R.color.c_999999));
    	exchange_tv3.setTextColor(App.getResourcesColor(mode==3?R.color.red:R.color.c_999999));
    	exchange_input1.setText(mode==3?R.string.exchang_tv1:R.string.exchang_tv4);
    	exchange_input2.setText(mode==3?R.string.exchang_tv2:R.string.exchang_tv5);
    	exchange_inputll.setVisibility(mode==2?View.GONE:View.VISIBLE);
    	exc_pay_account.setHint(mode==3?R.string.pay_account:R.string.exchang_tv6);
    	exc_pay_name.setHint(mode==3?R.string.pay_name:R.string.exchang_tv7);
    	// Mode 3 takes a text name in the second field; the other modes take phone-type input
    	// there.
    	exc_pay_name.setInputType(mode==3?InputType.TYPE_CLASS_TEXT:InputType.TYPE_CLASS_PHONE);
    	// Clears the price and disables submit, since an old grid position does not belong to the
    	// newly loaded list.
    	chanageSelectionText(- 1);
    }

    /**
     * Set only by a grid pick and read by exc_submit. A mode change does not reset it, but submit
     * stays disabled until a new pick overwrites it.
     */
    private int selectionMoney ;//充值金额
    /*金额选择提示泽字*/
    private void chanageSelectionText(int position) {
        // A position of -1 means nothing is picked: the price shows 0.00 and submit is disabled
        // with the submit_selection text.
        String selectionText = null;
        String userMoney =App.getUserInfo().getMoney();
        if (position != - 1) {
	        selectionMoney = index != 3 ? money[position] : moneyZhiFuBao[position];
	        if(index!=3){
		        // Modes 1 and 2 show a fixed price per amount. For example, a pick of 100 shows
		        // 95.00, and an amount missing from this chain would show an empty string.
		        selectionText = selectionMoney == 10  ? "9.80" : selectionMoney == 30 ? "29.00" : selectionMoney == 50 ? "48.00" : selectionMoney == 100 ?
		                "95.00" : selectionMoney == 500 ? "468.00" : selectionMoney == 1000 ? "928.00" : "";
	        }else{
		        // Mode 3 shows the amount itself with two decimals, so 500 becomes 500.00.
		        DecimalFormat fnum = new DecimalFormat ("##0.00");
		        selectionText = fnum.format(Float.parseFloat(String.valueOf(selectionMoney)));
	        }
        }
        if (position != - 1) {
        	int amount=index != 3 ? money[position] : moneyZhiFuBao[position];
        	// The balance string from the user info is parsed as a float and must be strictly
        	// greater than the amount. With a balance of 100, picking 50 enables submit, while
        	// picking 100 leaves it disabled with the submit_no text.
        	if (amount < Float.valueOf(userMoney)) {
                tv_submit.setEnabled(true);
                tv_submit.setBackgroundResource(R.drawable.btn_action_green);
                tv_submit.setText(R.string.submit);
            } else {
                tv_submit.setEnabled(false);
                tv_submit.setBackgroundResource(R.drawable.btn_gray_no_click);
                tv_submit.setText(R.string.submit_no);
            }
        } else {
            tv_submit.setEnabled(false);
            tv_submit.setBackgroundResource(R.drawable.btn_gray_no_click);
            tv_submit.setText(R.string.submit_selection);
        }
        // Both labels are rewritten on every call, so the balance shown is the user info at the
        // last pick or mode change.
        FontUtils.setFontColorRED(tv_selection, App.getAppResource().getString(R.string.xuyao), position == - 1 ? "0.00" : selectionText);
        FontUtils.setFontColorRED(ex_balance, App.getAppResource().getString(R.string.ex_balance), userMoney);
    }

	@Override
	protected void isInitialize(boolean isVisible) {
		
	}

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new FactoryAdapter(getActivity(), money);
        gridView.setAdapter(adapter);
        // A transparent selector hides the grid's own press highlight, leaving the selected state
        // set in the click handler as the marker.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Price and submit state are updated first. The loop then marks the tapped view selected
        // and clears the selected state on every other child.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chanageSelectionText(position);
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = parent.getChildAt(i);
                    if (position == i) {
                        view.setSelected(true);
                    } else {
                        v.setSelected(false);
                    }
                }
            }
        });
        // Starts in the mode given to instance. A value other than 1, 2 or 3 falls through every
        // else branch: no tab turns red and the input row stays visible.
        setview(getArguments().getInt("index"));
        chanageSelectionText(- 1);
    }

	@Override
	public void onClick(View v) {
		// Hides the keyboard before any tap is handled, including mode switches.
		InputMethodUtils.hideSoftInput(getActivity());
		switch (v.getId()) {
		case R.id.actionbar_left_view_click://返回
			getActivity().finish();
			break;
		case R.id.actionbar_right_text_click://兑换记录
			FragmentUtils.addFragment(getActivity(), RecordExchangeFragment
					.instance(), true);
			break;
		case R.id.exchange_tv1://充值手机号
			setview(1);
			break;
		case R.id.exchange_tv2://积分商城
			setview(2);
			break;
		case R.id.exchange_tv3://支付宝
			setview(3);
			break;
		case R.id.tv_submit://提交
			// Because of the &&, isName and its toast run only after the account passes, and
			// exc_submit runs only when both pass. The name is trimmed; the account is not.
			if (isAccount(exc_pay_account.getText().toString())&&isName(exc_pay_name.getText().toString().trim())) {
				exc_submit();
			}
			break;
		}
	}

	/**
	 * 判断账户是否正确
	 */
	private boolean isAccount(String account) {
		// Mode 2 needs no account. The other modes require exactly 11 digits: an empty field
		// toasts the mode's hint, and any other mismatch toasts pay_account_not.
		if (index!=2) {
			if (TextUtils.isEmpty(account)) {
				ToastUtils.toastShort(index==3?R.string.pay_account:R.string.exchang_tv6);
				return false;
			} else if(account.length()!=11||!MatchesUtils.isStringLegitimate(account, MatchesUtils.ParamType.NUMBER)){
				ToastUtils.toastShort(R.string.pay_account_not);
				return false;
			}
		}
		return true;
	}
	/**
	 * 判断名字是否合法
	 */
	private boolean isName(String name) {
		// Mode 3 requires a name of 2 to 4 characters that passes the CHINESE check. Mode 1
		// requires the second field to equal the account text and also be 11 digits. Mode 2 passes
		// without checks.
		if (index!=2) {
			if (TextUtils.isEmpty(name)) {
				ToastUtils.toastShort(index==3?R.string.pay_name:R.string.exchang_tv7);
				return false;
			} else if(index==3){
				if(!MatchesUtils.isStringLegitimate(name, MatchesUtils.ParamType.CHINESE)||	name.length()<2||
						name.length()>4){
					ToastUtils.toastShort(R.string.pay_name_not);
					return false;
				}
			}else{
				if(!exc_pay_account.getText().toString().equals(name)){
					ToastUtils.toastShort("两次输入号码不一致！");
					return false;
				}else if( name.length()!=11||!MatchesUtils.isStringLegitimate(name, MatchesUtils.ParamType.NUMBER)){
					ToastUtils.toastShort(	 R.string.pay_name_not2);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 兑换提交
	 */
	private void exc_submit() {
		InputMethodUtils.hideSoftInput(getActivity());
		// Server type codes differ from index: mode 1 sends "2", mode 2 sends "3", and mode 3 (or
		// any other value) sends "1".
		String type=index==1?"2":index==2?"3":"1";
		// The second field's text is sent in two argument slots, with the account text between
		// them.
		NetworkManager.postDuiHuan(selectionMoney,type, exc_pay_name.getText().toString(), exc_pay_account.getText().toString(), exc_pay_name.getText().toString(), new SimpleRequestCallback<String>(true,getActivity()) {
			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				Logout.log("exc_submit:"+msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				Logout.log("exc_submit:"+responseInfo.result);
				UserBean userBean = JsonUtils.getObject(responseInfo.result, UserBean.class);
				if (userBean != null) {
					if (userBean.isSuccess()) {
						ToastUtils.toastShort("提交成功~!");
						// Stores the returned user bean through App.setsign. The getActivity check
						// below covers the fragment having been detached while the request ran.
						App.setsign(userBean, false);
						if (getActivity() != null) {
							getActivity().setResult(Activity.RESULT_OK, new Intent("inline-data"));
							getActivity().finish();
						}
					}else if("100008".equals(userBean.getError_code())){
						DialogHelper.showExceptionDialog(getActivity(), userBean.getMessage(), new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (getActivity()!=null) {
									getActivity().finish();
								}
							}
						});
					}else{
						ToastUtils.toastShort(userBean.getMessage());
					}
				} else {
					// When JsonUtils yields null, the reply is reported as a network failure.
					ToastUtils.toastShort(R.string.network_failure);
				}
			}
		});
	}

}
