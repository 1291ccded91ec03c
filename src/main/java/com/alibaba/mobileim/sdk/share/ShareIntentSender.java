/*
 * Starts a fixed activity in another app's package and passes it the caller's bundle plus four
 * fixed extras. The extras are the sender tag, the caller's package name, an SDK version, and an
 * MD5 hex checksum of package name followed by from. send returns true only when startActivity did
 * not throw ActivityNotFoundException.
 */
package com.alibaba.mobileim.sdk.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ShareIntentSender {
	
	private static final String TAG = ShareIntentSender.class.getSimpleName();
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5',
		'6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	
	/**
	 * Returns false at once for a null context or an empty from. The caller's bundle is added
	 * first, so the four fixed extras replace any same-named keys in it. Exceptions from
	 * startActivity other than ActivityNotFoundException propagate.
	 */
	public static boolean send(Context context, String from, Bundle paramBundle, int version){
		boolean result = false;
		if(context == null || TextUtils.isEmpty(from)){
			Log.w(TAG, "send fail, invalid arguments");
			return result;
		}
		
		Intent intent = new Intent();
		intent.setClassName("com.alibaba.mobileim", "com.alibaba.mobileim.ui.sharereceive.ThridAppShareReceiveActivity");
		if(paramBundle != null){
			intent.putExtras(paramBundle);
		}
		intent.putExtra("message_from", from);
		intent.putExtra("message_packagename", context.getPackageName());
		intent.putExtra("message_sdk_version", version);
		intent.putExtra("message_check_sum", buildCheckSum(context.getPackageName(), from));
		// If the receiving activity already exists, bring it to the front
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		try {
			context.startActivity(intent);
			result = true;
		} catch (ActivityNotFoundException e) {
			Log.w(TAG, e);
		}
		return result;
	}
	
	/**
	 * The hashed string is the package name followed by from, e.g. "com.x" and "abc" hash
	 * "com.xabc".
	 */
	private static String buildCheckSum(String packageName, String from){
		StringBuffer buffer = new StringBuffer();
		if(packageName != null){
			buffer.append(packageName);
		}
		buffer.append(from);
		return md5(packageName + from);
	}
	
	/**
	 * Returns null for null input or when MD5 is unavailable. getBytes uses the platform default
	 * charset.
	 */
	private static String md5(String toBeComputed) {
		if (toBeComputed != null) {
			String formalString = toBeComputed ;
			MessageDigest algorithm = null;
			try {
				algorithm = MessageDigest.getInstance("MD5");
				algorithm.reset();
				algorithm.update(formalString.getBytes());
				byte[] messageDigest = algorithm.digest();
				return toHex(messageDigest);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Each byte becomes two lowercase hex digits, high nibble first, e.g. 0x3C gives "3c", so a
	 * 16-byte digest gives 32 characters. Masking before the unsigned shift keeps the index in
	 * 0..15 for bytes of 0x80 and above.
	 */
	private static String toHex(byte[] bytes) {
		StringBuilder buffer = new StringBuilder(bytes.length * 2);

		for (int i = 0; i < bytes.length; i++) {
			buffer.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
			buffer.append(HEX_DIGITS[bytes[i] & 0x0f]);
		}
		return buffer.toString();
	}
	
}
