/*
 * Card detail screen that shows the step layout and adds nothing to MBaseActivity's setup.
 */
package com.ixronor.lianqin.ui.card;

import android.os.Bundle;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.base.MBaseActivity;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_step)
public class CardDetailActivity extends MBaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
