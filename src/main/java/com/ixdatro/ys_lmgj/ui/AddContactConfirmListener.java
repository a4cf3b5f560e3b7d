package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.AppConfig;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

/**
 * Saves the picked contact into the slot chosen by PhoneUtils.speedDialSlot, then closes.
 */
class AddContactConfirmListener implements DialogInterface.OnClickListener {
    final AddDeblockingContacts host;

    AddContactConfirmListener(AddDeblockingContacts host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The toast is shown before the save runs.
            Toast.makeText(this.host, "添加成功!", Toast.LENGTH_SHORT).show();
            this.host.prefs = PrefsHelper.getInstance(this.host);
            // speedDialSlot must be in range for both slot arrays; it is read when the button is
            // pressed.
            this.host.prefs.putContact(AppConfig.nameKeys[PhoneUtils.speedDialSlot], AppConfig.numberKeys[PhoneUtils.speedDialSlot], this.host.name, this.host.number);
            this.host.finish();
        }
    }
