/*
 * Drives the guardian's own profile screen from the Me tab against the test server. Each test logs
 * in with loginToMe and opens the screen with row. The helpers input and choose act on whichever
 * dialog or popup was shown last, so a row is clicked before its value is given. The area picker
 * needs the provinces and areaId from the server's replies first.
 */
package com.ixronor.lianqin.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.app.MApp;
import com.ixronor.lianqin.model.User;
import com.ixronor.lianqin.util.AsyncHttpUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        // areaId turns from -1 once my info's area is matched in the province list, and the area
        // picker needs both.
        waitFor(() -> !info.mListCountry.isEmpty() && info.areaId != -1);

        click(info, R.id.rlyout_name);
        input("李小明");
        click(info, R.id.rlyout_sex);
        choose(1);
        click(info, R.id.rlyout_id);
        // No birthday is picked in this test, so the birthday checked below is expected to come
        // from the date digits of this ID number.
        input("44030419850607123X");
        click(info, R.id.rlyout_address);
        input("福华路9号");
        click(info, R.id.rlyout_industry);
        choose(2);
        click(info, R.id.rlyout_area);
        // Until the first city's county list has more than one entry, the third wheel has no item
        // 1 to pick.
        waitFor(() -> info.options3Items.get(0).get(0).size() > 1); // the counties are in
        choose(0, 0, 1);
        assertEquals("1985-06-07", text(info, R.id.txt_birthday));
        click(info, R.id.btn_save);
        waitForToast("保存成功");
        assertTrue(info.isFinishing());

        // Waiting for my info's area to change means the saved values are reloaded before the
        // screen opens again.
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
        // This is too short for an ID number, so a toast refuses it and the dialog stays showing.
        input("4403051980");
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(info, R.id.rlyout_name);
        // The name dialog is now the latest, so each input below retypes into it while it stays
        // open on a refusal.
        input("");
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        input("李小明明明");
        assertEquals("长度不能超过4", ShadowToast.getTextOfLatestToast());
        assertEquals("李明", text(info, R.id.txt_name));
        input("李小明");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With an accepted but unsaved change, back shows a leave prompt instead of finishing, and
        // its right button confirms leaving.
        info.onBackPressed();
        assertFalse(info.isFinishing());
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("信息未保存，是否确认离开", ((TextView) leave.findViewById(R.id.title)).getText().toString());
        leave.findViewById(R.id.right_btn).performClick();
        assertTrue(info.isFinishing());
    }

    /**
     * Taps before the area replies: the area picker waits for the provinces, a picker opened meanwhile
     * keeps its own options, and a province whose cities have not come yet picks nothing.
     */
    @Test
    public void pickersBeforeTheAreaReplies() {
        loginToMe(PHONE);
        CountDownLatch network = new CountDownLatch(1); // a slow network: the requests wait for it
        // Holds one pool thread until countDown, or for at most ten seconds.
        AsyncHttpUtil.getAsyncHttpClient().getThreadPool().execute(() -> {
            try {
                network.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        PersonInfoActivity info = row(R.id.rlayout_top, PersonInfoActivity.class);
        click(info, R.id.rlyout_area);
        // With no provinces yet, the area tap shows no popup at all.
        assertNull(picker());
        click(info, R.id.rlyout_sex);
        network.countDown();
        waitFor(() -> !info.mListCountry.isEmpty());
        // choose works on the latest popup, and the sex text turning 女 shows it was the sex picker
        // with its own options.
        choose(1);
        assertEquals("女", text(info, R.id.txt_sex));
        click(info, R.id.rlyout_area);
        // Province 1's cities have not come, so this choice leaves the area as it was.
        choose(1, 0, 0);
        assertEquals("南山区", text(info, R.id.txt_area));
    }

    /** A camera that answers with an intent but no picture URI: the photo it wrote is what gets cropped. */
    @Test
    public void cameraPhotoIsCropped() {
        loginToMe(PHONE);
        PersonInfoActivity info = row(R.id.rlayout_top, PersonInfoActivity.class);
        click(info, R.id.rlyout_head);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍照
        Intent camera = shadowOf(info).getNextStartedActivity();
        // The result intent carries no data, and the test expects the crop request started next to
        // take the EXTRA_OUTPUT URI the camera intent carried.
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), shadowOf(info).getNextStartedActivity().getData());
    }

    /** Opened for another guardian, the form does not take my area from my info's reply. */
    @Test
    public void anotherGuardiansFormTakesNotMyArea() {
        loginToMe(PHONE);
        User other = new User();
        other.setId(MApp.me.getId() + 1);
        other.setName("李红");
        PersonInfoActivity info = open(PersonInfoActivity.class, new Intent().putExtra("USER", (Parcelable) other));
        waitFor(() -> !info.mListCountry.isEmpty());
        // The provinces are in, yet areaId stays -1 because my info's area is not applied to
        // another guardian's form.
        assertEquals(-1, info.areaId);
    }
}
