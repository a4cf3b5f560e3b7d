/*
 * Chooses a layout from PhoneUtils.previewFace: dxblistview for 1, face2 for 2, 4 and 5, and face3
 * for 3. It then restyles the buttons for the chosen face and posts FinishDelayedRunnable to run
 * 2000 ms later. Any other value sets no content view and posts nothing. Faces 1, 2, 4 and 5 call
 * findButtons before applyFace, which uses the found buttons.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;

/**
 * Preview of the face chosen by PhoneUtils.previewFace, shown for 2 seconds.
 */
public class Yulan extends Activity
{
  private Button fifthButton;
  private Button firstButton;
  private Button fourthButton;
  private Button secondButton;
  private Button thirdButton;
  private void findButtons()
  {
    this.firstButton = ((Button)findViewById(R.id.button1));
    this.secondButton = ((Button)findViewById(R.id.button2));
    this.thirdButton = ((Button)findViewById(R.id.button3));
    this.fourthButton = ((Button)findViewById(R.id.button4));
    this.fifthButton = ((Button)findViewById(R.id.button5));
  }

  /**
   * Face 1 sets five backgrounds. Faces 2 and 5 set three backgrounds plus the texts; face 4 sets
   * three backgrounds only. Face 3 and any other value change nothing.
   */
  private void applyFace()
  {
    if (PhoneUtils.previewFace == 1)
    {
      this.firstButton.setBackgroundResource(R.drawable.face1_2);
      this.thirdButton.setBackgroundResource(R.drawable.face1_1);
      this.fifthButton.setBackgroundResource(R.drawable.face1_7);
      this.secondButton.setBackgroundResource(R.drawable.face1_3);
      this.fourthButton.setBackgroundResource(R.drawable.face1_6);
    }
    else if (PhoneUtils.previewFace == 2)
    {
      this.firstButton.setBackgroundResource(R.drawable.ico2);
      this.secondButton.setBackgroundResource(R.drawable.ico21);
      this.thirdButton.setBackgroundResource(R.drawable.ico22);
      this.firstButton.setText("开车");
      this.secondButton.setText("开会");
      this.thirdButton.setText("更多");
    }
    else
      if (PhoneUtils.previewFace == 4)
      {
        this.firstButton.setBackgroundResource(R.drawable.face4_kh);
        this.secondButton.setBackgroundResource(R.drawable.baoma);
        this.thirdButton.setBackgroundResource(R.drawable.face4_more);
      }
      else
        if (PhoneUtils.previewFace == 5)
        {
          this.firstButton.setBackgroundResource(R.drawable.face5_1);
          this.secondButton.setBackgroundResource(R.drawable.face5_2);
          this.thirdButton.setBackgroundResource(R.drawable.face5_3);
          this.firstButton.setText("开车");
          this.secondButton.setText("开会");
          this.thirdButton.setText("更多");
        }
  }

  private void scheduleFinish()
  {
    // The Handler binds to the Looper of the thread running onCreate, the main thread, so the
    // runnable runs on the UI thread.
    new Handler().postDelayed(new FinishDelayedRunnable(this), 2000L);
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (PhoneUtils.previewFace == 1)
    {
      setContentView(R.layout.dxblistview);
      findButtons();
      applyFace();
      scheduleFinish();
    }
    else if ((PhoneUtils.previewFace != 2) && (PhoneUtils.previewFace != 4) && (PhoneUtils.previewFace != 5))
    {
      if (PhoneUtils.previewFace == 3)
      {
        setContentView(R.layout.face3);
        scheduleFinish();
      }
    }
    else
    {
      setContentView(R.layout.face2);
      findButtons();
      applyFace();
      scheduleFinish();
    }
  }
}
