/*
 * Screen titled by R.string.fwdz that shows a ListView filled through MenuAdapter; both the back
 * arrow and the back key finish it. buildMenuItems builds four rows as maps from drawable and
 * string resources, keeps them in menuItems and also returns them.
 */
package com.ixdatro.ys_lmgj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Order extends Activity implements View.OnClickListener {
	private ViewGroup rootView;
    private ImageView backIcon;
    private TextView titleText;//标题栏
    private ListView menuList;//列表
    PrefsHelper prefs;
    private List menuItems;

    /**
     * Each call replaces menuItems with a new list, so repeated calls don't pile up rows; every
     * map uses the keys "img", "content" and "flag".
     */
    final List buildMenuItems() {
		menuItems = new ArrayList();
		Map tempdata1 = new HashMap();
		tempdata1.put("img", R.drawable.order);
		tempdata1.put("content", this.getResources().getText(R.string.dinggouhy));
		tempdata1.put("flag", this.getResources().getText(R.string.order));

		menuItems.add(tempdata1);

		Map tempdata2 = new HashMap();
		tempdata2.put("img", R.drawable.chaxu_mm);
		tempdata2.put("content", this.getResources().getText(R.string.shengyu_date));
		tempdata2.put("flag", this.getResources().getText(R.string.chaxun));
		menuItems.add(tempdata2);

		Map tempdata3 = new HashMap();
		tempdata3.put("img", R.drawable.order_next);
		tempdata3.put("content", this.getResources().getText(R.string.hy_instruction));
		tempdata3.put("flag", this.getResources().getText(R.string.chakan));
		menuItems.add(tempdata3);
		
		Map tempdata4 = new HashMap();
		tempdata4.put("img", R.drawable.kefu);
		tempdata4.put("content", this.getResources().getText(R.string.kefu_phone));
		tempdata4.put("flag", this.getResources().getText(R.string.zixun));
		menuItems.add(tempdata4);

		return menuItems;
	}
    @Override
    public void onClick(View v) {
		// Only the back arrow is handled; clicks from any other view do nothing.
		switch(v.getId()){
			case R.id.title_bar_back:  //返回
				this.finish();
				break;
		}
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater mInflater = getLayoutInflater();		
		rootView = (ViewGroup) mInflater.inflate(R.layout.order_mm, null);
		FrameLayout viewCreated = (FrameLayout) rootView.findViewById(R.id.created);	
		// 建立标题栏
		LinearLayout titleBar = (LinearLayout) mInflater.inflate(R.layout.common_fragment_title_bar, null);		
		titleText = (TextView) titleBar.findViewById(R.id.title_bar_title);
		backIcon = (ImageView) titleBar.findViewById(R.id.title_bar_back);
		backIcon.setOnClickListener(this);
		titleText.setText(R.string.fwdz);
		
		// 添加标题栏
		viewCreated.addView(titleBar);

		setContentView(rootView);
		menuList = (ListView) findViewById(R.id.listView_mm);//获得菜单列表 ListView对象
        //获得适配器对象 把数据对象和listView相绑定
        MenuAdapter ma = new MenuAdapter(this, this);
        menuList.setAdapter(ma);//设置菜单列表
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {   
    	// The back key finishes the activity, and the event is still passed on to super
    	// afterwards, as every other key is.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
