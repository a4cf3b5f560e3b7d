/*
 * Holds the name, number, time and type text views of one call record row, filled and tagged by
 * CallRecordAdapter.getView.
 */
package com.ixdatro.ys_lmgj.ui;

import android.widget.TextView;

class CallRecordViewHolder {
    TextView nameView;
    TextView numberView;
    final CallRecordAdapter owner;
    TextView timeView;
    TextView typeView;

         CallRecordViewHolder(CallRecordAdapter adapter) {
            this.owner = adapter;
        }
    }
