/*
 * Empties the list shown by B_add by deleting each dxb_user row in the host cursor one _id at a
 * time, then reports the outcome, closes the helper and reloads.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class ClearAllClickListener implements DialogInterface.OnClickListener {
    final B_add host;

    ClearAllClickListener(B_add host) {
        this.host = host;
    }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.host.cursor.moveToFirst();
            while (!this.host.cursor.isAfterLast()) {
                this.host.currentId = this.host.cursor.getInt(this.host.cursor.getColumnIndex("_id"));
                this.host.deleteResult = this.host.dbHelper.deleteByColumnCount("dxb_user", "_id", this.host.currentId);
                this.host.cursor.moveToNext();
            }
            // deleteResult holds only the last delete's result; with an empty cursor it keeps
            // whatever value it had before.
            if (this.host.deleteResult > 0) {
                Toast.makeText(this.host, "已清空!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.host, "清空失败！", Toast.LENGTH_SHORT).show();
            }
            this.host.dbHelper.close();
            this.host.reloadData();
        }
    }
