package mtopsdk.mtop.upload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

/**
 * Runs file uploads on its own pool, one task per file; a task leaves when it ends or is removed.
 */
public class FileUploadMgr {

    private static final String TAG = "mtopsdk.FileUploadMgr";
    private static final int POOL_SIZE = 2;

    private static final FileUploadMgr instance = new FileUploadMgr();

    private final Map<UploadFileInfo, FileUploadConnection> tasks = new ConcurrentHashMap<UploadFileInfo, FileUploadConnection>();
    private final Map<UploadFileInfo, Future<?>> futures = new ConcurrentHashMap<UploadFileInfo, Future<?>>();

    /** Keeps each upload's future, so that removing a task can cancel it. */
    private final ExecutorService uploadExecPool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>()) {
        @Override
        public Future<?> submit(Runnable task) {
            Future<?> future = super.submit(task);
            if (task instanceof FileUploadConnection) {
                UploadFileInfo info = ((FileUploadConnection) task).getFileInfo();
                if (tasks.containsKey(info)) {
                    futures.put(info, future);
                }
            }
            return future;
        }
    };

    private FileUploadMgr() {
    }

    public static FileUploadMgr getInstance() {
        return instance;
    }

    public ExecutorService getUploadExecPool() {
        return uploadExecPool;
    }

    /** Starts uploading the file; a file already being uploaded is not started twice. */
    public void addTask(UploadFileInfo fileInfo, FileUploadListener listener) {
        if (fileInfo == null || listener == null) {
            TBSdkLog.e(TAG, "fileInfo or listener is null");
            return;
        }
        FileUploadConnection connection = new FileUploadConnection(fileInfo, listener);
        if (tasks.putIfAbsent(fileInfo, connection) != null) {
            TBSdkLog.i(TAG, "file is already uploading: " + fileInfo);
            return;
        }
        connection.upload();
    }

    /** Drops the file's task; an upload still waiting in the pool does not start. */
    public void removeTask(UploadFileInfo fileInfo) {
        if (fileInfo == null) {
            return;
        }
        tasks.remove(fileInfo);
        Future<?> future = futures.remove(fileInfo);
        if (future != null) {
            future.cancel(false);
        }
    }
}
