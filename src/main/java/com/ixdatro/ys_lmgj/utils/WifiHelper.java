/*
 * Wraps the WifiManager taken at construction to switch Wi-Fi on or off and to poll scan results
 * for a network name that starts with a given value.
 */
package com.ixdatro.ys_lmgj.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.List;

public class WifiHelper {

	private WifiManager wifiManager;
	private WifiInfo wifiInfo;
	private List scanResults;
	private ScanResult scanResult;
	private StringBuffer resultLog = new StringBuffer();

	public WifiHelper(Context mcontext) {
		wifiManager = (WifiManager) mcontext
				.getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
	}

	public void enableWifi() {
		// 如果wifi尚未开启，则开启
		if (!wifiManager.isWifiEnabled()) {
			Log.i("BaseService", "打开Wifi网卡");
			wifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * Runs up to times rounds of scan and check, waiting 500 ms after each miss; a times value of
	 * 0 or less returns false at once.
	 */
	public boolean findSsid(String targetSsid, int times) {
		int count = 0;
		if (resultLog != null) {
			resultLog = new StringBuffer();
		}
		while (count < times) {
			try {
				Log.i("BaseService", "扫描次数" + (count + 1));
				scan();
				scanResults = wifiManager.getScanResults();
				if (scanResults != null) {
					for (int j = 0; j < scanResults.size(); j++) {
						scanResult = (ScanResult) scanResults.get(j);
						try {
							if (scanResult.SSID != null) {
								// Compares the first eight characters of each SSID; shorter SSIDs
								// throw and are skipped by the empty catch, so only an
								// eight-character target can match.
								if (targetSsid.equals(scanResult.SSID.substring(
										0, 8))) {
									Log.i("BaseService", "扫描到");
									return true;
								}
							}
						} catch (Exception e) {

						}
					}
				}
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			count++;
		}
		Log.i("BaseService", "没有扫描到");
		return false;
	}

	public void disableWifi() {
		// 如果wifi尚未开启，直接返回
		if (wifiManager.isWifiEnabled()) {
			Log.i("BaseService", "关闭Wifi网卡");
			wifiManager.setWifiEnabled(false);
		}
	}

	public void scan() {
		// startScan only requests a scan, so results read right away may come from an earlier one.
		wifiManager.startScan();
		scanResults = wifiManager.getScanResults();
	}

}
