/*
 * Checks for a newer app build and, when one is offered, downloads the package and starts its
 * installation. getInstance hands out one shared instance. setRun starts run() on a daemon thread,
 * which queries GetBaseUpdateListManager and posts the outcome to handler; handleMessage then
 * shows a dialog or a toast on the handler's thread. Accepting an update starts ApkDownload on
 * another daemon thread, which writes tao.apk, posts progress and one final result message, after
 * which handleMessage opens the installer. The need, updateURL, message, result and
 * isRunDownloadApk fields are shared between these threads and the UI, and result must be filled
 * by a check before a download runs.
 */
package com.cyrarex.etaotv.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.taobao.util.MemoryMgr;
import android.taobao.util.NetWork;
import android.taobao.util.TaoLog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrarex.etaotv.EtaoTvApplication;
import com.cyrarex.etaotv.R;
import com.cyrarex.etaotv.biz.Constants;
import com.cyrarex.etaotv.biz.mtop.update.manager.GetBaseUpdateListManager;
import com.cyrarex.etaotv.biz.mtop.update.resp.MtopAtlasGetBaseUpdateListResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;

/**
 * 自动更新
 */
public class AutoUpdate implements Runnable, Callback {
    /**
     * Created with this object as its callback, so handleMessage runs on the looper of the thread
     * that constructs the instance; that thread must have a looper, and every dialog here is shown
     * from it.
     */
    public Handler handler;
    /**
     * Always an ApkDownload; each tap on a download button starts it on a new Thread, so every
     * download shares this runnable and the outer fields.
     */
    public Runnable updateApkRunnable = null;
    private Context context;
    /**
     * Used here as the duration argument of the toasts; the connection timeout in ApkDownload uses
     * its own literal.
     */
    public static final int TIMEOUT = 5 * 1000;// 超时
    /**
     * Message what codes: UPDATEAPI carries the check result, UPDATEAPK the download result (arg1
     * 1 for success, 0 for failure), and UPDATEPRESENT asks for a progress refresh.
     */
    private static final int UPDATEAPI = 0;
    private static final int UPDATEAPK = 1;

    private static final int UPDATEPRESENT = 2;
    /**
     * Codes held in need. run() sets "1", "2", "0" or "-1", and setRun sets "-1" when offline;
     * handleMessage also branches on "3", "4" and "9", where "9" is the forced path that exits the
     * app when the update is declined or fails.
     */
    public static final String UPDATECODE_FAIL = "0";
    public static final String UPDATECODE_SUCCEED = "1";
    public static final String UPDATECODE_NOUPDATE = "2";
    public static final String UPDATECODE_PARAMETER_ERROR = "3";
    public static final String UPDATECODE_TTID_ERROR = "4";
    public static final String UPDATECODE_COERCE_SUCCED = "9";
    /**
     * Reminder text from the latest check. It is reset to empty at the start of each check and
     * sent as the UPDATEAPI message obj for the dialog body.
     */
    public String message;
    public String updateURL;
    private String need = UPDATECODE_FAIL; // 1是需要更新，2是已经是最新版本，0是出现异常
    /**
     * The shared instance. After destroy sets it to null, every dialog and toast method here tests
     * it and shows nothing.
     */
    private static AutoUpdate update = null;
    /**
     * While true, the no-update and failure results stay silent; handleMessage sets it back to
     * true after every check result.
     */
    private boolean isAuto = true;
    private AlertDialog updateProgressDialog;
    /**
     * Path the last download was written to, either the external storage root or the app files
     * dir; openFile hands this file to the installer.
     */
    private String currentTempFilePath = "";

    /**
     * Latest check response; ApkDownload reads the expected package size from it. When it is null
     * the download throws and is reported as failed through its catch block.
     */
    private MtopAtlasGetBaseUpdateListResponseData result = null;
    /**
     * Makes setRun ignore further calls until handleMessage receives the UPDATEAPI result and
     * clears it.
     */
    private boolean updating = false;

