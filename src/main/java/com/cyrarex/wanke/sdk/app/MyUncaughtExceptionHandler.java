package com.cyrarex.wanke.sdk.app;

/**
 * 定义该类的目的可以捕获到所有未捕获到的异常
 * 
 *
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * 默认异常处理器
	 */
	Thread.UncaughtExceptionHandler defaultExceptionHandler = null;

	/**
	 * 构造器
	 */
	public MyUncaughtExceptionHandler() {
		// Captures whatever default handler is installed at construction time; every uncaught
		// exception is forwarded to it unchanged, or its stack trace printed when there was none.
		defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (defaultExceptionHandler != null) {
			defaultExceptionHandler.uncaughtException(thread, ex);
		} else {
			ex.printStackTrace();
		}
	}

	// 判断该类如何使用
	public static void main(String[] args) {
		// The handler is built before being installed, so it captures the previous default rather
		// than itself.
		Thread.setDefaultUncaughtExceptionHandler(new MyUncaughtExceptionHandler());
	}
}
