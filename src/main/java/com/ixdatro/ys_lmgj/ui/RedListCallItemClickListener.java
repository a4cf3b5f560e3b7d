package com.ixdatro.ys_lmgj.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * Add mode (PhoneUtils.pendingCount == 0): toggles the row's check in checkedStates and keeps the
 * checked positions in selectedItems for the add button. Single-pick mode: takes the row's name and
 * number and asks whether to add it to the red list.
 */
class RedListCallItemClickListener implements AdapterView.OnItemClickListener {
    final W_CallRec host;

    RedListCallItemClickListener(W_CallRec host) {
        this.host = host;
    }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (PhoneUtils.pendingCount == 0) {
                boolean checked = !((Boolean) this.host.checkedStates.get(position)).booleanValue();
                this.host.checkedStates.put(position, Boolean.valueOf(checked));
                if (this.host.selectedItems == null) {
                    this.host.selectedItems = new ArrayList();
                }
                if (checked) {
                    this.host.selectedItems.add(Integer.valueOf(position));
                } else {
                    this.host.selectedItems.remove(Integer.valueOf(position));
                }
                ((CheckBox) view.findViewById(R.id.checkBox_callRec)).setChecked(checked);
            } else {
                // columnNames[1] holds the name and [2] the number (see W_CallRec.loadCallLog).
                this.host.contactName = (String) ((Map) this.host.callList.get(position)).get(this.host.columnNames[1]);
                this.host.contactNumber = (String) ((Map) this.host.callList.get(position)).get(this.host.columnNames[2]);
                this.host.showConfirmDialog("是否加入红名单？", "确认添加", "取消添加", position);
            }
        }
    }
