/*
 * Plain holder of references to MainActivity's buttons, texts, panels, table and logo image, so
 * they are looked up once and reused. It has no logic and its fields start null, so the creator
 * must assign them before any are read.
 */
package com.ixdatro.ys_lmgj.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * 用 ViewHolder 模式来组织 View 组件
 */
public final class MainViewHolder {
	
	final MainActivity activity;
	
	public MainViewHolder(MainActivity activity) {
		this.activity = activity;
	}
	
	public Button firstActionButton, secondActionButton, thirdActionButton;
	
	public Button	toolButtonOne, 		toolButtonTwo,
					toolButtonThree, 	toolButtonFour,
					toolButtonFive, 	toolButtonSix,
					toolButtonSeven, 	toolButtonEight;
	
	public TextView
	
			titleText,
			
			summaryText,
			
			feedbackText;
	
	public Button addressButton;
	
	public LinearLayout
			
			bottomPanel,
			
			leftPanel,
			
			rightPanel;
	
	public TableLayout tableLayout;
	
	public ImageView logoImage;
	
}
