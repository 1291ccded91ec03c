/*
 * Declares no fields or methods, so it holds no purchase data.
 */
package com.cyrarex.etaotv.biz.mtop.feed.feeddetail.resp;

public class PurchaseDetailDO {

}
