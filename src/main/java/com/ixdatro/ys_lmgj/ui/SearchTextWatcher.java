package com.ixdatro.ys_lmgj.ui;

import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Search box of W_Contact: a non-empty text narrows the list through filterContacts (number, name or
 * pinyin sort key); an emptied box loads every contact again, with the same query as onResume.
 */
class SearchTextWatcher implements TextWatcher {
    final W_Contact host;

    SearchTextWatcher(W_Contact host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        if (text.length() == 0) {
            Uri uri = Phone.CONTENT_URI;
            String[] projection = { "_id", Phone.DISPLAY_NAME, Phone.NUMBER, "sort_key" };
            this.host.queryHandler.startQuery(0, null, uri, projection, null, null, "sort_key COLLATE LOCALIZED asc");
        } else {
            this.host.filterContacts(text);
        }
    }
}
