/*
 * Contract for sending an MTOP request data object and getting back the business result object.
 */
package com.cyrarex.etaotv.biz.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * MTOP接口调用
 */
public interface MTOPInvoker {

	public IMTOPDataObject invokeMTOPInter(IMTOPDataObject request);
}
