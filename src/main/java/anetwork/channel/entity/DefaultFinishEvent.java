/*
 * Holds the final outcome of a request as a finish event: a code, a description looked up from
 * that code, and an opaque context that a caller can attach later.
 */
package anetwork.channel.entity;

import anetwork.channel.NetworkErrorConstant;
import anetwork.channel.NetworkEvent;

public class DefaultFinishEvent implements NetworkEvent.FinishEvent{
	
	public Object getContext() {
		return context;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	@Override
	public int getHttpCode(){
		return code;
	}
	
	@Override
	public String getDesc(){
		return desc;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
    public String toString() {
        return "DefaultFinishEvent [context=" + context + ", code=" + code
                + ", desc=" + desc + "]";
    }

	/**
	 * The description is looked up once, here. A later setCode leaves desc as it was unless
	 * setDesc is also called.
	 */
	public DefaultFinishEvent(int code){
		this.code = code;
		this.desc = NetworkErrorConstant.getErrMsg(code);
	}
	
	Object context;
	int code;
	String desc;
}
