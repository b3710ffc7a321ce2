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

/**
 * Each row lets the user pick one of four outcomes for an alarm. The chosen label is kept per
 * position in mIndexArray and read back through getIndexArray.
 */
public class PopDoSosAdapter extends BaseListAdapter<PersonAlarm> {
    private String[] mIndexArray;

    public PopDoSosAdapter(Context context, List<PersonAlarm> list, int layoutId) {
        super(context, list, layoutId);
        // The array length is fixed here from the list's size, so the list must not grow after
        // construction. Every entry starts as "平安无事", the label the first option writes.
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
        final TextView txt1 = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_safe);
        final TextView txt2 = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_error);
        final TextView txt3 = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_done);
        final TextView txt4 = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_other);
        TextView txtTime = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_subtitle);

        // The pet name is preferred, and the real name is used when it is null or empty. The name
        // comes from MApp.user rather than the alarm, so every row shows the same name.
        String userName = TextUtils.isEmpty(MApp.user.getPetName()) ? MApp.user.getRealName() : MApp.user.getPetName();
        // Any alarm type other than SOS or HEART_RATE sets no title, so a reused row keeps its
        // earlier text.
        if ("SOS".equals(personAlarm.getAlarmType())) {
            txtContent.setText(userName + "的SOS警报处理反馈");
        } else if ("HEART_RATE".equals(personAlarm.getAlarmType())) {
            txtContent.setText(userName + "的心率警报发起心率报警");
        }

        // When txt_subtitle is absent from the row, the alarm time is simply not shown.
        if (txtTime != null) {
            txtTime.setText("[警报时间:" + personAlarm.getStartDateTime() + "]");
        }

        // The four options act as a radio group. A click marks its own view checked, resets the
        // other three to the unchecked style and records its label for this position.
        txt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt1.setBackgroundResource(R.drawable.btn_select_character_check);
                txt1.setTextColor(Color.WHITE);
                txt2.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt2.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txt3.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt3.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txt4.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt4.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                mIndexArray[position] = "平安无事";
            }
        });
        txt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt2.setBackgroundResource(R.drawable.btn_select_character_check);
                txt2.setTextColor(Color.WHITE);
                txt1.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt1.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txt3.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt3.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txt4.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt4.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                mIndexArray[position] = "确认误报";
            }
        });
        txt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt3.setBackgroundResource(R.drawable.btn_select_character_check);
                txt3.setTextColor(Color.WHITE);
                txt2.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt2.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txt1.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt1.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txt4.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt4.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                mIndexArray[position] = "送医处理";
            }
        });
        txt4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txt4.setBackgroundResource(R.drawable.btn_select_character_check);
                txt4.setTextColor(Color.WHITE);
                txt2.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt2.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txt3.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt3.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                txt1.setBackgroundResource(R.drawable.btn_select_character_uncheck);
                txt1.setTextColor(mContext.getResources().getColor(R.color.colorTab));
                mIndexArray[position] = "其他";
            }
        });
        // A reused row shows the option stored for this position, not the one its last row had.
        String label = mIndexArray[position];
        ("确认误报".equals(label) ? txt2 : "送医处理".equals(label) ? txt3 : "其他".equals(label) ? txt4 : txt1).performClick();
        // The OK button goes to the base adapter's click handling with this row's position.
        setOnClickListener(btnOk, position);

        return convertView;
    }

    /**
     * Returns the live array, not a copy. Indexes match list positions, and entries change as the
     * user taps options.
     */
    public String[] getIndexArray(){
        return mIndexArray;
    }
}
