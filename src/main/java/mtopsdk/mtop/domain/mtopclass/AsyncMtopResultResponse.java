/*
 * Response object carrying an async result payload, exposed by a getData override that returns the
 * narrower payload type.
 */
package mtopsdk.mtop.domain.mtopclass;

import mtopsdk.mtop.domain.BaseOutDo;

public class AsyncMtopResultResponse extends BaseOutDo{
	private AsyncMtopResultResponseData data;

	@Override
	public AsyncMtopResultResponseData getData() {
		return data;
	}

	public void setData(AsyncMtopResultResponseData data) {
		this.data = data;
	}
	
	
}
