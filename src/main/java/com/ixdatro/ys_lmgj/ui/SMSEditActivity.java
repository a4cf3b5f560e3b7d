/*
 * Edits one row of table_sms_model or creates a new one, with modelId deciding which. A value
 * below 1000 comes from the _id extra and names an existing row that loadModel reads into the two
 * fields, while the default 1000 means a new row. Saving calls updateSmsModel or insertSmsModel
 * and closes the screen; deleting goes through a confirmation dialog.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;

public class SMSEditActivity extends Activity implements View.OnClickListener {
    private EditText titleEd;

    private EditText contentEd;

    private Button deleteBt;

    private Button doneBt;

    private Button returnBt;
    private String title, content;
    DxbDatabaseHelper dbHelper;
    /**
     * Any value of 1000 or more is treated as new by both loadModel and onClick.
     */
    int modelId = 1000;

    private void loadModel() {
        try {
            // The long _id is cast to int; with no extras the exception is caught and modelId
            // stays 1000. For example, a list item with _id 5 sets modelId to 5, loads that row
            // and enables the delete button.
            modelId = (int) getIntent().getExtras().getLong("_id");
        } catch (Exception e) {
        }
        if (modelId < 1000) {
            Cursor c = dbHelper.rawQuery("select * from table_sms_model where _id = " + modelId);
            // When no row has this id the fields stay empty and deleteBt keeps its layout state;
            // the cursor is closed in either case.
            if (c.getCount() != 0) {
                c.moveToFirst();
                title = c.getString(c.getColumnIndex("sms_model_title"));
                content = c.getString(c.getColumnIndex("sms_model_content"));
                titleEd.setText(title);
                contentEd.setText(content);
                deleteBt.setEnabled(true);
            }
            c.close();
        }
    }

    private void initViews() {
        dbHelper = new DxbDatabaseHelper(this);
        titleEd = (EditText) findViewById(R.id.ed_sms_ed_title);
        contentEd = (EditText) findViewById(R.id.ed_sms_ed_content);
        deleteBt = (Button) findViewById(R.id.bt_sms_ed_delete);
        doneBt = (Button) findViewById(R.id.bt_sms_ed_done);
        returnBt = (Button) findViewById(R.id.bt_sms_ed_return);
        deleteBt.setOnClickListener(this);
        doneBt.setOnClickListener(this);
        returnBt.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_sms_ed_done:
                String title = titleEd.getText().toString();
                String content = contentEd.getText().toString();
                // Only the exact empty string is rejected, so text of spaces is accepted; on
                // failure a toast appears and the screen stays open.
                if (title != null && content != null && !"".equals(title) && !"".equals(content)) {
                    if (modelId < 1000) {
                        dbHelper.updateSmsModel(modelId, title, content);
                    } else {
                        dbHelper.insertSmsModel(title, content);
                    }
                    finish();
                } else {
                    Toast.makeText(this, "以上内容不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.bt_sms_ed_delete:
                // The positive button hands this activity to DeleteListener; the negative button
                // has a null listener, so it only dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.iclauncher)
                        .setTitle("删除")
                        .setMessage("确定删除该条记录?")
                        .setPositiveButton("确定", new DeleteListener(this))
                        .setNegativeButton("取消", null).show();


                break;
            case R.id.bt_sms_ed_return:
                finish();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sms_edit);
        // initViews must run before loadModel, which uses dbHelper and the text fields set up
        // there.
        initViews();
        loadModel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dbHelper.close();
    }


}
