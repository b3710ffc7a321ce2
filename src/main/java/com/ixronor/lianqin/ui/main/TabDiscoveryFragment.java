/*
 * Shows a news feed below a banner that cycles three local images. onViewCreated sets up the
 * banner, attaches the adapter to a pull-to-refresh list and requests the first page. Pulling down
 * reloads from offset 0, pulling up requests from the current list size, and parseJson merges each
 * reply into mList, which the adapter displays. Tapping a news item opens a detail page with the
 * item's decoded content as its URL, and the shop text opens a web page.
 */
package com.ixronor.lianqin.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.NewsAdapter;
import com.ixronor.lianqin.manager.CommonManager;
import com.ixronor.lianqin.model.ChannelAdv;
import com.ixronor.lianqin.model.News;
import com.ixronor.lianqin.ui.base.MBaseFragment;
import com.ixronor.lianqin.ui.discovery.CommonWebActivity;
import com.ixronor.lianqin.ui.discovery.NewsDetailActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.MHttpUtil;
import com.ixronor.lianqin.util.ToastUtil;
import com.ixronor.lianqin.view.NetworkImageIndicatorAdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.panxw.android.imageindicator.AutoPlayManager;
import com.panxw.android.imageindicator.ImageIndicatorView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_tab_discovery)
public class TabDiscoveryFragment extends MBaseFragment {
    NewsAdapter adapter;
    /**
     * The adapter holds this same list, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    List<News> mList = new ArrayList<News>();
    @ViewInject(R.id.lv)
    PullToRefreshListView mLv;
    @ViewInject(R.id.indicate_view)
    NetworkImageIndicatorAdView mAdvCycleView;
    /**
     * The offset sent with each news request. A value of 0 means a fresh load, so parseJson clears
     * the list first.
     */
    private int mStart;
    /**
     * Kept in banner order so a clicked position indexes the matching ad.
     */
    List<ChannelAdv> mListAdv = new ArrayList<ChannelAdv>();
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<ChannelAdv> list = new ArrayList<ChannelAdv>();
        list.add(new ChannelAdv(R.mipmap.banner02));
        list.add(new ChannelAdv(R.mipmap.banner03));
        list.add(new ChannelAdv(R.mipmap.banner04));

        initAdvView(list);
        setNewsAdapter();
        postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_NEWS_LIST),
                CommonManager.the().getNewsListRp(mStart), MHttpUtil.GET_NEWS_LIST);
    }

    /**
     * xUtils binds this method to the txt_shop click, which is why it can stay private.
     */
    @Event(R.id.txt_shop)
    private void onClick(View view){
        Intent intent = null;
        if(view.getId() == R.id.txt_shop){
            intent = new Intent(mContext, CommonWebActivity.class);
            intent.putExtra("url", "http://shop.example/app/index.php?i=4&c=entry&m=ewei_shopv2&do=mobile");
            intent.putExtra("title", "示例商城");
        }
        if(intent != null)
            startActivity(intent);
    }
    @Override
    public void parseJson(int code, JSONObject jobj, String tag, int id, Object extra) throws JSONException {
        super.parseJson(code, jobj, tag, id, extra);
        if(tag.equals(MHttpUtil.GET_NEWS_LIST)){
            // The refresh indicator is stopped before the result is checked, so it also ends on a
            // failed reply.
            mLv.onRefreshComplete();
            if(jobj.optString("retv").equals("0")){
                List<News> list = JSON.parseArray(jobj.optJSONArray("data").toString(), News.class);
                if(!MCommonUtil.isEmpty(list)){
                    // For example, pulling up with 20 items sends start 20 and appends the page,
                    // while pulling down sends 0 and replaces the list.
                    if(mStart == 0) mList.clear();
                    mList.addAll(list);
                    adapter.notifyDataSetChanged();
                    // optInt gives 0 when "isLast" is absent, so a reply without it also shows the
                    // toast.
                    if(jobj.optInt("isLast") == 0)
                        ToastUtil.show(mContext, "已全部加载");
                }else{
                    ToastUtil.show(mContext, "已全部加载");
                }
            }
        }
    }

    private void setNewsAdapter() {
        adapter = new NewsAdapter(mContext, mList, R.layout.item_news);
        // BOTH enables pull-down refresh and pull-up loading on the same list.
        mLv.setMode(PullToRefreshBase.Mode.BOTH);
        mLv.setAdapter(adapter);
        mLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mStart = 0;
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_NEWS_LIST),
                        CommonManager.the().getNewsListRp(mStart), MHttpUtil.GET_NEWS_LIST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mStart = mList.size();
                postNetwork(MHttpUtil.getAbsoluteUrl(MHttpUtil.GET_NEWS_LIST),
                        CommonManager.the().getNewsListRp(mStart), MHttpUtil.GET_NEWS_LIST);
            }
        });
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions include the pull-to-refresh header row, so item i maps to mList index
                // i-1.
                News news = mList.get(i-1);
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                // Only the "url" extra is decoded; the item in mList and in the "news" extra keeps
                // its encoded content, which the detail page decodes for sharing.
                String url = news.getContent();
                try {
                    // If decoding fails, the encoded content is passed on as the URL.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                intent.putExtra("url", url);
                intent.putExtra("news", news);
                startActivity(intent);
            }
        });
    }

    private void initAdvView(List<ChannelAdv> list){
        mListAdv.addAll(list);
        List<Integer> urlList = new ArrayList<Integer>();
        for (ChannelAdv adv : list) {
            urlList.add(adv.getResId());
        }

        // The banner is built from the local resource ids collected above.
        mAdvCycleView.setUpLayoutByLocalImage(urlList);
        mAdvCycleView.setIsShowButton(false);
        mAdvCycleView.show();

        mAdvCycleView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {

            @Override
            public void OnItemClick(View view, int position) {
                ChannelAdv adv = mListAdv.get(position);
            }

        });


        mAdvCycleView.setOnItemChangeListener(new ImageIndicatorView.OnItemChangeListener() {
            @Override
            public void onPosition(int position, int totalCount) {
            }
        });

        // Starts automatic cycling with a 3-second delay and a 3-second interval, with a loop
        // count large enough to keep it going for the life of the view.
        AutoPlayManager autoBrocastManager = new AutoPlayManager(mAdvCycleView);
        autoBrocastManager.setBroadcastEnable(true);
        autoBrocastManager.setBroadCastTimes(999999999);// loop times
        autoBrocastManager.setBroadcastTimeIntevel(3 * 1000, 3 * 1000);
        autoBrocastManager.loop();  // begin show
    }
}
