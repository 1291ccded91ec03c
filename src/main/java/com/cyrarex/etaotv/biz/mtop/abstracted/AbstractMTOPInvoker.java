/*
 * Template for synchronous MTOP calls. invokeMTOPInter converts the request object and sends it
 * through MtopProxy, using the network settings and context returned by overridable hooks. On
 * success the response is converted to the class from getResponseClass, then turned into the
 * result by analyseMTOPResponse. On failure the response is sorted into a session, network or
 * system exception; none of these is declared in a throws clause.
 */
package com.cyrarex.etaotv.biz.mtop.abstracted;

import android.content.Context;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.biz.mtop.MTOPInvoker;
import com.cyrarex.etaotv.biz.mtop.ex.MtopClassCaseException;
import com.cyrarex.etaotv.biz.mtop.ex.MtopNetworkErrorException;
import com.cyrarex.etaotv.biz.mtop.ex.MtopSessionInvalidException;
import com.cyrarex.etaotv.biz.mtop.ex.MtopSystemErrorException;

import mtopsdk.mtop.MtopProxy;
import mtopsdk.mtop.common.MtopNetworkProp;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopConvert;

public abstract class AbstractMTOPInvoker implements MTOPInvoker {

	protected final static int SYNC_INVOKE = 0; // 同步调用
	protected final static int ANSYNC_INVOKE = 1; // 异步调用

	@Override
	public IMTOPDataObject invokeMTOPInter(IMTOPDataObject request) {

		return doInvokeMTOPInter(request);

	}

	/**
	 * MTOP 同步请求调用
	 * 
	 * @param request
	 * @return
	 */
	private IMTOPDataObject doInvokeMTOPInter(IMTOPDataObject request) {

		MtopRequest mtopRequest = MtopConvert.inputDoToMtopRequest(request);

		MtopProxy mtopProxy = new MtopProxy(mtopRequest, getMtopNetworkProp(), getMtopContext(), null);

		MtopResponse response = mtopProxy.syncApiCall();

		// A missing response is reported as a system error.
		if (response == null) {
			throw new MtopSystemErrorException("response is null");
		}

		if (response.isApiSuccess()) {
			// 将MtopResponse转换为对应的输出类

			BaseOutDo outputDo = MtopConvert.mtopResponseToOutputDO(response, getResponseClass());

			// If the response cannot be converted to the expected output class, the null result is
			// reported as MtopClassCaseException.
			if (null == outputDo) {
				throw new MtopClassCaseException();
			}

			return analyseMTOPResponse(outputDo);

		} else {
			// The checks run in this order: session, then network, then system. If more than one
			// flag were set, the first match would win. Messages take the form "retCode::retMsg".
			if (response.isSessionInvalid()) { // session 失效
				throw new MtopSessionInvalidException(response.getRetCode() + "::" + response.getRetMsg());
			} else if (response.isNetworkError()) { // 网络错误
				throw new MtopNetworkErrorException(response.getRetCode() + "::" + response.getRetMsg());
			} else if (response.isSystemError()) { // 系统错误
				throw new MtopSystemErrorException(response.getRetCode() + "::" + response.getRetMsg());
			} else { // 异常错误
				// A failure that matches none of the flags still becomes a system error; the
				// "response status is null." prefix tells it apart.
				throw new MtopSystemErrorException("response status is null. " + response.getRetCode() + "::" + response.getRetMsg());
			}
		}
	}

	/**
	 * 获取对应输出的类类型
	 * 
	 * @return
	 */
	protected abstract Class<?> getResponseClass();

	/**
	 * 分析MTOP 接口返回的业务结果
	 * 
	 * @param baseDO
	 * @return
	 */
	protected abstract IMTOPDataObject analyseMTOPResponse(BaseOutDo baseDO);

	/**
	 * 获取mtop 网络请求实体
	 * 
	 * @return
	 */
	protected MtopNetworkProp getMtopNetworkProp() {
		// A new default prop is made for each call; override this to set interface-level switches.
		return new MtopNetworkProp(); // 可以设置一些接口级别的开关
	}

	protected Context getMtopContext() {
		// Override this to supply a different Context to MtopProxy.
		return EtaoTvApplication.context();
	}

	/**
	 * 获取调用方式
	 * 
	 * @return 默认返回SYNC_INVOKE
	 */
	protected Integer getInvokeMethod() {

		return SYNC_INVOKE;

	}

}