    private volatile boolean isRunDownloadApk = false;// 标识当前的apk下载是否继续执行，当点击取消下载按钮，或是取消下载任务的dialog都会导致这里的置为false；
                                             // 当apk下载任务结束，无论是下载失败，还是下载成功，这个都置为false
    private LayoutInflater inflater;
    private View progressBarLayout;
    /**
     * Written by the download thread and read by handleMessage on each UPDATEPRESENT message.
     */
    private int updatePercent = 0;// 当前的down到了多大；
    /**
     * pb1 and tvUpdatePercent point into the progressBarLayout that is inflated when a download
     * button is tapped; they stay null until then, which handleMessage checks before using them.
     */
    private ProgressBar pb1 = null;
    private TextView tvUpdatePercent = null;

    /**
     * Protected so that callers go through getInstance; because the handler is bound here,
     * construct the instance on a thread that has a looper.
     */
    protected AutoUpdate(Context context) {
        this.context = context;
        handler = new Handler(this);
        updateApkRunnable = new ApkDownload();
    }

    /**
     * Creates the instance on the first call and swaps in the given context on every call, so
     * dialogs use the most recent caller's context. It is synchronized so that two concurrent
     * first calls cannot create two instances.
     */
    public synchronized static AutoUpdate getInstance(final Context context) {
        if (update == null) {
            update = new AutoUpdate(context);
        }
        update.setContext(context);
        return update;
    }

    /**
     * Runs the same query as run(), but synchronously on the caller's thread and without changing
     * any field.
     */
    public MtopAtlasGetBaseUpdateListResponseData checkUpdate() {
        return GetBaseUpdateListManager.getInstance().checkUpdate();
    }

    /**
     * Body of the check thread started by setRun. Whatever happens, the finally block posts
     * exactly one UPDATEAPI message, and that message is what clears updating again.
     */
    @Override
    public void run() {
        try {
            result = GetBaseUpdateListManager.getInstance().checkUpdate();
            message = "";
            // A null response counts as failure ("0"), while a thrown exception gives "-1";
            // handleMessage treats both alike and reports them only when isAuto is false.
            if (result != null) {
                if (result.isHasAvailableUpdate()) {
                    // updateURL changes only when an update is offered, so after a no-update
                    // result it keeps its previous value.
                    updateURL = result.getUpdateInfo().getUrl();
                    message = result.getRemindInfo();
                    need = UPDATECODE_SUCCEED;
                } else {
                    need = UPDATECODE_NOUPDATE;
                }
            } else {
                need = UPDATECODE_FAIL;
            }

        } catch (Exception e) {
            need = "-1";
        } finally {
            Message mg = new Message();
            mg.what = UPDATEAPI;
            mg.obj = message;
            handler.sendMessage(mg);
        }
    }

