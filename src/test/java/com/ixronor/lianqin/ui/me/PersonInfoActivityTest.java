package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonInfoActivityTest extends MeTabTestBase {

    /** E1: the Me tab's header opens my profile; what is saved there shows on the next open. */
    @Test
    public void myProfileIsSavedAndShownAgain() {
        assertEquals(PHONE, ((TextView) loginToMe(PHONE).findViewById(R.id.txt_name)).getText().toString());
        PersonInfoActivity info = row(R.id.rlayout_top, PersonInfoActivity.class);
        assertEquals("李明", text(info, R.id.txt_name));
        assertEquals(PHONE, text(info, R.id.txt_phone));
        assertEquals("工程师", text(info, R.id.txt_job));
        assertEquals("南山区", text(info, R.id.txt_area));
        waitFor(() -> !info.mListCountry.isEmpty() && info.areaId != -1);

        click(info, R.id.rlyout_name);
        input("李小明");
        click(info, R.id.rlyout_sex);
        choose(1);
        click(info, R.id.rlyout_id);
        input("44030419850607123X");
        click(info, R.id.rlyout_address);
        input("福华路9号");
        click(info, R.id.rlyout_industry);
        choose(2);
        click(info, R.id.rlyout_area);
        waitFor(() -> info.options3Items.size() == 2);
        choose(0, 0, 1);
        assertEquals("1985-06-07", text(info, R.id.txt_birthday));
        click(info, R.id.btn_save);
        waitForToast("保存成功");
        assertTrue(info.isFinishing());

        backToMe();
        waitFor(() -> "福田区".equals(MApp.me.getArea()));
        PersonInfoActivity again = row(R.id.rlayout_top, PersonInfoActivity.class);
        assertEquals("李小明", text(again, R.id.txt_name));
        assertEquals("女", text(again, R.id.txt_sex));
        assertEquals("44030419850607123X", text(again, R.id.txt_id));
        assertEquals("1985-06-07", text(again, R.id.txt_birthday));
        assertEquals("福华路9号", text(again, R.id.txt_address));
        assertEquals("医生", text(again, R.id.txt_job));
        assertEquals("福田区", text(again, R.id.txt_area));
    }

    /** The input dialog stays open on what its checks refuse; leaving with an accepted change asks first. */
    @Test
    public void inputChecksAndLeavePrompt() {
        loginToMe(PHONE);
        PersonInfoActivity info = row(R.id.rlayout_top, PersonInfoActivity.class);
        click(info, R.id.rlyout_id);
        input("4403051980");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(info, R.id.rlyout_name);
        input("");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        input("李小明明明");
        assertEquals("长度不能超过4", ShadowToast.getTextOfLatestToast());
        assertEquals("李明", text(info, R.id.txt_name));
        input("李小明");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        info.onBackPressed();
        assertFalse(info.isFinishing());
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("信息未保存，是否确认离开", ((TextView) leave.findViewById(R.id.title)).getText().toString());
        leave.findViewById(R.id.right_btn).performClick();
        assertTrue(info.isFinishing());
    }
}
