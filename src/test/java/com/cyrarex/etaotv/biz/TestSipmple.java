/*
 * Android test case that calls TestManager.a() and prints the result without asserting anything.
 */
package com.cyrarex.etaotv.biz;

import android.test.AndroidTestCase;

public class TestSipmple  extends AndroidTestCase {
	
	public void testA() {
		int one = TestManager.a();
        System.out.println(one);
	}

}
