/*
 * Runs an asynchronous AMap POI search on the typed keyword and lists the hits. Two parallel lists
 * back the screen: mList holds the display rows the adapter draws, and mPois holds the raw hits.
 * They stay index-aligned, so a tapped position picks the matching PoiItem. Each search callback
 * clears both lists before refilling them.
 */
package com.ixronor.lianqin.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.adapter.SeachAreaAdapter;
import com.ixronor.lianqin.model.Area;
import com.ixronor.lianqin.ui.base.MBaseActivity;
import com.ixronor.lianqin.util.MCommonUtil;
import com.ixronor.lianqin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Searches places by keyword. Tapping one returns RESULT_OK with its "lat", "lng" (map
 * coordinates) and its name as "address".
 */
@ContentView(R.layout.activity_search_area)
public class SearchAreaActivity extends MBaseActivity implements PoiSearch.OnPoiSearchListener {

    @ViewInject(R.id.edit_search)
    EditText mEditSearch;
    @ViewInject(R.id.lv)
    ListView mLv;

    private List<Area> mList = new ArrayList<>();
    /**
     * Same order and size as mList, because the click handler reads from here by list position;
     * the two must always be cleared and filled together.
     */
    private List<PoiItem> mPois = new ArrayList<>();
    private SeachAreaAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTxtTitle.setText("搜索地点");
        mAdapter = new SeachAreaAdapter(mContext, mList, R.layout.item_search_area);
        mLv.setAdapter(mAdapter);
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into mPois because both lists were filled in the same
                // loop.
                PoiItem poi = mPois.get(position);
                Intent intent = new Intent();
                intent.putExtra("lat", poi.getLatLonPoint().getLatitude());
                intent.putExtra("lng", poi.getLatLonPoint().getLongitude());
                intent.putExtra("address", poi.getTitle());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Event(R.id.txt_search)
    private void onClick(View view) {
        // The keyword is trimmed first, so input made only of spaces counts as empty and no search
        // starts.
        String keyword = mEditSearch.getText().toString().trim();
        if (MCommonUtil.isEmpty(keyword)) {
            ToastUtil.show(mContext, "请输入搜索地点");
            return;
        }
        // Empty category and city arguments put no category or city filter on the query.
        PoiSearch search = new PoiSearch(mContext, new PoiSearch.Query(keyword, "", ""));
        search.setOnPoiSearchListener(this);
        // Returns at once; the hits arrive later in onPoiSearched on this activity.
        search.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // Cleared before the code check, so a failed search empties the previous list instead of
        // leaving stale rows.
        mList.clear();
        mPois.clear();
        // A failure code, a null result or a null POI list all fall through to an empty list and
        // the not-found toast.
        if (code == AMapException.CODE_AMAP_SUCCESS && result != null && result.getPois() != null) {
            for (PoiItem poi : result.getPois()) {
                Area area = new Area();
                area.setName(poi.getTitle());
                area.setAddress(poi.getSnippet());
                mList.add(area);
                mPois.add(poi);
            }
        }
        mAdapter.notifyDataSetChanged();
        if (mList.isEmpty()) {
            ToastUtil.show(mContext, "没有找到相关地点");
        }
    }

    /**
     * This screen never starts a single-item lookup, so this callback stays empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int code) {
    }
}
