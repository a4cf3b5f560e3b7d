/*
 * Reacts to a tap on a call record row: it copies that row's name and number onto the CallRec
 * activity, then asks in a dialog whether to blacklist them.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class CallItemClickListener implements AdapterView.OnItemClickListener {
    final CallRec host;

    CallItemClickListener(CallRec host) {
        this.host = host;
    }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // columnNames[1] goes to contactName and columnNames[2] to phoneNumber; the confirm
            // step looks up phoneNumber.
            this.host.contactName = (String) ((Map) this.host.callRecords.get(position)).get(this.host.columnNames[1]);
            this.host.phoneNumber = (String) ((Map) this.host.callRecords.get(position)).get(this.host.columnNames[2]);
            // Both button listeners get this listener rather than the activity, and reach CallRec
            // through its host field.
            new AlertDialog.Builder(this.host).setTitle("是否加入黑名单？").setMessage("姓名：" + this.host.contactName + "\n号码：" + this.host.phoneNumber).setPositiveButton("确认添加", new AddBlacklistConfirmListener(this)).setNegativeButton("取消添加", new CancelAddListener(this)).show();
        }
    }
