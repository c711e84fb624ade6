/*
 * Builds the fixed seven-row user center menu. Each row pairs a string from the user_info array
 * with the icon from imgs at the same index. Row 0 is the push switch: its right-side area is
 * hidden, its on/off area is shown, and taps on either that area or the switch go to changeOnOff.
 * When getPushOnOff() is true, changeOnOff calls setPushOnOff() and toggles the switch at once.
 * Otherwise it first shows a JPushDialogHint whose confirm button does the same two steps.
 */
package com.quavanor.wz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.wz.R;
import com.quavanor.wz.dialog.JPushDialogHint;
import com.quavanor.wz.preference.PreferenceManager;
import com.quavanor.wz.util.DisplayMetricsUtils;
import com.quavanor.wz.widget.SwitchView;

/**
 * 用户中心界面adapter
 */
public class UserInfoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Loaded from R.array.user_info; it must hold at least seven entries because getView indexes
     * it by positions 0 to 6.
     */
    private String[] topText;
    /**
     * Seven icons, one per row, matching getCount.
     */
    private int[] imgs = {R.drawable.push_on_off, R.drawable.ic_system_message, R.drawable.ic_advisory_feedback
            , R.drawable.ic_about, R.drawable.ic_update, R.drawable.ic_cache, R.drawable.ic_user_protocol};
    private JPushDialogHint dialogHint;
    /**
     * The switch the dialog's confirm handler toggles; changeOnOff reassigns it on every call.
     */
    private SwitchView pushSwitch;

    public UserInfoAdapter(Context context) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        topText = context.getResources().getStringArray(R.array.user_info);
    }

    public int getCount() {
        // Fixed row count; it must not exceed the length of imgs or topText.
        return 7;
    }

    public Object getItem(int position) {
        // Rows carry no data object, so the position itself serves as the item.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (null == convertView) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.layout_commodity, null);
            holder.tvTop = (TextView) convertView.findViewById(R.id.tv_top);
            holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
            holder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
            holder.ll_onoff = (LinearLayout) convertView.findViewById(R.id.ll_onoff);
            holder.iv_push_message = (SwitchView) convertView.findViewById(R.id.iv_push_message);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Changes the icon's existing layout params in place to 30dp by 30dp on every bind.
        ViewGroup.LayoutParams params = holder.iv_left.getLayoutParams();
        params.width = DisplayMetricsUtils.dip2px(30);
        params.height = DisplayMetricsUtils.dip2px(30);
        holder.tvTop.setText(topText[position]);
        holder.iv_left.setImageResource(imgs[position]);
        // Both visibilities are set on every bind, so a recycled position-0 row reused elsewhere
        // shows its right-side area again.
        holder.ll_right.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.ll_onoff.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if(position == 0){
            // The checked state is the inverse of PreferenceManager.getPushOnOff().
            holder.iv_push_message.setChecked(!PreferenceManager.getPushOnOff());
            holder.ll_onoff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both listeners pass the same holder's switch, so tapping the area or the
                    // switch itself behaves the same.
                    changeOnOff(holder.iv_push_message);
                }
            });
            holder.iv_push_message.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeOnOff(holder.iv_push_message);
                }
            });
        }
        return convertView;
    }

    static class Holder {
        public TextView tvTop;
        public ImageView iv_left;
        public LinearLayout ll_right;
        public LinearLayout ll_onoff;
        public SwitchView iv_push_message;
    }

    private void changeOnOff(final SwitchView iv_push_message){
        pushSwitch = iv_push_message;
        if(!PreferenceManager.getPushOnOff()){
            // Built once. Its listener toggles the SwitchView passed on the latest call.
            if(dialogHint == null){
                dialogHint = new JPushDialogHint(context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceManager.setPushOnOff();
                        pushSwitch.toggle();
                        dialogHint.dismiss();
                    }
                });
            }
            // Avoids showing the dialog a second time when another tap arrives while it is still
            // open.
            if (!dialogHint.isShowing()){
                dialogHint.show();
            }
        }else{
            // When getPushOnOff() is true, the preference call and the switch toggle happen
            // immediately, without a dialog.
            PreferenceManager.setPushOnOff();
            iv_push_message.toggle();
        }
    }
}
