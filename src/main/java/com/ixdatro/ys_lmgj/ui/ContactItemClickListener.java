package com.ixdatro.ys_lmgj.ui;

import android.content.ContentValues;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Add mode (PhoneUtils.pendingCount == 0): toggles the row's check in checkedMap, keeps the checked
 * numbers in selectedItems and checkedCache. Single-pick mode: takes the row's name and number and
 * asks whether to add it to the red list. items is the list the adapter shows.
 */
class ContactItemClickListener implements AdapterView.OnItemClickListener {
    final W_Contact host;
    private final List items;

    ContactItemClickListener(W_Contact host, List items) {
        this.host = host;
        this.items = items;
    }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContentValues values = (ContentValues) this.items.get(position);
            if (PhoneUtils.pendingCount == 0) {
                boolean checked = !((Boolean) this.host.checkedMap.get(position)).booleanValue();
                this.host.checkedMap.put(position, Boolean.valueOf(checked));
                if (this.host.selectedItems == null) {
                    this.host.selectedItems = new ArrayList();
                }
                String number = values.getAsString("number");
                if (checked) {
                    this.host.selectedItems.add(number);
                    this.host.checkedCache.put(number, Boolean.TRUE);
                } else {
                    this.host.selectedItems.remove(number);
                    this.host.checkedCache.remove(number);
                }
                ((CheckBox) view.findViewById(R.id.contact_check)).setChecked(checked);
            } else {
                this.host.contactName = values.getAsString("name");
                this.host.contactNumber = values.getAsString("number");
                this.host.showConfirmDialog("是否加入红名单？", "确认添加", "取消添加", position);
            }
        }
    }
