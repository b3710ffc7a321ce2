/*
 * Shows one question and its answer, taken from the "title" and "content" string extras under a
 * fixed heading.
 */
package com.ixronor.lianqin.ui.set;

import android.os.Bundle;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.base.MBaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * One FAQ answer: the question from the "title" extra above the answer from "content".
 */
@ContentView(R.layout.activity_problem_detail)
public class ProblemDetailActivity extends MBaseActivity {

    @ViewInject(R.id.txt_name)
    TextView mTxtName;
    @ViewInject(R.id.txt_content)
    TextView mTxtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("常见问题");
        // A missing extra gives null, which the TextView shows as empty text.
        mTxtName.setText(getIntent().getStringExtra("title"));
        mTxtContent.setText(getIntent().getStringExtra("content"));
    }
}
