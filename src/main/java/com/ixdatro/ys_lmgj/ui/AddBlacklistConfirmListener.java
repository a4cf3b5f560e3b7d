/*
 * Handles the confirm button of the add-to-blacklist dialog raised from a call record. It works on
 * the CallRec activity, reached through the item listener. It looks up the chosen number in
 * dxb_user and then adds it, hands off to a warning or whitelist dialog, or adds nothing. The add
 * and no-add paths close the database and finish the activity; the two dialog paths return with it
 * still open for their own handlers.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.database.Cursor;

class AddBlacklistConfirmListener implements DialogInterface.OnClickListener {
    final CallItemClickListener host;

    AddBlacklistConfirmListener(CallItemClickListener host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Quotes in the number are doubled so they stay inside the SQL literal
            this.host.host.userCursor = this.host.host.blacklistDb.queryByCondition("dxb_user", "user_number=='" + String.valueOf(this.host.host.phoneNumber).replace("'", "''") + "'", "_id asc");
            this.host.host.userCursor.moveToFirst();
            // After the loop matchedRowId holds the _id of the last matching row, used later
            // by DeleteCallListener.
            while (!this.host.host.userCursor.isAfterLast()) {
                this.host.host.matchedRowId = this.host.host.userCursor.getInt(this.host.host.userCursor.getColumnIndex("_id"));
                this.host.host.userCursor.moveToNext();
            }
            // A separate query counts every row of the table, and an empty table sends the number
            // straight to addToBlacklist.
            Cursor countCursor = this.host.host.blacklistDb.queryTable("dxb_user");
            int rows = countCursor.getCount();
            countCursor.close();
            if (rows == 0) {
                this.host.host.addToBlacklist();
            } else if (this.host.host.userCursor.getCount() > 0) {
                this.host.host.userCursor.moveToPosition(0);
                this.host.host.userType = this.host.host.userCursor.getString(3);
                // Column 3 of the first match is the list type; a type ending in neither "1" nor
                // "2" falls through and closes without adding.
                if (this.host.host.userType.endsWith("1")) {
                    this.host.host.showDuplicateWarning();
                    return;
                } else if (this.host.host.userType.endsWith("2")) {
                    this.host.host.showWhitelistConfirm();
                    return;
                }
            } else {
                this.host.host.addToBlacklist();
            }
            this.host.host.blacklistDb.close();
            this.host.host.finish();
        }
    }
