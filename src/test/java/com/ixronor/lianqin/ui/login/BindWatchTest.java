/*
 * Drives the watch-binding screens end to end against the local server: typing or scanning a code,
 * choosing a role, and where each watch state leads. The first test has one new account bind the
 * free watch and finish setup, then a second account join the same wearer through an invite code.
 * The second test checks how an already-bound, an unknown and the free watch are each routed, then
 * the lock after repeated wrong codes. Both tests start from a fresh account made by newAccount.
 */
package com.ixronor.lianqin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;
import com.way.zxing.activity.CaptureActivity;

import org.junit.Test;

import server.WatchServer;

public class BindWatchTest extends BindTestBase {
    /**
     * FIRST becomes the admin of the free watch, so SECOND's later bind of the same watch needs an
     * invite code.
     */
    static final String FIRST = "13600136000", SECOND = "13500135000";

    @Test
    public void newAccountTypesTheBindCodeThenASecondJoinsWithTheInviteCode() {
        newAccount(FIRST);
        ScanCodeActivity scanner = open(ScanCodeActivity.class, loginToScanner(FIRST));
        // The switch button leaves the scanner for the screen where the code is typed by hand.
        click(scanner, R.id.btn_switch);
        InputSNActivity input = open(InputSNActivity.class, waitForStarted(InputSNActivity.class));
        type(input, R.id.edit_sn, FREE_SN);
        tap(input, R.id.btn_bind);
        SelectCharacterActivity select = open(SelectCharacterActivity.class, waitForStarted(SelectCharacterActivity.class));
        // Role 1 on the first bind of this watch leads to the wearer's profile form, not the main
        // screen.
        WearPersonInfoActivity form = open(WearPersonInfoActivity.class, bindAs(select, 1, WearPersonInfoActivity.class));
        AddContactActivity contacts = open(AddContactActivity.class, fillProfile(form, FIRST));
        click(contacts, R.id.txt_right);
        // The contacts step is skipped through the right-hand title button; the finished setup
        // must show wearer 3.
        start(open(StartActivity.class, waitForStarted(StartActivity.class)), 3);

        newAccount(SECOND);
        // The scan result travels as an intent extra, so the scanner acts on it as it opens; the
        // free watch is now bound, so SECOND is sent to the invite-code screen.
        open(ScanCodeActivity.class, loginToScanner(SECOND).putExtra(CaptureActivity.EXTRA_SCAN_TEXT, FREE_SN));
        InputCodeActivity code = open(InputCodeActivity.class, waitForStarted(InputCodeActivity.class));
        // The invite screen names the admin's phone, which is FIRST, who bound the watch above.
        assertEquals("管理员号码：" + FIRST, ((TextView) code.findViewById(R.id.txt_code)).getText().toString());
        // An empty code is refused first; asking for a code then shows the sent notice, and the
        // server's last code for SECOND is what the admin would pass on.
        waitForToastAfter(() -> tap(code, R.id.btn_ok), "不能为空");
        waitForToastAfter(() -> tap(code, R.id.btn_code), "验证码已发送,请联系管理员索要");
        type(code, R.id.edit_code, WatchServer.lastCode(SECOND));
        tap(code, R.id.btn_ok);
        select = open(SelectCharacterActivity.class, waitForStarted(SelectCharacterActivity.class));
        // Role 4 for a joining guardian goes straight to the main screen, which must show the same
        // wearer 3.
        showsWearer(bindAs(select, 4, MainActivity.class), 3);
    }

    @Test
    public void theWatchStateDecidesTheNextStep() {
        newAccount(FIRST);
        Intent scan = loginToScanner(FIRST);
        // Each case scans from its own copy of the scanner intent, so the scan texts don't mix;
        // this watch is already bound, so its admin's phone and name ride along to the invite
        // screen.
        open(ScanCodeActivity.class, new Intent(scan).putExtra(CaptureActivity.EXTRA_SCAN_TEXT, "860000000000001"));
        Intent invite = waitForStarted(InputCodeActivity.class);
        assertEquals("13800138000", invite.getStringExtra("adminPhone"));
        assertEquals("李明", invite.getStringExtra("adminName"));
        ScanCodeActivity[] unknown = new ScanCodeActivity[1];
        // An unknown code shows the server's error text, and the scanner stays open for another
        // scan.
        waitForToastAfter(() -> unknown[0] = open(ScanCodeActivity.class,
                new Intent(scan).putExtra(CaptureActivity.EXTRA_SCAN_TEXT, "860000000000099")), "F0002 设备sn不存在");
        assertFalse(unknown[0].isFinishing());

        // a role is needed; a custom one is typed
        InputSNActivity input = open(InputSNActivity.class, null);
        // An empty field is refused with a prompt for the bind code.
        waitForToastAfter(() -> tap(input, R.id.btn_bind), "请输入绑定码");
        type(input, R.id.edit_sn, FREE_SN);
        tap(input, R.id.btn_bind);
        SelectCharacterActivity select = open(SelectCharacterActivity.class, waitForStarted(SelectCharacterActivity.class));
        waitForToastAfter(() -> tap(select, R.id.btn_ok), "请选择一个角色");
        // Position 9 is the custom role: it opens an input dialog whose text becomes the relation
        // that the server's guardian list holds afterwards.
        pickRole(select, 9);
        answer("干儿子");
        tap(select, R.id.btn_ok);
        waitForStarted(WearPersonInfoActivity.class);
        assertTrue(post("guardian/getGuardianList", "personId=3").contains("\"relation\":\"干儿子\""));
        // The input screen opened above is reused: binding the same watch again is refused as
        // already bound by this user.
        waitForToastAfter(() -> tap(input, R.id.btn_bind), "本人已绑定");

        // five wrong codes after the empty one lock the screen
        type(input, R.id.edit_sn, "860000000000099");
        // Each of the five failures shows the unknown-code toast; the sixth try gets the lock
        // message instead.
        for (int i = 0; i < 5; i++) {
            waitForToastAfter(() -> tap(input, R.id.btn_bind), "设备sn不存在");
        }
        waitForToastAfter(() -> tap(input, R.id.btn_bind), "您连续5次输入错误绑定码，请1小时后再绑定");
    }
}
