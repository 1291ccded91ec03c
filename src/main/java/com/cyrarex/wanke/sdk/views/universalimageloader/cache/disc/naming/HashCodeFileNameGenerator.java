package com.cyrarex.wanke.sdk.views.universalimageloader.cache.disc.naming;

/**
 * Names image file as image URI {@linkplain String#hashCode() hashcode}.<br />
 * 〈采用散列值得方法〉<br/>
 * 
 */
public class HashCodeFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		// Different URIs can share a hash code and thus a file name. Negative hashes give names
		// starting with '-'.
		return String.valueOf(imageUri.hashCode());
	}
}
