package com.ixdatro.ys_lmgj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of "#" and A-Z beside the contact list. Touching or sliding over it reports
 * the letter under the finger to the listener, once per change of letter.
 */
public class SideBar extends View
{
	private static final String[] letters = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };
	private OnValueSelectedListener listener;
	/** Index of the letter under the finger, -1 when the bar is not touched. */
	private int choose = -1;
	private Paint paint = new Paint();

	public SideBar(Context context)
	{
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnTouchingLetterChangedListener(OnValueSelectedListener listener)
	{
		this.listener = listener;
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		int singleHeight = height / letters.length;
		for (int i = 0; i < letters.length; i++)
		{
			this.paint.setAntiAlias(true);
			this.paint.setTextSize(singleHeight * 0.8F);
			if (i == this.choose)
				this.paint.setColor(Color.BLUE);
			else
				this.paint.setColor(Color.GRAY);
			float x = width / 2 - this.paint.measureText(letters[i]) / 2;
			float y = singleHeight * i + singleHeight;
			canvas.drawText(letters[i], x, y, this.paint);
		}
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		int index = (int)(event.getY() / getHeight() * letters.length);
		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.choose = -1;
			invalidate();
			break;
		default:
			if ((index != this.choose) && (index >= 0) && (index < letters.length))
			{
				this.choose = index;
				if (this.listener != null)
					this.listener.onValueSelected(letters[index]);
				invalidate();
			}
			break;
		}
		return true;
	}
}
