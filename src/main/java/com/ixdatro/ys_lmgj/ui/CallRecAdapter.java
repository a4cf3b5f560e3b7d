package com.ixdatro.ys_lmgj.ui;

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
import java.util.Map;

/**
 * Call-log rows of W_CallRec, each a Map keyed by the column names (see W_CallRec.columnNames), with
 * a check box bound to host.checkedStates. The constructor puts FALSE into checkedStates for every
 * position, as the add button unboxes one entry per list row. In single-pick mode
 * (PhoneUtils.pendingCount != 0) the check box is hidden.
 */
public class CallRecAdapter extends BaseAdapter {
    final W_CallRec host;
    private String[] columns;
    private List data;
    private LayoutInflater inflater;

    public CallRecAdapter(W_CallRec host, Context context, String[] columns, List data) {
        this.host = host;
        this.inflater = LayoutInflater.from(context);
        this.columns = columns;
        this.data = data;
        this.host.checkedStates = new HashMap();
        for (int i = 0; i < data.size(); i++) {
            this.host.checkedStates.put(i, Boolean.FALSE);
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
            convertView = this.inflater.inflate(R.layout.call_rec_check, null);
        }
        Map record = (Map) this.data.get(position);
        ((TextView) convertView.findViewById(R.id.textView_name)).setText((String) record.get(this.columns[1]));
        ((TextView) convertView.findViewById(R.id.textView_number)).setText((String) record.get(this.columns[2]));
        ((TextView) convertView.findViewById(R.id.textView_time)).setText((String) record.get(this.columns[3]));
        ((TextView) convertView.findViewById(R.id.textView_type)).setText((String) record.get(this.columns[4]));
        CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox_callRec);
        checkBox.setChecked(((Boolean) this.host.checkedStates.get(position)).booleanValue());
        if (PhoneUtils.pendingCount == 0) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }
}
