/*
 * Background thread that checks PhoneUtils.isReady up to four times, 500 ms apart. It then builds
 * a request with mode, number, voice, content and a pass value, and hands it with
 * PhoneUtils.testSoapAction to a transport created from the stored URL. The reply is only logged,
 * and every exception is printed and swallowed, so callers get no result.
 */
package com.ixdatro.ys_lmgj.utils;

import android.content.Context;
import android.util.Log;

import com.ixdatro.ys_lmgj.AppConfig;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

class SoapSendThread extends Thread {
	private Context context;
	private String number;
	private int voice;
	private int mode;
	private String content;

	public SoapSendThread(int mode, String number, int voice, String content, Context context) {
		super();
		this.number = number;
		this.voice = voice;
		this.context = context;
		this.content = content;
		this.mode = mode;
	}

	@Override
	public void run() {
		int num = 1;

		// The "url" setting falls back to the first entry of AppConfig.serviceUrls.
		String url = PhoneUtils.settings.getString("url", AppConfig.serviceUrls[0]);

		// Poll up to four times, half a second apart, until ready
		while (num <= 4) {
			Log.i("SysCheck", "click" + num);
			// After four failed checks, about two seconds, the loop ends and the request goes
			// ahead anyway.
			if (PhoneUtils.isReady(context))
				break;
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			num++;
		}

		org.a.b.a transport = new org.a.b.a(url);
		transport.d = true;

		org.a.a.h request = new org.a.a.h("http://tempuri.org/", "test");
		org.a.a.j envelope = new org.a.a.j(110);
		request.b("mode", mode);
		request.b("number", number);
		request.b("voice", voice);
		request.b("content", content);
		request.b("pass", "YOUR_PASS");
		envelope.p = false;
		envelope.b = transport;
		envelope.a(request);

		Log.i("SysCheck", "wap3");
		try {
			transport.a(PhoneUtils.testSoapAction, envelope);
			org.a.a.h anSer = (org.a.a.h) envelope.a;
			String result = (String) envelope.a();
			Log.i("SysCheck", "wap4" + "返回值" + result);

			Integer.toString(voice).equals(result);

		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
