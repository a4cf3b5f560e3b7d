/*
 * Handles the guide's skip button. If the FirstFlag preference is true, it starts the HelpGuide
 * progress dialog in spinner style and stays on the guide. Otherwise it opens MainActivity and
 * finishes the guide.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.ixdatro.ys_lmgj.utils.PrefsHelper;

class GuideStartClickListener implements View.OnClickListener {
    final GuidePagerAdapter host;

    GuideStartClickListener(GuidePagerAdapter host) {
        this.host = host;
    }

        @Override
        public void onClick(View v) {
            this.host.host.prefs = PrefsHelper.getInstance(this.host.host);
            if (this.host.host.prefs.getBoolean("FirstFlag")) {
                this.host.host.showProgress(ProgressDialog.STYLE_SPINNER);
                return;
            }
            Intent intent = new Intent(this.host.host, MainActivity.class);
            this.host.host.startActivity(intent);
            this.host.host.finish();
        }
    }
