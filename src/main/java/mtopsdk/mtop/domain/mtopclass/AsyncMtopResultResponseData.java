/*
 * Plain data object for an asynchronous result: a string id plus two integer timing values, each
 * read and written through its getter and setter.
 */
package mtopsdk.mtop.domain.mtopclass;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class AsyncMtopResultResponseData implements IMTOPDataObject{
	/**
	 * Stays null until set, while both int fields default to zero.
	 */
	private String rtId;	//String				:ID标识
	private int tryTime;	//Number				:下次询问响应值间隔时间
	private int completeTime;//Number 			:请求完成时间
	
	public String getRtId() {
		return rtId;
	}
	public void setRtId(String rtId) {
		this.rtId = rtId;
	}
	public int getTryTime() {
		return tryTime;
	}
	public void setTryTime(int tryTime) {
		this.tryTime = tryTime;
	}
	public int getCompleteTime() {
		return completeTime;
	}
	public void setCompleteTime(int completeTime) {
		this.completeTime = completeTime;
	}
	
	
}
