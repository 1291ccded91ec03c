/*
 * Builds an RSA public key spec from text whose first line is the decimal modulus and whose second
 * line is the decimal exponent.
 */
package com.cyrarex.etaotv.biz.login.util;

import java.io.BufferedReader;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;

import mtopsdk.common.util.StringUtils;

public class DyClientRsaUtils {
	
	public static RSAPublicKeySpec getPubKey(String pubKey){
		
		RSAPublicKeySpec RSAParam = null; 
		if (StringUtils.isNotBlank(pubKey)) {
			BufferedReader br = new BufferedReader(new StringReader(pubKey));
			try {
				String readstr = br.readLine();
				BigInteger mypubkey_modulus = new BigInteger(readstr);
				 
				readstr = br.readLine();
				BigInteger mypubkey_exponent = new BigInteger(readstr);
				RSAParam = new RSAPublicKeySpec(mypubkey_modulus,
						mypubkey_exponent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return RSAParam;
	}
	
}
