/*
 * Fills each row's txt_name view with the title of the Problem at that position, reusing the row
 * view the list passes in.
 */
package com.ixronor.lianqin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.Problem;

import java.util.List;

public class ProblemAdapter extends BaseListAdapter<Problem> {
    public ProblemAdapter(Context context, List<Problem> list, int layoutId) {
        super(context,list,layoutId);
    }

    @Override
    public View getChildView(int position, View convertView, ViewGroup parent) {
        // The variable is named txtTitle but is looked up by R.id.txt_name, so the row layout must
        // contain that id.
        TextView txtTitle = BaseImageAdapter.ViewHolder.get(convertView, R.id.txt_name);
        Problem problem = mList.get(position);
        txtTitle.setText(problem.getTitle());
        return convertView;
    }
}
