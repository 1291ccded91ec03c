/*
 * The starting code fills these fields. cancelled and future are volatile because the worker
 * thread reads them while another thread may cancel the call.
 */
package android.taobao.apirequest;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * Handle of one running legacy API call: what is needed to retry it (helper, property, listener)
 * and to cancel it (its connector and the worker's future).
 */
public class ApiID {

	public MTOPConnectorHelper m_mtopConnectorHelper;
	public ApiProperty m_apiProperty;
	// The listener and context of the call, so a retry answers that call.
	MultiTaskAsyncDataListener m_listener;
	Object m_apicontext;

	final ApiConnector connector;
	volatile Future<?> future;
	volatile boolean cancelled;

	ApiID(ApiConnector connector) {
		this.connector = connector;
	}

	/** The async task the gateway handed out for this call, or null. */
	public String getTaskId() {
		// Reads the taskid header from the property's output headers. The result is null when the
		// property, the header map or that header is absent.
		Map<String, String> out = m_apiProperty != null ? m_apiProperty.getOutputConnectionHeader() : null;
		return out != null ? out.get("taskid") : null;
	}
}
