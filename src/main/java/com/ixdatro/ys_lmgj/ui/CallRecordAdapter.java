/*
 * Feeds a list of call records, each a map keyed by column names, into rows of the call_rec_mode
 * layout. The caller supplies the column names; keys 1 to 4 give the name, number, time and type
 * shown in each row, and key 0 is not read here.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;

import java.util.List;
import java.util.Map;

public class CallRecordAdapter extends BaseAdapter {
    final CallRec host;
    private String[] columns;
    private List data;
    private LayoutInflater inflater;

    public CallRecordAdapter(CallRec callRec, Context context, String[] columns, List data) {
        this.host = callRec;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.columns = columns;
    }

    @Override
    public int getCount() {
        // Both arguments are the list size, so the count is just the number of records.
        return Math.min(this.data.size(), this.data.size());
    }

    @Override
    public Object getItem(int position) {
        // The position is taken modulo the list size, e.g. position 5 with 3 records gives record
        // 2.
        return this.data.get(position % this.data.size());
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and the passed-in view is not reused, so each row
        // gets its own holder.
        convertView = this.inflater.inflate(R.layout.call_rec_mode, null);
        CallRecordViewHolder holder = new CallRecordViewHolder(this);
        holder.nameView = (TextView) convertView.findViewById(R.id.textView_name);
        holder.numberView = (TextView) convertView.findViewById(R.id.textView_number);
        holder.timeView = (TextView) convertView.findViewById(R.id.textView_time);
        holder.typeView = (TextView) convertView.findViewById(R.id.textView_type);
        String strName = (String) ((Map) this.data.get(position)).get(this.columns[1]);
        String strNumber = (String) ((Map) this.data.get(position)).get(this.columns[2]);
        String strDate = (String) ((Map) this.data.get(position)).get(this.columns[3]);
        String strType = (String) ((Map) this.data.get(position)).get(this.columns[4]);
        holder.nameView.setText(strName);
        holder.numberView.setText(strNumber);
        holder.timeView.setText(strDate);
        holder.typeView.setText(strType);
        convertView.setTag(holder);
        return convertView;
    }
}
