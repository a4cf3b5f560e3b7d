/*
 * Sends a stored row of table_sms_model as an SMS to the number in the out_num extra, or hands off
 * to the system messaging screen. loadList fills the list once, in onCreate. Tapping a row reads
 * its content by _id, sends it with SmsManager, shows a toast and finishes. The cursor behind the
 * adapter stays open until onDestroy, which reaches it through the adapter.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;

public class SMSSendActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView listView;
    private Button userDefinedButton;
    private String phoneNumber;
    private DxbDatabaseHelper dbHelper;
    /**
     * Set by onItemClick from the chosen row just before sending.
     */
    private String content;

    private void initViews() {
        dbHelper = new DxbDatabaseHelper(this);
        listView = (ListView) findViewById(R.id.lv_sms_send_list);
        userDefinedButton = (Button) findViewById(R.id.bt_sms_list_userdefined);
        listView.setOnItemClickListener(this);
        userDefinedButton.setOnClickListener(this);
    }

    private void loadList() {
        Cursor c = dbHelper.queryTable("table_sms_model");
        if (c.getCount() == 0) {
            Toast.makeText(this, "当前为空,请添加!", Toast.LENGTH_SHORT).show();
        }
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
                R.layout.item_sms_list, c, new String[]{"sms_model_title",
                "sms_model_content"}, new int[]{R.id.tv_sms_item_title,
                R.id.tv_sms_item_content});
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sms_list_userdefined:
                // A smsto: URI opens the messaging app with phoneNumber as recipient, and this
                // screen finishes right after.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
                        + phoneNumber));
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_send);
        // The launch must carry extras or getExtras() returns null and this throws; without
        // out_num, phoneNumber is null.
        phoneNumber = getIntent().getExtras().getString("out_num");
        initViews();
        loadList();
    }

    @Override
    protected void onDestroy() {
        // The adapter still holds the cursor loadList opened, so it is closed here before the
        // helper.
        super.onDestroy();
        ((SimpleCursorAdapter) listView.getAdapter()).getCursor().close();
        dbHelper.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // id is the row's _id from the adapter, cast to int to build the query.
        Cursor c = dbHelper
                .rawQuery("select * from table_sms_model where _id = " + (int) id);
        if (c.getCount() != 0) {
            c.moveToFirst();
            content = c.getString(c.getColumnIndex("sms_model_content"));
            // The toast follows as soon as sendTextMessage returns, since no send result is read.
            // Unlike SMSDialog, no copy is written to the sent-SMS provider.
            SmsManager smsManager = SmsManager.getDefault();
            PendingIntent pi = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
            smsManager.sendTextMessage(phoneNumber, null, content, pi, null);
            Toast.makeText(SMSSendActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
            Log.i("fanhui", content);
        }
        c.close();
        // The screen finishes whether or not a row was found.
        finish();
    }
}
