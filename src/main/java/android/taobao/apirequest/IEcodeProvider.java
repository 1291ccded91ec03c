/*
 * A single-method supplier of the session's ecode string.
 */
package android.taobao.apirequest;

/** Gives the session's ecode, sent with APIs that need it. */
public interface IEcodeProvider {
	String getEcode();
}
