/*
 * Looks up a contact's first phone number or email address through the contacts content provider.
 * It returns null when the contact has none or when the query fails.
 */
package com.ixredex.base.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ixredex.base.log.Logger;
import com.ixredex.base.log.Logs;

public class ContactUtils {

    private static final Logger log = Logs.getLogger(ContactUtils.class);

    public static String getPhoneNumber(long id, Context ctx) {

        String phoneNo = null;
        try {
            // Queries phone data rows whose CONTACT_ID equals id, in the provider's default order,
            // and takes NUMBER from the first row.
            Cursor cursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{Long.toString(id)}, null);
            int phoneIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

            if (cursor.moveToFirst()) {
                phoneNo = cursor.getString(phoneIdx);
            } else {
                phoneNo = null;
                log.debug("initEmailAndPhoneNumber() No phoneNumber found for contactId {}", id);
            }
            cursor.close();
        } catch (Exception e) {
            log.error("getPhoneNumber() ", e);
        }

        return phoneNo;
    }

    /**
     * Same contract as getPhoneNumber, for the first email address of the contact.
     */
    public static String getEmail(long id, Context ctx) {

        String email = null;
        try {
            Cursor cursor = ctx.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=?", new String[]{Long.toString(id)}, null);
            int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);

            if (cursor.moveToFirst()) {
                email = cursor.getString(emailIdx);
            } else {
                email = null;
                log.debug("initEmailAndPhoneNumber() No email found for contactId {}", id);
            }
            cursor.close();
        } catch (Exception e) {
            log.error("getEmail() ", e);
        }

        return email;
    }
}
