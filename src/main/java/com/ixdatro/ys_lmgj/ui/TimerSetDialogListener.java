/*
 * Confirms the timed mode dialog of IcoSmsgList by reading a duration in minutes from the radio
 * buttons or the text field. With a valid duration it computes the end time, stores it, logs an
 * alert row, broadcasts the mode and starts a repeating alarm to AlertOne_time. It then reports
 * the schedule through WebServiceThread before finishing. With no valid duration it only
 * re-enables the keyguard and closes.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.receiver.AlertOne_time;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

class TimerSetDialogListener implements DialogInterface.OnClickListener {
    final IcoSmsgList host;
    private final View view;

    TimerSetDialogListener(IcoSmsgList host, View view) {
        this.host = host;
        this.view = view;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            EditText minutesEdit = (EditText) this.view.findViewById(R.id.editText1);
            RadioButton radioButton10 = (RadioButton) this.view.findViewById(R.id.radio0);
            RadioButton radioButton30 = (RadioButton) this.view.findViewById(R.id.radio1);
            RadioButton radioButton60 = (RadioButton) this.view.findViewById(R.id.radio2);
            CheckBox checkBox1 = (CheckBox) this.view.findViewById(R.id.checkBox1);
            // A checked box stores false under the StausDialog key; an unchecked box leaves the
            // stored value alone.
            if (checkBox1.isChecked()) {
                this.host.prefs.putBoolean("StausDialog", false);
            }
            String count = null;
            // Radio buttons are checked in order and a later match wins; non-empty text in the
            // field overrides any of them.
            if (radioButton10.isChecked()) {
                count = "10";
            }
            if (radioButton30.isChecked()) {
                count = "30";
            }
            if (radioButton60.isChecked()) {
                count = "60";
            }
            if (!minutesEdit.getText().toString().equals("")) {
                count = minutesEdit.getText().toString();
            }
            // Text that is no whole number of minutes an int holds counts as nothing chosen.
            try {
                Integer.parseInt(count);
            } catch (NumberFormatException e) {
                count = null;
            }
            // Nothing is stored or scheduled on this path.
            if (count == null) {
                if (CallStateListener.keyguardLock != null) {
                    CallStateListener.keyguardLock.reenableKeyguard();
                }
                dialog.dismiss();
                this.host.finish();
                return;
            }
            // count is in minutes, e.g. "30" gives 1,800,000 ms.
            long timeMillis = 60000 * Long.parseLong(count);
            long stopTime = System.currentTimeMillis() + timeMillis;
            // The clock hour and minute are read again here, and endHour and endMinute come from
            // them, not from stopTime.
            this.host.calendar.setTimeInMillis(System.currentTimeMillis());
            int nowHour = this.host.calendar.get(Calendar.HOUR_OF_DAY);
            int nowMinute = this.host.calendar.get(Calendar.MINUTE);
            int durationMinutes = Integer.parseInt(count);
            // Without a carry the hour stays, e.g. 14:20 plus 30 gives 14:50.
            if (nowMinute + durationMinutes < 60) {
                this.host.endHour = nowHour;
                this.host.endMinute = durationMinutes + nowMinute;
            } else if (nowMinute + durationMinutes >= 60) {
                // Carries whole hours, e.g. 14:50 plus 30 gives 50+30 = 80, so endHour 15 and
                // endMinute 20; past midnight the hour starts again at 0.
                this.host.endHour = (((nowMinute + durationMinutes) / 60) + nowHour) % 24;
                this.host.endMinute = (nowMinute + durationMinutes) - (((nowMinute + durationMinutes) / 60) * 60);
            }
            // stopTime is stored with the current slot index before the settings time is saved.
            this.host.dbHelper.updateConfig(2, "1", Integer.toString(this.host.slotIndex), stopTime);
            PhoneUtils.saveSettingTime(this.host);
            // stateFlag is set to 1 on CallStateListener once the timer is stored.
            CallStateListener.stateFlag = 1;
            if (CallStateListener.keyguardLock != null) {
                CallStateListener.keyguardLock.reenableKeyguard();
            }
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date curDate0 = new Date(System.currentTimeMillis());
            this.host.timeText = formatter.format(curDate0);
            // Hour and minute are joined without padding, e.g. 15 and 5 give "15:5 结束.".
            this.host.endText = this.host.endHour + ":" + this.host.endMinute + " 结束.";
            // The keyguard was already re-enabled above; this step also clears remindFlag when it
            // is 1.
            if (CallStateListener.remindFlag == 1 && CallStateListener.keyguardLock != null) {
                CallStateListener.remindFlag = 0;
                CallStateListener.keyguardLock.reenableKeyguard();
            }
            // The alert row gets the slot index minus one, while updateConfig above received the
            // index itself.
            this.host.dbHelper.insertAlert("自动模式：" + this.host.selectedName, nowHour, this.host.endHour, nowMinute, this.host.endMinute, 0, 1, durationMinutes, this.host.slotIndex - 1, this.host.endText);
            // dxb_call is queried again and its row count stored before refreshSchedule runs.
            this.host.callCursor = this.host.dbHelper.queryByCondition("dxb_call", null, null);
            this.host.callCount = this.host.callCursor.getCount();
            this.host.refreshSchedule();
            TemporaryState.sendReplyBroadcast("自动模式：" + this.host.selectedName, "", this.host);
            Intent intent = new Intent(this.host, AlertOne_time.class);
            PendingIntent sender = PendingIntent.getBroadcast(this.host, 0, intent, 0);
            IcoSmsgList.alarmManager = (AlarmManager) this.host.getSystemService(Context.ALARM_SERVICE);
            // Trigger time 0 is already past, so it fires at once and then every minute.
            IcoSmsgList.alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, 0, 60000, sender);
            // Slots 1, 2 and 6 are reported with their own codes
            int voiceCode = 0;
            if (this.host.slotIndex == 1) {
                voiceCode = 101;
            } else if (this.host.slotIndex == 2) {
                voiceCode = 102;
            } else if (this.host.slotIndex == 6) {
                voiceCode = 106;
            } else {
                // Any other slot index is sent as it is, e.g. slot 3 gives 3.
                voiceCode = this.host.slotIndex;
            }

            SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date curDate1 = new Date(System.currentTimeMillis());
            // timeText is overwritten with date and time, so the HH:mm value set above lasts only
            // until here.
            this.host.timeText = formatter2.format(curDate1);
            String startTime = this.host.timeText;
            // The end is on stopTime's date, a later day when the session passes midnight.
            String endDate = dateFormat.format(new Date(stopTime));
            // endTime uses the same unpadded hour and minute as endText.
            String endTime = endDate + " " + this.host.endHour + ":" + this.host.endMinute;
            // timeText and startTime hold the same string, so both start arguments carry the
            // current date and time.
            WebServiceThread.scheduleSetTime(this.host.prefs.getString("userNumber"), voiceCode, this.host.timeText, startTime, endTime, 1, "1111111", 1, this.host);
            this.host.finish();
        }
    }
