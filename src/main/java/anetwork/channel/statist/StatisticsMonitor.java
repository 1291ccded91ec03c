/*
 * Callbacks that a network request reports to as it moves through its stages: session start and
 * connect, DNS, write, response code, data chunks and the end of data, and finish. It also reports
 * timeouts, exceptions and degrade events. Only onDegrade returns a value.
 */
package anetwork.channel.statist;

import anetwork.channel.entity.DefaultFinishEvent;

import java.net.URL;
import java.util.List;
import java.util.Map;

import org.android.spdy.SuperviseData;

public interface StatisticsMonitor {

    public void onSessionStarted(long startTime);

    public void onSessionConnected(long connectTime);

    public void onStarted();

    public void onDnsed();

    public void onConnected();

    public void onPosted();//write

    public void onResponseCode(int code, Map<String, List<String>> headers);

    public void onDataFirstReceiveed();//firstData

    /**
     * index, size and total describe one received chunk, and out holds its bytes, as
     * StatisticsMonitorImp copies them into a progress event.
     */
    public void onDataReceiveSize(int index, int size, int total, byte[] out);

    public void onDataFinished(long totalsize);

    public void onDisConnectioned();

    public void onFinish(DefaultFinishEvent event);

    public void onSocketTimeout(URL url);

    public void onConnectTimeout(URL url);

    public void onException(String msg);

    public boolean onDegrade(int code);

    public void onStaticsDataReceived(SuperviseData superviseData);
}
