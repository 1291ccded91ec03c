/*
 * Three request priorities, from immediate to background.
 */
package anetwork.channel.entity;

public enum NetworkPriority {
	/**
	 * 该请求有较高优先级
	 */
	PRIORITY_IMM,
	
	/**
	 * 普通优先级
	 */
	PRIORITY_NOR,
	
	/**
	 * 非即时业务，放在最后后台发送
	 */
	PRIORITY_BG
}
