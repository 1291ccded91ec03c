package mtopsdk.mtop.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cyrarex.etaotv.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import mtopsdk.mtop.upload.domain.UploadFileInfo;
import mtopsdk.mtop.upload.domain.UploadFileTypeEnum;
import mtopsdk.mtop.upload.domain.UploadToken;
import standin.StandInServer;

/** Uploads through the gateway's token and the upload host (chunks of 8192 bytes, data.json). */
@RunWith(RobolectricTestRunner.class)
public class FileUploadMgrTest {

    /**
     * 20000 bytes in chunks of 8192 make pieces of 8192, 8192 and 3616 bytes.
     */
    private static final int SIZE = 20000;
    private static final int CHUNK = 8192;

    private StandInServer server;
    private byte[] bytes;
    private UploadFileInfo info;

    /** Records what the upload reports. */
    private static class Recorder implements FileUploadListener {
        /**
         * Whichever of onFinish or onError comes first releases the waiting test.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Callbacks arrive on upload threads, so the progress list and the flags are safe to read
         * from the test thread.
         */
        final List<Integer> progress = new CopyOnWriteArrayList<Integer>();
        volatile boolean started;
        volatile String location;
        volatile String error;

        public void onStart() {
            started = true;
        }

        public void onProgress(int percentage) {
            progress.add(percentage);
        }

        public void onFinish(UploadFileInfo fileInfo, String tfsLocation) {
            location = tfsLocation;
            done.countDown();
        }

        public void onError(String errCode, String errMsg) {
            error = errCode + " " + errMsg;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startGateway();
        bytes = new byte[SIZE];
        // A fixed seed gives the same bytes on every run.
        new Random(7).nextBytes(bytes);
        File file = File.createTempFile("upload", ".jpg");
        file.deleteOnExit();
        Files.write(file.toPath(), bytes);
        info = new UploadFileInfo();
        info.setFilePath(file.getPath());
        info.setType(UploadFileTypeEnum.IMAGE);
        info.setBizCode("etaotv");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Recorder upload() throws Exception {
        Recorder recorder = new Recorder();
        FileUploadMgr.getInstance().addTask(info, recorder);
        assertTrue(recorder.done.await(30, TimeUnit.SECONDS));
        assertNull(recorder.error);
        assertTrue(recorder.started);
        // The downloaded body must equal the file, which proves the chunks were joined in order.
        assertArrayEquals(bytes, get(recorder.location));
        return recorder;
    }

    @Test
    public void uploadDeliversTheFileAndReportsItsUrl() throws Exception {
        Recorder recorder = upload();
        assertTrue(recorder.location.startsWith(server.getBaseUrl() + "/mc/file/"));
        // after the first chunk, then after each patch
        assertEquals(Arrays.asList(percent(CHUNK), percent(2 * CHUNK), 100), recorder.progress);
    }

    @Test
    public void brokenUploadResumesFromTheHostsOffset() throws Exception {
        // the first patch stops after 1000 of its bytes; the next one starts where the host stopped
        HttpURLConnection conn = (HttpURLConnection) new URL(server.getBaseUrl() + "/standin/breakUpload?keep=1000")
                .openConnection();
        assertEquals(200, conn.getResponseCode());
        Recorder recorder = upload();
        // The host keeps 8192 + 1000 bytes, and the next 8192-byte patch starts there, so the
        // middle value is percent(17384), which is 87.
        assertEquals(Arrays.asList(percent(CHUNK), percent(CHUNK + 1000 + CHUNK), 100), recorder.progress);
    }

    @Test
    public void invalidTokenOnResumeEndsTheTask() {
        // The held run blocks on this latch, so its future is still pending when
        // patchFileUntilFinish ends the task.
        final CountDownLatch hold = new CountDownLatch(1);
        FileUploadConnection held = new FileUploadConnection(info, null) {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                }
            }
        };
        // Submitting to the manager's own pool gives a Future that the failed resume can cancel.
        Future<?> task = FileUploadMgr.getInstance().getUploadExecPool().submit(held);
        Recorder recorder = new Recorder();
        // A fresh UploadToken at offset 0 is rejected. The assertions right after rely on this
        // call having reported the error and cancelled the future before it returns.
        held.patchFileUntilFinish(new UploadToken(), recorder, new UploadFileServiceImpl(), 0);
        hold.countDown();
        assertTrue(task.isCancelled());
        assertTrue(recorder.error.startsWith("ANDROID_SYS_INVALID_UPLOAD_TOKEN"));
    }

    private static int percent(int bytes) {
        // For example, percent(8192) is round(40.96), which is 41, and percent(16384) is
        // round(81.92), which is 82, so a clean upload reports 41, 82, 100.
        return Math.round(100f * bytes / SIZE);
    }

    private static byte[] get(String url) throws Exception {
        // The whole body is read in 4096-byte pieces, and a status other than 200 fails the test
        // first.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
