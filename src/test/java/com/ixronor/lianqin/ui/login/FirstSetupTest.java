/*
 * Walks through a wearer's first setup: binding the free watch from a new account, filling the
 * profile and meeting its input checks, calibrating pressure, adding contacts, then reading the
 * server's record. PhoneContacts is registered under the contacts authority, so the screen's
 * contact lookups reach its rows. pickContact answers the started picker with a contact uri as an
 * activity result. The second test adds the free watch from the Me tab of an account that already
 * has a wearer, with a cropped gallery picture, and checks that each wearer keeps its own picture
 * entry and name.
 */
package com.ixronor.lianqin.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.widget.TextView;

import com.ixronor.lianqin.R;
import com.ixronor.lianqin.ui.main.MainActivity;
import com.ixronor.lianqin.ui.me.AddWearActivity;
import com.ixronor.lianqin.ui.me.PresureCalibrationActivity;
import com.ixronor.lianqin.ui.me.WearPersonInfoActivity;
import com.ixronor.lianqin.util.SharePreferenceUtil;
import com.way.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class FirstSetupTest extends BindTestBase {
    /**
     * NEW has no account until newAccount registers it.
     */
    static final String NEW = "13600136000";

    /** The phone's contacts: 7 has two numbers (the last one is taken), 8 has none. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone-number queries go to the data/phones path and are matched on the exact
            // selection text CONTACT_ID=7; any other selection gets an empty cursor.
            if (uri.getPath().startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER, Phone.DISPLAY_NAME, Phone.TYPE});
                if (selection.equals(Phone.CONTACT_ID + "=7")) {
                    c.addRow(new Object[]{"010-1234", "王小明", 1});
                    c.addRow(new Object[]{"136-0000-0001", "王小明", 2});
                }
                return c;
            }
            // Any other uri is answered as a lookup of one contact: the row echoes the last path
            // segment as its id and reports a number only for 7, so contact 8 reads as having
            // none.
            MatrixCursor c = new MatrixCursor(new String[]{Phone._ID, Phone.HAS_PHONE_NUMBER});
            c.addRow(new Object[]{uri.getLastPathSegment(), uri.getLastPathSegment().equals("7") ? 1 : 0});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Taps the picker button, then answers the picker it started with a contact uri such as
     * .../contacts/7, as if the user had chosen that contact.
     */
    static void pickContact(Activity screen, int button, long contactId) {
        tap(screen, button);
        shadowOf(screen).receiveResult(started(), Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId)));
    }

    @Test
    public void newAccountScansTheFreeWatchAndSetsItUp() {
        // Registering under ContactsContract.AUTHORITY routes the screen's contact queries to
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        newAccount(NEW);
        open(ScanCodeActivity.class, loginToScanner(NEW).putExtra(CaptureActivity.EXTRA_SCAN_TEXT, FREE_SN));
        SelectCharacterActivity select = open(SelectCharacterActivity.class, waitForStarted(SelectCharacterActivity.class));
        Intent info = bindAs(select, 0, WearPersonInfoActivity.class);
        // The free watch's wearer is person 3, handed to the profile form as an extra.
        assertEquals(3, info.getIntExtra("personId", -1));

        // the profile: the input dialogs' checks, then the checks on saving
        WearPersonInfoActivity form = open(WearPersonInfoActivity.class, info);
        // Saving with nothing filled in is refused, with the name checked first.
        waitForToastAfter(() -> tap(form, R.id.btn_next), "请输入姓名");
        tap(form, R.id.rlyout_nick);
        // answer always types into the latest dialog: an empty nickname and one of five characters
        // are refused, so the limit is four.
        waitForToastAfter(() -> answer(""), "不能为空");
        waitForToastAfter(() -> answer("小李奶奶奶"), "长度不能超过4");
        answer("奶奶");
        tap(form, R.id.rlyout_id);
        // A 17-digit ID number is refused; the 18-digit one is accepted and also fills in the
        // birthday field checked next.
        waitForToastAfter(() -> answer("44030519450202124"), "请输入正确的身份证号码");
        answer("440305194502021248");
        assertEquals("1945-02-02", ((TextView) form.findViewById(R.id.txt_birthday)).getText().toString());
        tap(form, R.id.rlyout_tel);
        // Ten digits are refused as a phone number.
        waitForToastAfter(() -> answer("1360013600"), "请输入正确的电话号码");
        answer(NEW);
        tap(form, R.id.rlyout_pressure);
        Intent calibrate = waitForStarted(PresureCalibrationActivity.class);
        PresureCalibrationActivity calibration = open(PresureCalibrationActivity.class, calibrate);
        // The second field's 125 is the reading the server later reports as sbp.
        type(calibration, R.id.edit_s, "80");
        type(calibration, R.id.edit_ss, "125");
        click(calibration, R.id.txt_right);
        // receiveResult hands the calibration screen's result intent back to the form, as the
        // system would when that screen finishes.
        shadowOf(form).receiveResult(calibrate, Activity.RESULT_OK, shadowOf(calibration).getResultIntent());
        AddContactActivity contacts = open(AddContactActivity.class, fillProfile(form, NEW));

        // contacts: a custom role and a number from the phone's contacts; an incomplete row is dropped
        tap(contacts, R.id.txt_role);
        Intent choose = waitForStarted(AddSelectCharacterActivity.class);
        AddSelectCharacterActivity role = open(AddSelectCharacterActivity.class, choose);
        pickRole(role, 9);
        answer("干女儿");
        tap(role, R.id.btn_ok);
        // The custom role comes back as the role screen's result.
        shadowOf(contacts).receiveResult(choose, Activity.RESULT_OK, shadowOf(role).getResultIntent());
        // Contact 8 has no number, so picking it fails with a toast; contact 7 fills the mobile
        // field with its second number, dashes removed: 136-0000-0001 becomes 13600000001.
        waitForToastAfter(() -> pickContact(contacts, R.id.img_pic1, 8), "获取联系人信息失败");
        pickContact(contacts, R.id.img_pic1, 7);
        assertEquals("13600000001", ((TextView) contacts.findViewById(R.id.edit_mobile)).getText().toString());
        // Row 3 gets a name and a number but no role; the final check expects the server not to
        // hold that number.
        type(contacts, R.id.edit_name3, "张三");
        type(contacts, R.id.edit_mobile3, "13500135000");
        tap(contacts, R.id.btn_next);
        start(open(StartActivity.class, waitForStarted(StartActivity.class)), 3);

        // The server's copy shows the profile went through: the nickname, the systolic reading
        // from calibration and the area picked in fillProfile.
        String wearer = post("person/getInfo", "personId=3");
        assertTrue(wearer, wearer.contains("\"petName\":\"奶奶\"") && wearer.contains("\"sbp\":125") && wearer.contains("\"areaId\":440304"));
        String guardians = post("guardian/getGuardianList", "personId=3");
        // The picked contact is saved under its contact name together with the custom relation.
        assertTrue(guardians, guardians.contains("13600000001") && guardians.contains("\"name\":\"王小明\",\"relation\":\"干女儿\""));
        assertTrue(guardians, !guardians.contains("13500135000"));
    }

    @Test
    public void anAccountWithAWatchAddsTheFreeOneFromTheMeTab() {
        // login opens the main screen for the seeded account, whose wearer is person 1.
        MainActivity main = login();
        main.findViewById(R.id.tab_rb_me).performClick();
        // The Me tab builds its views after the click, so the add row is waited for before the
        // tap.
        waitFor(() -> main.findViewById(R.id.rlyout_add_wear) != null);
        tap(main, R.id.rlyout_add_wear);
        // AddWearActivity reads the scanned text from the same extra the scanner uses.
        open(AddWearActivity.class, waitForStarted(AddWearActivity.class).putExtra(CaptureActivity.EXTRA_SCAN_TEXT, FREE_SN));
        SelectCharacterActivity select = open(SelectCharacterActivity.class, waitForStarted(SelectCharacterActivity.class));
        WearPersonInfoActivity form = open(WearPersonInfoActivity.class, bindAs(select, 1, WearPersonInfoActivity.class));

        // a picture from the gallery, cropped, is kept for the new wearer
        tap(form, R.id.img_pic);
        // Item 1 of the picture dialog starts the gallery; its reply is a file uri, after which
        // the form starts a crop that is answered with an empty result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(form).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/DCIM/a.jpg")));
        Intent crop = started();
        shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The seeded PHONE is given as the new wearer's contact number.
        AddContactActivity contacts = open(AddContactActivity.class, fillProfile(form, PHONE));
        click(contacts, R.id.txt_right);
        waitForStarted(StartActivity.class);

        SharePreferenceUtil prefs = SharePreferenceUtil.getInstance(main);
        // The crop's output path is saved in preferences under the new wearer's id 3, while wearer
        // 1 has no entry; both wearers keep their own names on the server.
        assertEquals(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), prefs.getSetting("3", ""));
        assertEquals("", prefs.getSetting("1", ""));
        assertTrue(post("person/getInfo", "personId=3").contains("\"realName\":\"李奶奶\""));
        assertTrue(post("person/getInfo", "personId=1").contains("\"realName\":\"李建国\""));
    }
}
