/*
 * One shared manager. addTask wraps the file and listener in a FileUploadConnection and calls its
 * upload, and when such a connection is submitted to this pool, the overridden submit records its
 * future under the file. removeTask takes the future back out and cancels it. At most two uploads
 * run at once; the rest wait in an unbounded queue.
 */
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
    /**
     * Core and maximum size are both 2, so with the unbounded queue the pool never grows past two
     * threads.
     */
    private static final int POOL_SIZE = 2;

    private static final FileUploadMgr instance = new FileUploadMgr();

    /** file → its upload in the pool */
    private final Map<UploadFileInfo, Future<?>> tasks = new ConcurrentHashMap<UploadFileInfo, Future<?>>();

    /** Keeps each upload's future, so that removing a task can cancel it. */
    private final ExecutorService uploadExecPool = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>()) {
        @Override
        public Future<?> submit(Runnable task) {
            // Only this submit(Runnable) records futures. A task given to execute or another
            // submit overload is not kept and can't be removed.
            Future<?> future = super.submit(task);
            if (task instanceof FileUploadConnection) {
                // Keyed by the UploadFileInfo object, which has no equals or hashCode. removeTask
                // therefore needs the same instance, and submitting the same instance again
                // replaces its earlier future.
                tasks.put(((FileUploadConnection) task).getFileInfo(), future);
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

    /** Starts uploading the file; the listener is told how it goes. */
    public void addTask(UploadFileInfo fileInfo, FileUploadListener listener) {
        TBSdkLog.d(TAG, "addTask " + fileInfo);
        new FileUploadConnection(fileInfo, listener).upload();
    }

    /** Drops the file's task; an upload still waiting in the pool does not start. */
    public void removeTask(UploadFileInfo fileInfo) {
        // A null file, or one with no recorded future, does nothing.
        Future<?> future = fileInfo == null ? null : tasks.remove(fileInfo);
        if (future != null) {
            // false lets an upload already running go on; only one still queued is kept from
            // starting.
            future.cancel(false);
        }
    }
}
