/*
 * Fills the member menu list of Order and performs each row's action when its button is pressed.
 * The rows come from host.buildMenuItems once at construction, each a map with an image, text and
 * button label. Each button is tagged with its row position, and onClick picks the action from
 * that tag: submit an order request, query remaining days, show the member notes, or show the
 * customer service number.
 */
package com.ixdatro.ys_lmgj.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdatro.ys_lmgj.R;
import com.ixdatro.ys_lmgj.utils.PhoneUtils;
import com.ixdatro.ys_lmgj.utils.PrefsHelper;
import com.ixdatro.ys_lmgj.utils.WebServiceThread;

import java.util.List;
import java.util.Map;

/**
 * 会员菜单（Order）：订购会员、剩余日期、会员说明、客服电话。每行的按钮（flag）执行该行的操作。
 */
class MenuAdapter extends BaseAdapter implements View.OnClickListener {

	final Order host;
	private final Context context;
	private final List items;

	MenuAdapter(Order host, Context context) {
		this.host = host;
		this.context = context;
		// Built once; the adapter never reloads it, so the row count stays fixed.
		this.items = host.buildMenuItems();
		// onClick reads host.prefs, so the adapter must be constructed before any button can be
		// pressed.
		host.prefs = PrefsHelper.getInstance(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; only a missing view is inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_item, null);
		}
		Map item = (Map) items.get(position);
		((ImageView) convertView.findViewById(R.id.menu_img)).setImageResource((Integer) item.get("img"));
		((TextView) convertView.findViewById(R.id.menu_content)).setText((CharSequence) item.get("content"));
		Button flag = (Button) convertView.findViewById(R.id.menu_flag);
		flag.setText((CharSequence) item.get("flag"));
		// The tag is the row position, and onClick maps positions 0 to 3 to fixed actions, so
		// buildMenuItems must list the rows in that order.
		flag.setTag(position);
		flag.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		switch ((Integer) v.getTag()) {
		case 0:
			// 订购：向服务器提交订购请求（SetUserCharging）；会员权限仍只由服务器的 GetUserCharging 答复决定
			new WebServiceThread(context, 5, host.prefs.getString("simImsi")).start();
			Toast.makeText(context, "订购请求已提交，开通后即可使用会员功能", Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// 查询剩余天数（GetUserDate），答复由 utils.MessageHandler 以对话框显示
			PhoneUtils.remindState = 1;
			// Type 6 is the remaining-days query, sent with the same IMSI.
			new WebServiceThread(context, 6, host.prefs.getString("simImsi")).start();
			break;
		case 2:
			PhoneUtils.showDialog(context, context.getString(R.string.hy_instruction),
					"会员可使用来电弹出框中的全部回复按钮。会员剩余天数可在“剩余日期”中查询，如有疑问请咨询客服。",
					context.getString(R.string.queding), null, 20, R.drawable.yslog, null);
			break;
		case 3:
			PhoneUtils.showDialog(context,
					context.getString(R.string.kefu_phone),
					context.getString(R.string.kefu_time),
					context.getString(R.string.queding), context.getString(R.string.quxiao), 6, R.drawable.yslog,
					null);
			break;
		}
	}
}
