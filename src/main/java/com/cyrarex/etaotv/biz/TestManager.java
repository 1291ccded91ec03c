/*
 * Static helper that returns the constant 1; the TestSipmple test calls it.
 */
package com.cyrarex.etaotv.biz;

public class TestManager {
	
	
	public static int a(){
        return 1;
   }

}
