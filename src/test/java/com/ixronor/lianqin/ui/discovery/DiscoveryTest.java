package com.ixronor.lianqin.ui.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixronor.lianqin.AppTestBase;
import com.ixronor.lianqin.R;
import com.ixronor.lianqin.model.News;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.main.TabDiscoveryFragment;
import com.ixronor.lianqin.ui.me.FavoriteActivity;
import com.panxw.android.imageindicator.ImageIndicatorView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The discovery tab's news, an article's page, favourites, sharing and the shop (jobs D1-D6).
 */
public class DiscoveryTest extends AppTestBase {

    private MainActivity main;
    private View tab;

    /** D1: the banner, then ten rows; pulling up adds the last two, pulling down starts again. */
    @Test
    public void newsListPagesUpAndRefreshesDown() {
        ListView lv = discovery();
        ImageIndicatorView banner = tab.findViewById(R.id.indicate_view);
        assertEquals(3, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        layout();
        assertEquals("入秋后老人如何预防感冒", ((TextView) lv.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        assertFalse(ShadowToast.showedToast("已全部加载"));
        pullUp(lv);
        waitFor(() -> lv.getCount() == 13);
        assertTrue(ShadowToast.showedToast("已全部加载"));
        // an empty page past the end keeps the rows and says so again
        ShadowToast.reset();
        pullUp(lv);
        waitForToast("已全部加载");
        assertEquals(13, lv.getCount());
        lv.setSelection(0);
        layout();
        pull(tab.findViewById(R.id.lv), 150);
        waitFor(() -> lv.getCount() == 11);
    }

    /** D5 */
    @Test
    public void shopOpensInTheWebPage() {
        discovery();
        assertTrue(tab.findViewById(R.id.txt_shop).performClick());
        CommonWebActivity web = open(CommonWebActivity.class, waitForStarted(CommonWebActivity.class));
        assertEquals("示例商城", ((TextView) web.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(loaded(web).startsWith("http://shop.example/"));
    }

    /** D2: the row's page loads, and the read shows in the list when it is pulled again. */
    @Test
    public void articleLoadsAndItsReadIsCounted() {
        ListView lv = discovery();
        assertEquals(36, item(lv, 0).getReaderCount());
        NewsDetailActivity detail = openRow(lv, 0);
        assertEquals("资讯详情", ((TextView) detail.findViewById(R.id.txt_title)).getText().toString());
        assertTrue(loaded(detail).endsWith("/files/news/1.html"));
        View header = ((PullToRefreshListView) tab.findViewById(R.id.lv)).getChildAt(0);
        waitFor(() -> {
            if (header.getVisibility() == View.GONE) {
                pull(tab.findViewById(R.id.lv), 150);
            }
            return item(lv, 0).getReaderCount() == 37;
        });
    }

    /** D3: saved from the list's article, it shows in my favourites checked, and unsaved there it leaves them. */
    @Test
    public void favouriteIsSavedThenUnsavedAndTheListFollows() {
        ListView lv = discovery();
        String title = item(lv, 1).getTitle();
        CheckBox box = openRow(lv, 1).findViewById(R.id.rb_favorite);
        assertFalse(box.isChecked());
        box.performClick();
        waitForToast("收藏成功");

        ActivityController<FavoriteActivity> favorites = Robolectric.buildActivity(FavoriteActivity.class).setup();
        ListView fl = list(favorites.get().getWindow().getDecorView());
        waitFor(() -> fl.getCount() == 2);
        assertEquals(title, item(fl, 0).getTitle());
        CheckBox saved = openRow(fl, 0).findViewById(R.id.rb_favorite);
        assertTrue(saved.isChecked());
        saved.performClick();
        waitForToast("取消收藏成功");
        favorites.pause().resume();
        waitFor(() -> fl.getCount() == 1);
    }

    /** D4: the share button's dialog shares to each platform (the report, ADD_SHARE, is seen in unknownArticleIsRefused). */
    @Test
    public void articleIsSharedToEachPlatform() {
        NewsDetailActivity detail = openRow(discovery(), 0);
        click(detail, R.id.txt_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        for (int id : new int[] {R.id.txt_wx_friend, R.id.txt_wx_moment, R.id.txt_qq, R.id.txt_sina}) {
            ShadowToast.reset();
            assertTrue(share.findViewById(id).performClick());
            waitForToast("分享成功");
        }
    }

    /** D6: from the Me tab; a long press and the confirmation remove the article. */
    @Test
    public void favouriteIsRemovedByLongPress() {
        ((CheckBox) openRow(discovery(), 0).findViewById(R.id.rb_favorite)).performClick();
        waitForToast("收藏成功");
        main.findViewById(R.id.tab_rb_me).performClick();
        click(main, R.id.txt_right);
        FavoriteActivity favorites = open(FavoriteActivity.class, waitForStarted(FavoriteActivity.class));
        ListView fl = list(favorites.getWindow().getDecorView());
        waitFor(() -> fl.getCount() == 2);
        layout();
        fl.getOnItemLongClickListener().onItemLongClick(fl, fl.getChildAt(1), 1, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要删除吗？", ((TextView) confirm.findViewById(R.id.title)).getText().toString());
        confirm.findViewById(R.id.right_btn).performClick();
        waitForToast("取消收藏成功");
        assertEquals(1, fl.getCount());
        assertFalse(confirm.isShowing());
    }

    /** An article the server no longer has: its read, share and favourite are refused with the server's message. */
    @Test
    public void unknownArticleIsRefused() {
        main = login();
        News gone = new News();
        gone.setId(99);
        gone.setTitle("已下架");
        gone.setContent("");
        gone.setImg("");
        NewsDetailActivity detail = open(NewsDetailActivity.class, new Intent().putExtra("news", gone));
        waitForToast("资讯不存在");
        ShadowToast.reset();
        click(detail, R.id.txt_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sina).performClick();
        waitForToast("分享成功");
        waitForToast("资讯不存在");
        ShadowToast.reset();
        ((CheckBox) detail.findViewById(R.id.rb_favorite)).performClick();
        waitForToast("资讯不存在");
        assertFalse(ShadowToast.showedToast("收藏成功"));
    }

    /** Logs in, opens the discovery tab and waits for its first page. */
    private ListView discovery() {
        main = login();
        main.findViewById(R.id.tab_rb_discovery).performClick();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabDiscoveryFragment) {
                tab = f.getView();
            }
        }
        ListView lv = list(tab);
        waitFor(() -> lv.getCount() == 11);
        return lv;
    }

    private static ListView list(View root) {
        return (ListView) ((PullToRefreshListView) root.findViewById(R.id.lv)).getChildAt(1);
    }

    /** Row i (the list's header is at position 0). */
    private static News item(ListView lv, int i) {
        return (News) lv.getItemAtPosition(i + 1);
    }

    private static NewsDetailActivity openRow(ListView lv, int i) {
        assertTrue(shadowOf(lv).performItemClick(i + 1));
        return open(NewsDetailActivity.class, waitForStarted(NewsDetailActivity.class));
    }

    private static String loaded(CommonWebActivity web) {
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /** Lets the views lay out; a bounded wait, as the banner turns itself every 3 s. */
    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void pullUp(ListView lv) {
        lv.setSelection(lv.getCount() - 1);
        layout();
        pull(tab.findViewById(R.id.lv), -150);
    }

    /** A finger drawn down (dy > 0) from the top or up from the bottom of the view. */
    private static void pull(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        float y = dy > 0 ? 1 : v.getHeight() - 1;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy * i / 4, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }
}
