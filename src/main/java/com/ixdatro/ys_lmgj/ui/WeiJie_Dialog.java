/*
 * Shows a count with two buttons after calls. When PhoneUtils.sentCount is positive, it shows that
 * count with the weijie strings; otherwise it shows dxb_call rows minus an offset read from the
 * "Site" preferences. The first button opens MissCallingNum or MissCall, sets PhoneUtils.callState
 * to 1 and finishes. The second finishes and, when CallStateListener holds a keyguard lock,
 * re-enables the keyguard. The dxb_call cursor and database stay open until onDestroy.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.model.DxbDatabaseHelper;
import com.ixdatro.ys_lmgj.utils.CallStateListener;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

public class WeiJie_Dialog extends Activity implements View.OnClickListener
{
	 private Button openButton;
	  private Button closeButton;
	  private TextView countView,titleView,detailView;
	  private int prefMode = Context.MODE_PRIVATE;
	  private DxbDatabaseHelper database;
	  private Cursor callCursor;
	  /**
	   * miss_count and totalCount come from preferences and only decide shownCount in onCreate.
	   */
	  int missCount = 0;
	  public static String PREFS_NAME = "Site";
	  int shownCount = 0;
	  int totalCount = 0;
	  
	  public void readPreferences()
	  {
	    // Both counts default to 0 when absent.
	    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, this.prefMode);
	    this.missCount = prefs.getInt("miss_count", 0);
	    this.totalCount = prefs.getInt("count", 0);
	  }

	  public void onClick(View v)
	  {
	    switch (v.getId())
	    {
	    default:
	      break;
	    case R.id.button1:
	      // Resets sentCount to 0 after opening MissCallingNum, so the next dialog falls back to
	      // the call-log count.
	      if (PhoneUtils.sentCount > 0)
	      {
	        startActivity(new Intent(this, MissCallingNum.class));
	        PhoneUtils.sentCount = 0;
	      }
	      else
	      {
	        Intent intent = new Intent(this, MissCall.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        startActivity(intent);
	      }
	      PhoneUtils.callState = 1;
	      finish();
	      break;
	    case R.id.button2:
	      if (PhoneUtils.sentCount > 0)
	        PhoneUtils.sentCount = 0;
	      finish();
	      // Only touches the keyguard when CallStateListener holds a lock; it clears remindFlag
	      // and re-enables the keyguard.
	      if (CallStateListener.keyguardLock != null)
	      {
	        Log.i("WeiJie_Dialog", "关闭屏幕");
	        CallStateListener.remindFlag = 0;
	        CallStateListener.keyguardLock.reenableKeyguard();
	      }
	      break;
	    }
	  }

	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.weijie_dialog);

	    this.database = new DxbDatabaseHelper(this);
	    this.openButton = ((Button)findViewById(R.id.button1));
	    this.closeButton = ((Button)findViewById(R.id.button2));
	    this.countView = ((TextView)findViewById(R.id.weijie_count));
	    this.titleView = ((TextView)findViewById(R.id.textView_weijie_t));
	    this.detailView = ((TextView)findViewById(R.id.textView_weijie_c));
	    this.openButton.setOnClickListener(this);
	    this.closeButton.setOnClickListener(this);

	    // Stays open for the activity's life; onDestroy closes it along with the database.
	    this.callCursor = this.database.queryByCondition("dxb_call", null, null);
	    readPreferences();

	    // miss_count 0 subtracts nothing, 1 subtracts the stored count, and any other value leaves
	    // shownCount at 0. For example, 10 dxb_call rows with miss_count 1 and count 7 show 3.
	    if (this.missCount == 0)
	      this.shownCount = 0;
	    else
	      if (this.missCount == 1)
	        this.shownCount = this.totalCount;

	    if (PhoneUtils.sentCount > 0)
	    {
	      this.titleView.setText(R.string.weijie_1);
	      this.detailView.setText(R.string.weijie_2);
	      this.countView.setText(Integer.toString(PhoneUtils.sentCount));
	      // Returns before the call-log count is read; the cursor is still closed in onDestroy.
	      return;
	    }

	    titleView.setText(R.string.yushe_wiejie1);
	    detailView.setText(R.string.yushe_wiejie2);
	    countView.setText(Integer.toString(callCursor.getCount() - this.shownCount));
	  }

	  protected void onDestroy()
	  {
	    this.callCursor.close();
	    this.database.close();
	    super.onDestroy();
	  }
}
