/*
 * Shows message templates from the IcoSmsgList cursor as a grid of rows with three buttons each.
 * The row count comes from the host's groups list, and row p reads cursor rows 3p to 3p+2. Each
 * button gets a slot click listener carrying the row position. That listener moves the same cursor
 * again on tap, so the cursor position is shared between drawing and clicking.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ixdatro.ys_lmgj.R;

public class SmsGridAdapter extends BaseAdapter {
    final IcoSmsgList host;
    /**
     * Reused across getView calls; it only refers to the row being built in the current call.
     */
    private SmsGridHolder holder = null;
    private LayoutInflater inflater;

    public SmsGridAdapter(IcoSmsgList icoSmsgList, Context context) {
        this.host = icoSmsgList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The cursor needs at least three rows per group, e.g. 4 groups need 12 rows, or getString
        // is called on a position outside the cursor.
        return this.host.groups.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views and holder are created only for a new row; a recycled row brings its holder back
        // through its tag.
        if (convertView == null) {
            this.holder = new SmsGridHolder(this.host);
            convertView = this.inflater.inflate(R.layout.smsglist, null);
            this.holder.button1 = (Button) convertView.findViewById(R.id.slb1);
            this.holder.button2 = (Button) convertView.findViewById(R.id.slb2);
            this.holder.button3 = (Button) convertView.findViewById(R.id.slb3);
            this.holder.container = (LinearLayout) convertView.findViewById(R.id.linearLayout1_smsglist);
            convertView.setBackgroundResource(R.drawable.ico3);
            // Screens at least 1280 px tall get a fixed row height of 160 dp at full width.
            if (this.host.getWindowManager().getDefaultDisplay().getHeight() >= 1280) {
                this.holder.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, VoiceRecord.dipToPx(this.host, 160.0f)));
            }
            convertView.setTag(this.holder);
        } else {
            this.holder = (SmsGridHolder) convertView.getTag();
        }
        // Texts and backgrounds are set on every call too, so a recycled row shows its own templates.
        // Row position p uses cursor rows 3p, 3p+1 and 3p+2, e.g. p = 2 reads rows 6, 7 and 8;
        // column 1 is the button text.
        this.host.smsCursor.moveToPosition(position * 3);
        this.holder.button1.setText(this.host.smsCursor.getString(1));
        this.host.smsCursor.moveToPosition((position * 3) + 1);
        this.holder.button2.setText(this.host.smsCursor.getString(1));
        this.host.smsCursor.moveToPosition((position * 3) + 2);
        this.holder.button3.setText(this.host.smsCursor.getString(1));
        // Only rows 0, 1 and 2 set their button backgrounds here; other rows keep whatever
        // backgrounds their buttons already have.
        if (position == 0) {
            this.holder.button3.setBackgroundResource(R.drawable.ico2);
            this.holder.button2.setBackgroundResource(R.drawable.ico2);
            this.holder.button1.setBackgroundResource(R.drawable.ico2);
        } else if (position == 1) {
            this.holder.button3.setBackgroundResource(R.drawable.ico21);
            this.holder.button2.setBackgroundResource(R.drawable.ico21);
            this.holder.button1.setBackgroundResource(R.drawable.ico21);
        } else if (position == 2) {
            this.holder.button3.setBackgroundResource(R.drawable.ico22);
            this.holder.button2.setBackgroundResource(R.drawable.ico22);
            this.holder.button1.setBackgroundResource(R.drawable.ico22);
        }
        // Listeners are replaced on each call so a recycled row's buttons act on its current
        // position.
        this.holder.button1.setOnClickListener(new SmsSlot1ClickListener(this, position));
        this.holder.button2.setOnClickListener(new SmsSlot2ClickListener(this, position));
        this.holder.button3.setOnClickListener(new SmsSlot3ClickListener(this, position));
        return convertView;
    }
}
