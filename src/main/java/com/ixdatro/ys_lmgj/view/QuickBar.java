/*
 * Builds a popup bar of action items and shows it centred horizontally above or below an anchor
 * view. Callers add ItemState actions and then call show(). show() configures the static popup
 * window, rebuilds the item views, measures the content, picks a position and animation style, and
 * starts the rail animation. The window actually shown is the static popup field, not this
 * PopupWindow itself, so the most recently constructed QuickBar owns it and DismissTouchListener
 * closes that one.
 */
package com.ixdatro.ys_lmgj.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.ItemState;

import java.util.ArrayList;

public class QuickBar extends PopupWindow {

	/**
	 * Replaced by every constructor call; DismissTouchListener and show() both act on whichever
	 * instance is stored here.
	 */
	public static PopupWindow popup;
	
	private View anchor;
	private Context context;
	private View contentView;

	private WindowManager windowManager;
	private LayoutInflater inflater;

	/**
	 * Holds ItemState entries in insertion order; show() turns each one into a view.
	 */
	private ArrayList actions;

	private ViewGroup tracksLayout;
	private ImageView arrowDown;
	private ImageView arrowUp;

	private Animation animation;
	private int arrowMode;
	
	private boolean animate; 
	
	private Drawable backgroundDrawable = null;


	public QuickBar(View anchor) {
		super(anchor);

		this.anchor = anchor;

		// A separate window from this object; the interceptor, animation style, size and
		// background are applied only to it.
		popup = new PopupWindow (anchor.getContext()) ;

		popup.setTouchInterceptor (new DismissTouchListener (this)) ;
		context = anchor.getContext();

		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		actions = new ArrayList();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.quickbar, null);

		arrowDown = (ImageView) contentView.findViewById(R.id.arrow_down);
		arrowUp = (ImageView) contentView.findViewById(R.id.arrow_up);
	
		setContentView(contentView);

		animation = AnimationUtils.loadAnimation(context, R.anim.rail);
		// Replayed on the tracks layout at each show() while animate is true.
		animation.setInterpolator(new RailInterpolator(this));

		tracksLayout = (ViewGroup) contentView.findViewById(R.id.tracks);

		// 4: animation style chosen from the anchor position
		arrowMode = 4;
 		animate = true;
}

	/**
	 * Inflates one item row, fills in its icon and title, and makes the whole row clickable when a
	 * listener is given.
	 */
	private View createActionItem(String title, Drawable icon, View.OnClickListener listener) {
		LinearLayout container = (LinearLayout) inflater.inflate(R.layout.action_item, null);
		ImageView img = (ImageView) container.findViewById(R.id.icon);
		TextView text = (TextView) container.findViewById(R.id.title);


		if (img != null) {
			img.setImageDrawable(icon);
		}
		else {
			img.setVisibility(View.GONE);
		}


		if (text != null) {
			text.setText(title);
		}
		else {
			text.setOnClickListener(listener);			
		}

		if (listener != null) {
			container.setOnClickListener(listener);
		}

		return container;
	}

	private void applyAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		// Shifts the anchor centre left by half the arrow's measured width before comparing it
		// with screen quarters. E.g. on a 1080-wide screen, positions under 270 get the left style
		// and those between 270 and 810 get the centre style; all others get the right style,
		// including exactly 270.
		int arrowPos = requestedX - arrowUp.getMeasuredWidth()/2;

		// modes: 1 left, 2 right, 3 center, 4 by anchor position
		switch (arrowMode) {
		case 4:
			if (arrowPos < screenWidth/4) {
				popup.setAnimationStyle((onTop) ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopDownMenu_Left);
			}
			else if (arrowPos > screenWidth/4 && arrowPos < 3 * (screenWidth/4)) {
				popup.setAnimationStyle((onTop) ? R.style.Animations_PopDownMenu_Center : R.style.Animations_PopDownMenu_Center);					
			}
			else {
				popup.setAnimationStyle((onTop) ? R.style.Animations_PopDownMenu_Right : R.style.Animations_PopDownMenu_Right);					
			}
			
			break;
			
		case 1:
			popup.setAnimationStyle((onTop) ? R.style.Animations_PopDownMenu_Left : R.style.Animations_PopDownMenu_Left);
			break;
		
		case 2:
			popup.setAnimationStyle((onTop) ? R.style.Animations_PopDownMenu_Right : R.style.Animations_PopDownMenu_Right);
			break;
			
		case 3:
			popup.setAnimationStyle((onTop) ? R.style.Animations_PopDownMenu_Center : R.style.Animations_PopDownMenu_Center);
			break;
		}
	}
	private void addActionItems() {
		int i = 1;

		// a second show() starts again from the first child
		tracksLayout.removeViews(1, tracksLayout.getChildCount() - 1);
		// Items are inserted from index 1 in list order, after the kept first child; e.g. three
		// actions give the children [first, a, b, c] on every show().
		for (int index = 0; index < actions.size(); index++) {
			View container = createActionItem(((ItemState)actions.get(index)).getTitle(), ((ItemState)actions.get(index)).getIcon(), ((ItemState)actions.get(index)).getListener());

			container.setFocusable(true);
			container.setClickable(true);

			container.setId(((ItemState)actions.get(index)).getCode());

			tracksLayout.addView(container, i);
			
			i++;
		}
	}

	public void show() {
		prepareWindow();

		boolean onTop = true;

		int[] location = new int[2];

		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0], location[1]);
		anchorRect.right= (anchorRect.left + anchor.getWidth());
		anchorRect.bottom= (anchorRect.top + anchor.getHeight());

		addActionItems();

		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		int requestedX = 0;
		
		int rootWidth = contentView.getMeasuredWidth();
		int rootHeight = contentView.getMeasuredHeight();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		
		// Horizontal placement ignores the anchor: e.g. a 1080-wide screen and 600-wide content
		// give x 240.
		requestedX = (screenWidth - rootWidth) / 2;

		int windowTop = anchorRect.top - rootHeight;			

		// When there is not enough room above the anchor, the window goes below it: e.g. an anchor
		// top of 150 with content 400 tall places the window at the anchor's bottom, and onTop
		// becomes false.
		if (rootHeight > anchorRect.top) {
			windowTop = anchorRect.bottom;

			onTop = false;
		}

		// The anchor's centre, not requestedX, drives the choice of animation style.
		applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, requestedX, windowTop);
		
		if (animate) {
			tracksLayout.startAnimation(animation);
		}
	}
	
	/**
	 * 1 is left, 2 right, 3 centre and 4 by anchor position; any other value leaves the popup's
	 * previous animation style untouched.
	 */
	public void setArrowMode(int mode) {
		this.arrowMode = mode;
	}

	
	public void addAction(ItemState action) {
		actions.add(action);
	}
	 
	/**
	 * Configures the static popup before each show(): a background is always set, falling back to
	 * an empty BitmapDrawable, and the window is made touchable, focusable and outside-touchable,
	 * with wrap-content size and this bar's content.
	 */
	protected void prepareWindow() {

		if (contentView == null) {
			throw new IllegalStateException("需要为弹窗设置布局");
		}

		if (backgroundDrawable == null) {
			popup.setBackgroundDrawable(new BitmapDrawable());
		}
		else {
			popup.setBackgroundDrawable(backgroundDrawable);
		}

		popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(contentView);
}

}
