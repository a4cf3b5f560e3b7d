/*
 * Steps the HelpGuide progress dialog one message at a time, then opens MainActivity.
 */
package com.ixdatro.ys_lmgj.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.Random;

class ProgressHandler extends Handler {
    final HelpGuide host;

    ProgressHandler(HelpGuide host) {
        this.host = host;
    }

        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // progressStep is reset so a later run starts from zero.
            if (this.host.progressStep >= 5) {
                this.host.progressStep = 0;
                Intent intent = new Intent(this.host, MainActivity.class);
                this.host.startActivity(intent);
                this.host.finish();
                this.host.progressDialog.dismiss();
                return;
            }
            this.host.progressStep = this.host.progressStep + 1;
            this.host.progressDialog.incrementProgressBy(1);
            // nextInt(500) gives 0 to 499, so the next message with what 1 goes to jumpHandler
            // after 50 to 549 ms.
            this.host.jumpHandler.sendEmptyMessageDelayed(1, new Random().nextInt(500) + 50);
        }
    }
