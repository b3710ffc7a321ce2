/*
 * Binds alarm records to rows in which the user picks one of four handling options for each alarm.
 * Each row's pick is kept in a per-position label array that survives view recycling. The
 * constructor fills the array with the default label. The four click listeners style the chosen
 * option as checked and the other three as unchecked, and each writes its own label. getIndexArray
 * hands the array out so the caller can read every row's choice.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.PersonAlarm;

import java.util.List;

public class PopDoSosAdapter extends BaseListAdapter<PersonAlarm> {
    /**
     * Holds one label per alarm, indexed by list position, and its length is fixed to the list
     * size at construction. Its values are the four strings the option listeners write.
     */
    private String[] mIndexArray;

    public PopDoSosAdapter(Context context, List<PersonAlarm> list, int layoutId) {
        super(context, list, layoutId);
        // Every entry starts as the label the txtSafe listener writes, so a row that is never
        // touched reports that option. For three alarms the array holds three copies of it.
        mIndexArray = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            mIndexArray[i] = "平安无事";
        }
    }

    @Override
    public View getChildView(final int position, View convertView, ViewGroup parent) {
        final Button btnOk = BaseImageAdapter.ViewHolder.get(convertView, R.id.btn_ok);
        TextView txtContent = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_title);
        PersonAlarm personAlarm = mList.get(position);
        final TextView txtSafe = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_safe);
        final TextView txtError = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_error);
        final TextView txtDone = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_done);
        final TextView txtOther = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_other);
        TextView txtTime = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_subtitle);

        // Uses the pet name if it is set, otherwise the real name. TextUtils.isEmpty treats null
        // and an empty string alike, so either one falls back.
        String userName = TextUtils.isEmpty(MApp.user.getPetName()) ? MApp.user.getRealName() : MApp.user.getPetName();
        // Only SOS and HEART_RATE set the title; any other alarm type leaves txtContent untouched.
        if ("SOS".equals(personAlarm.getAlarmType())) {
            txtContent.setText(userName + "的SOS警报处理反馈");
        } else if ("HEART_RATE".equals(personAlarm.getAlarmType())) {
            txtContent.setText(userName + "的心率警报发起心率报警");
        }

        // txt_subtitle is null-checked, so a row layout without it still binds.
        if (txtTime != null) {
            txtTime.setText("[警报时间:" + personAlarm.getStartDateTime() + "]");
        }

        // Each listener captures this binding's position and is replaced on every bind. A recycled
        // row therefore writes to the slot of the alarm it now shows. The listeners must be set
        // before the restore step below, because performClick runs whatever listener is attached,
        // and an older one would write into the previous position's slot.
        txtSafe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All four listeners follow one pattern. The tapped option gets the check
                // background with white text, the other three get the uncheck background with
                // colorTab text, and then the slot is overwritten.
                txtSafe.setBackgroundResource(R.drawable.btn_select_character_check);
                txtSafe.setTextColor(Color.WHITE);
                txtError.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtError.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txtDone.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtDone.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txtOther.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtOther.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                mIndexArray[position] = "平安无事";
            }
        });
        txtError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtError.setBackgroundResource(R.drawable.btn_select_character_check);
                txtError.setTextColor(Color.WHITE);
                txtSafe.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtSafe.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txtDone.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtDone.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txtOther.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtOther.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                mIndexArray[position] = "确认误报";
            }
        });
        txtDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDone.setBackgroundResource(R.drawable.btn_select_character_check);
                txtDone.setTextColor(Color.WHITE);
                txtError.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtError.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txtSafe.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtSafe.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txtOther.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtOther.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                // Example: tapping txtDone on row 1 stores this label in mIndexArray[1]. When row
                // 1 is bound again, the restore step clicks txtDone, which restyles it and
                // rewrites the same label.
                mIndexArray[position] = "送医处理";
            }
        });
        txtOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtOther.setBackgroundResource(R.drawable.btn_select_character_check);
                txtOther.setTextColor(Color.WHITE);
                txtError.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtError.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txtDone.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtDone.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txtSafe.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txtSafe.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                mIndexArray[position] = "其他";
            }
        });
        // A reused row shows the option stored for this position, not the one its last row had.
        String label = mIndexArray[position];
        ("确认误报".equals(label) ? txtError : "送医处理".equals(label) ? txtDone : "其他".equals(label) ? txtOther : txtSafe).performClick();
        // btnOk goes to the inherited setOnClickListener together with this row's position.
        setOnClickListener(btnOk, position);

        return convertView;
    }

    /**
     * Returns the live array, not a copy, so the caller sees the latest picks, and any change it
     * makes shows on the next bind.
     */
    public String[] getIndexArray(){
        return mIndexArray;
    }
}
