package com.cyrarex.wanke.sdk.views.universalimageloader.cache.disc.naming;

/**
 * Generator for file names for cache (usually in file system).<br />
 * 〈文件的名称,通常是以文件系统来缓存〉<br/>
 * 
 */
public interface FileNameGenerator {

	/**
	 * Generates unique file name for image defined by URI
	 * 
	 * @param imageUri
	 *            Original image URI
	 * @return Unique file name
	 */
	public String generate(String imageUri);
}
