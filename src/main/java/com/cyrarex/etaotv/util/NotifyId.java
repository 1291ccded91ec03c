/*
 * Four distinct integer constants, 97 to 100, for notification ids.
 */
package com.cyrarex.etaotv.util;

public class NotifyId {
	public static final int TAOBAOUPDATA = 97;
	public static final int ALIPAYUPDATE = 98;
	public static final int WWMESSAGE = 99;
	public static final int SHIPPEDMESSAGE = 100;
}
