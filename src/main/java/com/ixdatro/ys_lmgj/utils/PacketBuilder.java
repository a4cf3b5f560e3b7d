/*
 * Builds the fixed 51-byte request packet and converts ints to and from 4-byte arrays. In order,
 * the packet holds a length of 20 plus the content length, type 1, sendNo, the content length, the
 * content bytes, the user number (eleven zeros when unset) and the action.
 */
package com.ixdatro.ys_lmgj.utils;

import android.content.Context;

/**
 * 数据包打造工厂
 */
public class PacketBuilder {
	public static int sequence = 0;
	
	// 交互协议包
	public static byte[] buildPacket(String content,int action,int sendNo,Context context) {
		
		// Offsets count content.length() characters as bytes, so the content must be single-byte
		// text. With an 11-byte number, the 31 header and trailer bytes leave room for at most 20
		// content bytes; anything longer makes arraycopy throw.
		byte[] packsBuffer = new byte[51];
		
		// 包长度
		byte[] contentLen = intToBytes(20 + content.length());
		System.arraycopy(contentLen, 0, packsBuffer, 0, contentLen.length);
		
		// 报文类别
		byte[] b = intToBytes(1);
		System.arraycopy(b, 0, packsBuffer, 4, b.length);
		
		// sendNo发送号码
		b = intToBytes(sendNo);
		System.arraycopy(b, 0, packsBuffer, 8, b.length);
		
		// content长度
		b = intToBytes(content.length());
		System.arraycopy(b, 0, packsBuffer, 12, b.length);
		
		// content
		System.arraycopy(content.getBytes(), 0, packsBuffer, 16, content.length());
		
		// 用户号码，未设置时填充0
		PrefsHelper	preferences =PrefsHelper.getInstance(context);
				String number;
				// An empty stored userNumber is replaced by eleven '0' characters.
				if("".equals(preferences.getString("userNumber"))){
					number ="00000000000";
				}else{number =preferences.getString("userNumber");}
		byte[] recvid = number.getBytes();
		System.arraycopy(recvid, 0, packsBuffer, 16 + content.length(), recvid.length);
		
		// action
		b = intToBytes(action);
		System.arraycopy(b, 0, packsBuffer, 16 + content.length() + recvid.length, b.length);
		
		return packsBuffer;
	}
	
	// 四字节byte转int
	public static int bytesToInt(byte[] bytes) {
		// Reads bytes[0] as the most significant byte, so {0,0,0,20} gives 20.
		return ((bytes[3] & 0xFF) | (bytes[2] & 0xFF) << 8 | (bytes[1] & 0xFF) << 16 | (bytes[0] & 0xFF) << 24);
	}
	
	// int转四字节byte
	public static byte[] intToBytes(int value) {
		byte[] targets = new byte[4];
		// Writes the least significant byte first, so 20 becomes {20,0,0,0}.
		targets[0] = (byte) (value & 0xFF);
		targets[1] = (byte) (value >> 8 & 0xFF);
		targets[2] = (byte) (value >> 16 & 0xFF);
		targets[3] = (byte) (value >> 24 & 0xFF);
		return targets;
	}
	
}
