package com.ixdatro.ys_lmgj.ui;

import android.database.ContentObserver;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

/**
 * Watches the phone contacts while W_Contact is open and loads the list again when they change.
 */
class ContactObserver extends ContentObserver {
    final W_Contact host;

    ContactObserver(W_Contact host) {
        super(host.handler);
        this.host = host;
    }

    @Override
    public void onChange(boolean selfChange) {
        Uri uri = Phone.CONTENT_URI;
        String[] projection = { "_id", Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key" };
        this.host.queryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
    }
}