    /**
     * Shows a centred toast through the application context. When need is "9" it then calls
     * doExit, which finishes every recorded activity.
     */
    private void showErrorMessage(String str) {
        if (update != null) {
            {
                Toast toast = Toast.makeText(EtaoTvApplication.context(), str, TIMEOUT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            if (need.equals(UPDATECODE_COERCE_SUCCED)) {
                doExit();
            }
        }
    }

    /**
     * Optional-update dialog. The download button builds the progress view, starts ApkDownload and
     * shows the progress dialog. Cancelling or backing out calls showTaobaoUpdateNotifiy, which
     * does nothing, so the app keeps running.
     */
    private void showSuccessMessage(String msg) {
        if (update != null) {
            Builder dialgoB = null;
            dialgoB = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                                                      .setPositiveButton("下载", new OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface arg0, int arg1) {
                                                              try {
                                                                  // The progress view is built before the thread
                                                                  // starts, so the first progress messages from the
                                                                  // download thread already find pb1 and
                                                                  // tvUpdatePercent in handleMessage.
                                                                  inflater = LayoutInflater.from(context);
                                                                  progressBarLayout = inflater.inflate(
                                                                      R.layout.update_coerce, null);
                                                                  pb1 = (ProgressBar) progressBarLayout
                                                                      .findViewById(R.id.pb1);
                                                                  tvUpdatePercent = (TextView) progressBarLayout
                                                                      .findViewById(R.id.tvUpdatePercent);
                                                                  tvUpdatePercent.setText("0%");
                                                                  pb1.setProgress(0);
                                                                  // A fresh daemon thread for each tap, so it does not
                                                                  // keep the process alive on its own.
                                                                  Thread thread_GetData = new Thread(updateApkRunnable);
                                                                  thread_GetData.setDaemon(true);
                                                                  thread_GetData.start();
                                                                  showUpdateProgressDlg();
                                                              } catch (Exception e) {
                                                                  showErrorMessage("下载失败");
                                                                  e.printStackTrace();
                                                              }
                                                          }

                                                      })
                                                      .setNegativeButton("取消", new OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface arg0, int arg1) {
                                                              showTaobaoUpdateNotifiy();
                                                          }
                                                      });
            dialgoB.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    showTaobaoUpdateNotifiy();
                }
            });
            dialgoB.show();

        }
    }

    /**
     * Forced-update dialog. It uses the same download path as showSuccessMessage, but both the
     * cancel button and backing out call doExit.
     */
    private void showCoerceUpdate(String msg) {
        if (update != null) {
            Builder dialgoB = null;
            dialgoB = new AlertDialog.Builder(context).setTitle("提示").setMessage(msg)
                                                      .setPositiveButton("确定", new OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface arg0, int arg1) {
                                                              try {
                                                                  inflater = LayoutInflater.from(context);
                                                                  progressBarLayout = inflater.inflate(
                                                                      R.layout.update_coerce, null);
                                                                  pb1 = (ProgressBar) progressBarLayout
                                                                      .findViewById(R.id.pb1);
                                                                  tvUpdatePercent = (TextView) progressBarLayout
                                                                      .findViewById(R.id.tvUpdatePercent);
                                                                  tvUpdatePercent.setText("0%");
                                                                  pb1.setProgress(0);
                                                                  Thread thread_GetData = new Thread(updateApkRunnable);
                                                                  thread_GetData.setDaemon(true);
                                                                  thread_GetData.start();
                                                                  showUpdateProgressDlg();
                                                              } catch (Exception e) {
                                                                  showErrorMessage("下载失败");
                                                                  e.printStackTrace();
                                                              }
                                                          }

                                                      })
                                                      .setNegativeButton("取消", new OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface arg0, int arg1) {
                                                              doExit();
                                                          }
                                                      });
            dialgoB.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    doExit();
                }
            });
            dialgoB.show();

        }
    }

    /**
     * 打开已下载的安装包
     */
    private void openFile(String strFileName) {
        // Asks the system to view the file as an Android package, which starts the installer, and
        // then finishes every recorded activity.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(strFileName)), "application/vnd.android.package-archive");
        context.startActivity(intent);
        doExit();
    }

    /**
     * Pass false before setRun for a check the user started, so that no-update and failure results
     * are shown as well.
     */
    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
    }

    /**
     * Starts one check at a time. With a network, the old tao.apk is deleted first, then run()
     * goes onto a daemon thread. Without a network, need becomes "-1" and an empty Message is
     * sent; its what defaults to 0, which is UPDATEAPI, so handleMessage reports the failure and
     * clears updating.
     */
    public synchronized void setRun() {
        if (!updating) {
            updating = true;
            if (NetWork.isNetworkAvailable(context)) {
                deleteFile();
                // Kept so that isUpdateRunning can tell whether the check is still going.
                updateThread = new Thread(this);
                updateThread.setDaemon(true);
                updateThread.start();
            } else {
                need = "-1";
                Message mg = new Message();
                handler.sendMessage(mg);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Progress refresh; it is skipped when no progress view has been inflated yet.
        if (msg.what == UPDATEPRESENT) {
            if (pb1 != null) {
                pb1.setProgress(updatePercent);
                if (tvUpdatePercent != null) {
                    tvUpdatePercent.setText(updatePercent + "%");
                }
            }
        }
        // The first matching branch wins. For example, with isAuto true and need "2" nothing
        // matches, so an automatic check that finds no update stays silent.
        if (msg.what == UPDATEAPI) {
            updating = false;

            if (!isAuto && need.equals(UPDATECODE_NOUPDATE)) {
                showErrorMessage(context.getResources().getString(R.string.notice_noupdate));
            } else if (need.equals(UPDATECODE_SUCCEED)) {
                // URLUtil.isNetworkUrl accepts only http and https URLs, so other URLs get an
                // error toast instead of a dialog.
                if (!URLUtil.isNetworkUrl(updateURL)) {
                    showErrorMessage("错误的URL");
                } else {

                    showSuccessMessage((String) msg.obj);
                }
            } else if (!isAuto && (need.equals("-1") || need.equals(UPDATECODE_FAIL))) {
                showErrorMessage(context.getResources().getString(R.string.notice_errorupdate));
            }

            else if (need.equals(UPDATECODE_COERCE_SUCCED)) {
                if (!URLUtil.isNetworkUrl(updateURL)) {
                    showErrorMessage("错误的URL");
                } else {

                    showCoerceUpdate((String) msg.obj);
                }
            }

            else if (!isAuto && need.equals(UPDATECODE_PARAMETER_ERROR)) {
                showErrorMessage(context.getResources().getString(R.string.notice_errorupdate));
            } else if (!isAuto && need.equals(UPDATECODE_TTID_ERROR)) {
                showErrorMessage(context.getResources().getString(R.string.notice_errorupdate));
            } else if (!isAuto) {
                showErrorMessage(context.getResources().getString(R.string.notice_errorupdate));
            }
            // Reset after every check result, so the next check is automatic unless
            // setIsAuto(false) is called again.
            isAuto = true;
        }
        // 新开线程下载更新后apk
        else if (msg.what == UPDATEAPK) {
            // The progress dialog is closed and the running flag cleared whatever the result. On
            // success, the forced path opens the installer at once, while the optional path asks
            // first through openApk.
            closeUpdateProgressDlg();
            isRunDownloadApk = false;
            if (msg.arg1 == 1) {
                if (need.equals(UPDATECODE_COERCE_SUCCED)) {
                    openFile(currentTempFilePath);
                }

                else
                    openApk();
            } else
                showErrorMessage(context.getResources().getString(R.string.notice_errorupdate));
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * Removes tao.apk from the single place matching the current storage state: the external
     * storage root when it is mounted, otherwise the app files dir. When external storage is
     * mounted, a copy in the files dir is left in place.
     */
    public void deleteFile() {
        File myFile;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            myFile = new File(Environment.getExternalStorageDirectory() + "/tao.apk");
            if (myFile.exists()) {
                myFile.delete();
            }
        } else {
            myFile = new File(context.getFilesDir() + "/tao.apk");
            if (myFile.exists()) {
                myFile.delete();
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Stops any running download after its current chunk and drops the shared instance, so the
     * next getInstance builds a new one. Threads that are already running keep this object.
     */
    public void destroy() {
        isRunDownloadApk = false;
        update = null;
    }

    /**
     * Asks the user before installing a finished optional download. The cancel button leaves the
     * downloaded file in place.
     */
    private void openApk() {
        if (update != null) {
            Builder dialgoB = null;
            dialgoB = new AlertDialog.Builder(context).setTitle("提示").setMessage("更新已完成，请确认立即安装。")
                                                      .setPositiveButton("确定", new OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface arg0, int arg1) {
                                                              try {
                                                                  openFile(currentTempFilePath);
                                                              } catch (Exception e) {
                                                                  showErrorMessage("打开安装包失败");
                                                                  e.printStackTrace();
                                                              }
                                                          }

                                                      })
                                                      .setNegativeButton("取消", new OnClickListener() {
                                                          @Override
                                                          public void onClick(DialogInterface arg0, int arg1) {

                                                          }
                                                      });
            dialgoB.create().setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {

                }
            });
            dialgoB.show();

        }
    }

    /**
     * 关闭更新进度框并结束所有已记录的Activity
     */
    private void doExit() {
        // The progress dialog is dismissed before the activities are finished.
        closeUpdateProgressDlg();
        Enumeration<Activity> emu = EtaoTvApplication.hashActivity.elements();
        while (emu.hasMoreElements()) {
            Activity ac = emu.nextElement();
            ac.finish();
        }

        // Cleared after finishing, so a later call does not finish the same activities again.
        EtaoTvApplication.hashActivity.clear();

    }

    private void showTaobaoUpdateNotifiy() {

    }

    /**
     * True only while ApkDownload is copying; it is cleared by the progress dialog's cancel, by
     * destroy and by handleMessage on the UPDATEAPK result.
     */
    public boolean getisRunDownloadApk() {
        return isRunDownloadApk;
    }

    /**
     * Download thread body. It checks the URL, picks where to store tao.apk from the free space,
     * copies the response in 2 KB chunks while posting progress, and reports the outcome with one
     * UPDATEAPK message unless it stops early.
     */
    @SuppressWarnings("unused")
    public class ApkDownload implements Runnable {
        @Override
        public void run() {
            if (!URLUtil.isNetworkUrl(updateURL)) {
                Toast toast = Toast.makeText(EtaoTvApplication.context(), "", TIMEOUT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.setText("错误的URL");
                toast.show();
            } else {
                int apksize = 0;
                int tempApkSize = 0;
                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream myTempFile = null;
                try {
                    // Set before connecting, so a cancel that clears it is seen by the copy loop.
                    isRunDownloadApk = true;
                    URL myURL = new URL(updateURL);
                    TaoLog.Logi("Update", updateURL);
                    conn = (HttpURLConnection) myURL.openConnection();
                    conn.setConnectTimeout(5000);
                    conn.connect();
                    // HttpURLConnection gives -1 when the server sends no length; success needs
                    // tempApkSize to equal this value, so such a download is reported as failed.
                    apksize = conn.getContentLength();

                    is = conn.getInputStream();
                    if (is == null) {
                        throw new RuntimeException("stream is null");
                    } else {
                        String fileName = "/tao.apk";
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            // External storage is used when it has more free bytes than the size
                            // reported by the check, otherwise the files dir if it has at least
                            // that many. For example, with a size of "20000000", 5 MB free on
                            // external storage and 50 MB internally, the file goes to the files
                            // dir; with only 5 MB internally as well, an error toast is posted and
                            // the thread returns. A size string that is not a number throws and is
                            // reported as a failure by the catch block.
                            if (MemoryMgr.getAvailableExternalMemorySize() > Long.parseLong(result.getUpdateInfo()
                                                                                                  .getSize())) {
                                currentTempFilePath = Environment.getExternalStorageDirectory() + fileName;
                                File mytmpFile = new File(currentTempFilePath);
                                myTempFile = new FileOutputStream(mytmpFile);
                            } else {
                                if (MemoryMgr.getAvailableInternalMemorySize() < Long.parseLong(result.getUpdateInfo()
                                                                                                      .getSize())) {
                                    String error = "抱歉，您的手机存储空间不够，请清理存储空间后重新下载！";

                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            showErrorMessage(error);
                                        }
                                    });
                                    // Returning here sends no UPDATEAPK message; the finally block
                                    // still closes the stream and the connection.
                                    return;
                                } else {

                                    currentTempFilePath = context.getFilesDir() + fileName;
                                    // openFileOutput takes a bare file name, so the leading slash
                                    // is cut off.
                                    myTempFile = context.openFileOutput(fileName.substring(1), Context.MODE_WORLD_READABLE);
                                }
                            }
                        } else {
                            if (MemoryMgr.getAvailableInternalMemorySize() < Long.parseLong(result.getUpdateInfo()
                                                                                                  .getSize())) {
                                String error = "抱歉，您的手机存储空间不够，请清理存储空间后重新下载！";
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showErrorMessage(error);
                                    }
                                });
                                return;
                            } else {
                                currentTempFilePath = context.getFilesDir() + fileName;
                                myTempFile = context.openFileOutput(fileName.substring(1), Context.MODE_WORLD_READABLE);
                            }
                        }

                        byte buf[] = new byte[1024 * 2];
                        int numread = 0;
                        boolean flag = true;
                        while (flag) {
                            numread = is.read(buf);

                            // A read of 0 or -1 ends the copy.
                            if (numread <= 0) {
                                break;
                            }
                            myTempFile.write(buf, 0, numread);
                            tempApkSize += numread;
                            // The percentage is recomputed and a refresh is posted for every
                            // chunk.
                            updatePercent = Constants.percent(tempApkSize, apksize);
                            TaoLog.Logi("Update", "tempApkSize" + tempApkSize + " , whole size " + apksize);
                            handler.sendEmptyMessage(UPDATEPRESENT);
                            // Stops after the current chunk once isRunDownloadApk has been cleared
                            // by a cancel or by destroy.
                            if (flag && isRunDownloadApk) {

                            } else {
                                break;
                            }
                        }

                        // A cancelled download returns without any UPDATEAPK message. The partial
                        // file stays at currentTempFilePath until deleteFile runs before the next
                        // check.
                        if (!isRunDownloadApk) {
                            return;
                        }
                        // readable for the installer, writable by this app alone
                        Constants.chmod("644", currentTempFilePath);
                    }
                } catch (Exception e) {
                    // Any failure, including a missing result or a bad size string, is reported
                    // with arg1 0 and returns, so the size comparison below is skipped.
                    Message mg = new Message();
                    mg.what = UPDATEAPK;
                    mg.obj = message;
                    mg.arg1 = 0;
                    handler.sendMessage(mg);
                    return;
                } finally {
                    // The finally block runs on every exit path, including the early returns.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (myTempFile != null) {
                        try {
                            myTempFile.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Success only when the bytes copied equal the content length; a shorter body or
                // an unknown length gives arg1 0.
                if (tempApkSize == apksize) {

                    Message mg = new Message();
                    mg.what = UPDATEAPK;
                    mg.obj = message;
                    mg.arg1 = 1;
                    handler.sendMessage(mg);

                } else {

                    Message mg = new Message();
                    mg.what = UPDATEAPK;
                    mg.obj = message;
                    mg.arg1 = 0;
                    handler.sendMessage(mg);
                }
            }
        }
    }

    public int getUpdatePercent() {
        return updatePercent;
    }

    /**
     * Shows the progress view inflated by the download button, so it must be called after
     * progressBarLayout is set. Its cancel button and backing out both only clear
     * isRunDownloadApk; the download thread notices after its current chunk.
     */
    public void showUpdateProgressDlg() {

        AlertDialog.Builder progressDialogBuilder = new AlertDialog.Builder(context);
        progressDialogBuilder.setTitle("更新");
        progressDialogBuilder.setView(progressBarLayout);
        progressDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
                isRunDownloadApk = false;

            }
        });

        progressDialogBuilder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isRunDownloadApk = false;
            }
        });

        updateProgressDialog = progressDialogBuilder.show();

    }

    /**
     * Later calls do nothing once the reference has been cleared.
     */
    public void closeUpdateProgressDlg() {
        if (updateProgressDialog != null) {
            updateProgressDialog.dismiss();
            updateProgressDialog = null;
        }
    }

    public void onMyDestroy() {

        // Switches the shared instance to the application context.
        update.setContext(EtaoTvApplication.context());
    }

    private Thread updateThread = null;

    /**
     * Reports only the check thread started by setRun; a running download shows instead through
     * getisRunDownloadApk.
     */
    public boolean isUpdateRunning() {
        if (updateThread != null) {
            return updateThread.isAlive();
        }
        return false;
    }
}
