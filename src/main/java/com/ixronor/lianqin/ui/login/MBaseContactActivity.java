/*
 * Base screen that lets a subclass open the system contact picker through pickContact. When a
 * contact comes back, it looks up that contact's phone rows and leaves the number and display name
 * in mPhone and mName. onActivityResult handles only request code 1 with RESULT_OK and passes the
 * picked contact's cursor to getContactPhone, discarding its return value.
 */
package com.ixronor.lianqin.ui.login;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.ixronor.lianqin.ui.base.MBaseActivity;

import org.xutils.common.util.LogUtil;

public class MBaseContactActivity extends MBaseActivity {
    /**
     * Holds the last phone row's number with dashes removed, or "" when the contact has no usable
     * phone row.
     */
    protected String mPhone;
    protected String mName;

    protected void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        // Request code 1 must match the check in onActivityResult, or the picked contact is
        // ignored.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            if (contactData == null) return;

            Cursor c = managedQuery(contactData, null, null, null, null);
            if (c != null && c.moveToFirst()) {
                getContactPhone(c);
            }
        }
    }

    protected String[] getContactPhone(Cursor cursor) {
        // A HAS_PHONE_NUMBER value of 0 skips the phone lookup and clears both fields.
        int phoneColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER);
        int phoneNum = cursor.getInt(phoneColumn);
        if (phoneNum > 0) {
            // 获得联系人的ID号
            int idColumn = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID);
            String contactId = cursor.getString(idColumn);
            // 获得联系人电话的cursor
            Cursor phone = getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null,
                    null);
            String phoneNumber = "";
            String name = "";
            if (phone != null && phone.moveToFirst()) {
                // Each row overwrites the previous one, so the last phone row wins. Dashes are
                // stripped; for example, "12-34-56" becomes "123456".
                for (; !phone.isAfterLast(); phone.moveToNext()) {
                    int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int nameIndex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    phoneNumber = phone.getString(index);
                    phoneNumber = phoneNumber.replaceAll("-", "");
                    name = phone.getString(nameIndex);
                    mPhone = phoneNumber;
                    mName = name;
                    LogUtil.e(phoneNumber + "   " + name);
                }
                if (!phone.isClosed()) {
                    phone.close();
                }
                // Returns the number and name of the last row read.
                return new String[]{phoneNumber, name};
            }
            if (phone != null) {
                phone.close();
            }
            // Reached when the phone query returns no cursor or no rows, so both fields are reset.
            mPhone = "";
            mName = "";
        } else {
            mPhone = "";
            mName = "";
        }
        return null;
    }
}
