/*
 * Gets each frame's length and bytes and returns the result parsed from that frame.
 */
package android.taobao.apirequest;

/**
 * Told of each frame of a big-pipe answer; a result that is not an API success ends the read.
 */
public interface BigPipeListener {
	ApiResult onApiReceived(int length, byte[] frame);
}
