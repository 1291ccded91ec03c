package com.cyrarex.etaotv.biz.mtop;

/**
 * MTOP业务获取类
 */
public interface MtopManager {

}
