package com.ixdatro.ys_lmgj.ui;

import android.content.ContentValues;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Contact rows of W_Contact (ContentValues "name", "number", "sort_key"). The constructor fills
 * host.checkedMap for every position (checked when the number is in host.checkedCache, so checks
 * survive a new search) and host.sections with each row's index letter, which the row header and
 * the side bar use. In single-pick mode (PhoneUtils.pendingCount != 0) the check box is hidden.
 */
public class ContactAdapter extends BaseAdapter {
    final W_Contact host;
    private List data;
    private LayoutInflater inflater;

    public ContactAdapter(W_Contact host, Context context, List data) {
        this.host = host;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.host.checkedMap = new HashMap();
        this.host.sections = new String[data.size()];
        for (int i = 0; i < data.size(); i++) {
            ContentValues values = (ContentValues) data.get(i);
            this.host.checkedMap.put(i, Boolean.valueOf(this.host.checkedCache.containsKey(values.getAsString("number"))));
            this.host.sections[i] = this.host.getFirstLetter(values.getAsString("sort_key"));
        }
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.contact_item, null);
        }
        ContentValues values = (ContentValues) this.data.get(position);
        TextView letterView = (TextView) convertView.findViewById(R.id.contact_letter);
        // The letter header opens each group of rows that share an index letter.
        if (position == 0 || !this.host.sections[position].equals(this.host.sections[position - 1])) {
            letterView.setText(this.host.sections[position]);
            letterView.setVisibility(View.VISIBLE);
        } else {
            letterView.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.contact_name)).setText(values.getAsString("name"));
        ((TextView) convertView.findViewById(R.id.contact_number)).setText(values.getAsString("number"));
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.contact_check);
        checkBox.setChecked(((Boolean) this.host.checkedMap.get(position)).booleanValue());
        if (PhoneUtils.pendingCount == 0) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }
}
