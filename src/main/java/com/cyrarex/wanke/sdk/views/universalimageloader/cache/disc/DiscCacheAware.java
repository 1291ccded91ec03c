package com.cyrarex.wanke.sdk.views.universalimageloader.cache.disc;

import java.io.File;

/**
 * Base interface for disc cache<br />
 * 〈磁盘缓存的基类〉<br/>
 * 
 */
public interface DiscCacheAware {

	/**
	 * 从磁盘中获取到的图片
	 * 
	 * @param imageUri
	 * @return
	 */
	public File get(String imageUri);

	/**
	 * 根据它的名称将文件放到磁盘
	 * 
	 * @param imageUri
	 * @param result
	 */
	public void put(String imageUri, File result);

	/**
	 * 清空缓存
	 */
	public void clear();
}
