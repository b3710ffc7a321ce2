/*
 * Shows a dialog that pages a list of users, four per page, in a ViewPager of PopUserFragment
 * pages with a circle indicator. setList must be called before the view is created; a null or
 * empty list leaves the pager without an adapter. The right button reads the page index from the
 * pager's tag and the selected position from that page, then posts the chosen user on the default
 * EventBus as a MainEvent with Const.MSG_POP_USER_SELECTED and dismisses; the left button only
 * dismisses.
 */
package com.ixronor.lianqin.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.IconViewPagerFragmentAdapter;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.model.event.MainEvent;
import com.ixronor.lianqin.ui.home.PopUserFragment;
import com.ixronor.lianqin.util.Const;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CustomDialog extends DialogFragment {

    ViewPager viewPager;
    CirclePageIndicator indicator;

    List<User> list;
    List<Fragment> fragments=new ArrayList<Fragment>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the R.style.mystyle theme, the same one CustomDeleteDialog uses.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.mystyle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_user_list, container);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        indicator = (CirclePageIndicator) view.findViewById(R.id.circle_indicator);
        view.findViewById(R.id.left_btn).setOnClickListener(mClick);
        view.findViewById(R.id.right_btn).setOnClickListener(mClick);
        return view;
    }

    private View.OnClickListener mClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_btn:
                    dismiss();
                    break;
                case R.id.right_btn:
                    // A null tag dismisses without posting anything, while a negative index below
                    // asks the user to pick.
                    if(viewPager.getTag()==null){
                        dismiss();
                        return;
                    }
                    // The tag must hold an Integer page index, or this cast throws
                    // ClassCastException.
                    int index = (Integer) viewPager.getTag();
                    if(index<0){
                        ToastUtil.show(getActivity(), "请选择");
                        return;
                    }
                    PopUserFragment fragment = (PopUserFragment) fragments.get(index);
                    // From here index means a position within that page, where -1 means nothing is
                    // selected.
                    index = fragment.getSelectedPos();
                    if(index==-1){
                        ToastUtil.show(getActivity(), "请选择");
                        return;
                    }
                    User user= fragment.getList().get(index);
                    EventBus.getDefault().post(new MainEvent(Const.MSG_POP_USER_SELECTED,user));
                    dismiss();
                    break;
            }
        }
    };
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(MCommonUtil.isEmpty(list)){
            return;
        }
        int count=0;
        // Rounds up: 9 users give 9 / 4 + 1 = 3 pages.
        if(list.size()%4==0){

            count=list.size()/4;
        }else{
            count=list.size()/4+1;
        }
        // four users per page; a view created again (the dialog shown again) starts without the
        // pages of the one before
        fragments.clear();
        for (int i = 0; i <count; i++) {
            PopUserFragment fragment=new PopUserFragment();
            List<User> l=new ArrayList<>();
            // The j < list.size() bound cuts the last page short; with 9 users, page 2 covers only
            // j = 8.
            for (int j = i*4;j < (i+1)*4 && j<list.size(); j++) {
                l.add(list.get(j));
            }
            fragment.setList(l);
            fragment.setViewPager(viewPager,i);
            fragments.add(fragment);
        }
        // The pages are nested in this fragment, so the child fragment manager hosts them.
        IconViewPagerFragmentAdapter adapter=new IconViewPagerFragmentAdapter(getChildFragmentManager(),fragments);
        viewPager.setAdapter(adapter);
        // The indicator needs the pager's adapter to be set first.
        indicator.setViewPager(viewPager);
    }

    public void setList(List<User> list) {
        this.list = list;
    }
}
