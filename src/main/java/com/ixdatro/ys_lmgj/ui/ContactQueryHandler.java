package com.ixdatro.ys_lmgj.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives the phone-contact queries of W_Contact (the full load and the search, both token 0, projection
 * _id, display_name, data1, sort_key) and shows the result as a list of ContentValues with the keys
 * "name", "number" and "sort_key".
 */
class ContactQueryHandler extends AsyncQueryHandler {
    final W_Contact host;

    ContactQueryHandler(W_Contact host, ContentResolver resolver) {
        super(resolver);
        this.host = host;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        List list = new ArrayList();
        while (cursor.moveToNext()) {
            ContentValues values = new ContentValues();
            values.put("name", cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME)));
            values.put("number", cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
            values.put("sort_key", cursor.getString(cursor.getColumnIndex("sort_key")));
            list.add(values);
        }
        cursor.close();
        this.host.contactList = list;
        // filterContacts tests sortName for Chinese text, so it must not stay null.
        if (list.size() > 0) {
            this.host.sortName = ((ContentValues) list.get(0)).getAsString("sort_key");
        } else {
            this.host.sortName = "";
        }
        this.host.showContacts(list);
    }
}
