/*
 * Empty type for a nested feed result; it declares no fields and only implements IMTOPDataObject.
 */
package com.cyrarex.etaotv.biz.result;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopIdataClientNewfeedListResponseDataIdataResultResult
		implements IMTOPDataObject {
}
