/*
 * Shows the user's collected news items in a pull-to-refresh list that loads from both ends, opens
 * an item's detail on tap, and cancels a collection after a confirm dialog on long press. Every
 * list request goes through postNetwork with the GET_NEWS_COLLECT_LIST tag and the offset held in
 * mStart. parseJson reads that same mStart to decide between replacing mList and appending to it.
 * A cancel stores the row index in mDeletePos before posting, and the reply handler removes that
 * row only when the server returns retv "0". mList is the list the adapter was built on, so each
 * change to it is followed by notifyDataSetChanged.
 */
package com.ixronor.lianqin.ui.me;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.NewsAdapter;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.News;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.ui.discovery.NewsDetailActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.CustomDeleteDialog;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的收藏
 */
@ContentView(R.layout.layout_listview)
public class FavoriteActivity extends MBaseActivity {

    @ViewInject(R.id.lv)
    PullToRefreshListView mLv;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place and never
     * reassigned, so the adapter always sees the current rows.
     */
    List<News> mList = new ArrayList<>();
    private NewsAdapter adapter;
    /**
     * Index into mList of the row whose cancel request was last sent; -1 until a delete is
     * confirmed.
     */
    private int mDeletePos = -1;
    /**
     * Offset sent with each list request: 0 for a fresh load, and the current item count when
     * loading more.
     */
    private int mStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("收藏");
        setAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen and reloads the list from its first page, so a page
        // loaded by pulling up is not appended a second time.
        mStart = 0;
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_NEWS_COLLECT_LIST), CommonManager.the().getNewsListRp(mStart), MHttpUtil.GET_NEWS_COLLECT_LIST);
    }

    @Override
    public void parseJson(int code, JSONObject root, String tag, int id, Object paramObject) throws JSONException {
        super.parseJson(code, root, tag, id, paramObject);
        // Replies are routed by the tag given to postNetwork; for a list reply the refresh
        // indicator is stopped before retv is checked, so it also stops on a failed reply.
        if (tag.equals(MHttpUtil.GET_NEWS_COLLECT_LIST)) {
            mLv.onRefreshComplete();
            if (root.optString("retv").equals("0")) {
                List<News> l = JSON.parseArray(root.optJSONArray("data").toString(), News.class);
                if (!MCommonUtil.isEmpty(l)) {
                    // With mStart 0 the page replaces the list, otherwise it is appended; for
                    // example, with 20 items shown a pull-up requests offset 20 and adds the
                    // returned rows after them.
                    if (mStart == 0) {
                        mList.clear();
                    }
                    mList.addAll(l);
                    adapter.notifyDataSetChanged();
                    // An isLast of 0 in the reply shows the all-loaded toast after the rows have
                    // been added.
                    if (root.optInt("isLast") == 0) {
                        ToastUtil.show(mContext, "已全部加载");
                    }
                } else {
                    // an empty page while loading more keeps what is already shown
                    if (mStart == 0) {
                        mList.clear();
                    }
                    adapter.notifyDataSetChanged();
                    ToastUtil.show(mContext, "已全部加载");
                }
            }
        } else if (tag.equals(MHttpUtil.CANCEL_COLLECT)) {
            if (root.optString("retv").equals("0")) {
                // Removes the row at the index saved when the dialog was confirmed, not by
                // matching the news id.
                mList.remove(mDeletePos);
                adapter.notifyDataSetChanged();
                ToastUtil.show(mContext, "取消收藏成功");
            }
        }
    }

    private void setAdapter() {
        adapter = new NewsAdapter(mContext, mList, R.layout.item_news);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list position runs one ahead of mList, so i - 1 picks the tapped item; the
                // long-press handler applies the same shift.
                News news = mList.get(i - 1);
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                try {
                    // The item's content is URL-decoded as UTF-8 into the url extra; if decoding
                    // throws, the detail screen still starts and receives the news object, just
                    // without that extra.
                    intent.putExtra("url", URLDecoder.decode(news.getContent(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("news", news);
                startActivity(intent);
            }
        });
        // BOTH enables pull-down to reload from offset 0 and pull-up to fetch the next page.
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setAdapter(adapter);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mStart = 0;
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_NEWS_COLLECT_LIST), CommonManager.the().getNewsListRp(mStart), MHttpUtil.GET_NEWS_COLLECT_LIST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Using the current size as the offset asks the server for the rows after those
                // already shown.
                mStart = mList.size();
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_NEWS_COLLECT_LIST), CommonManager.the().getNewsListRp(mStart), MHttpUtil.GET_NEWS_COLLECT_LIST);
            }
        });
        mLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                showDeleteDialog(i - 1);
                return true;
            }
        });
    }

    /**
     * Builds the confirm dialog for the row at pos, which is already an mList index; nothing is
     * sent unless the right button is pressed.
     */
    private void showDeleteDialog(final int pos) {
        final CustomDeleteDialog.Builder builder = new CustomDeleteDialog.Builder(mContext);
        builder.setTitle("您确定要删除吗？");
        final CustomDeleteDialog dialog = builder.create();
        builder.setRightButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                mDeletePos = pos;
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.CANCEL_COLLECT), CommonManager.the().getSetCollectRp(mList.get(mDeletePos).getId()), MHttpUtil.CANCEL_COLLECT);
                dialog.dismiss();
            }
        });
        builder.update();
        dialog.show();
    }
}
