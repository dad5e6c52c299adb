/*
 * Runs the scanning activity under Robolectric by feeding it camera preview frames and sensor
 * events by hand, then checks what the CubiCapture library records and writes. startScanner
 * registers camera info, sensors, permissions and an H.264 encoder before building the activity,
 * then feeds frames until recording is possible. feedFrame advances the main looper 100 ms, pushes
 * one blank NV12 buffer through the session's camera and draws once with a GL proxy. Two tests
 * call Zipping directly, once with a stream that refuses every write and once with a folder path
 * too long to zip. In both, statusTo collects the status codes.
 */
package com.jalriro.page.floorplancapture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;

import com.jalriro.R;

import cubi.casa.cubicapture.CubiCapture;
import cubi.casa.cubicapture.CubiEventListener;
import cubi.casa.cubicapture.FrameData;
import cubi.casa.cubicapture.PropertyType;
import cubi.casa.cubicapture.ScanLog;
import cubi.casa.cubicapture.StatusUpdate;
import cubi.casa.cubicapture.StatusUpdateListener;
import cubi.casa.cubicapture.TrueNorth;
import cubi.casa.cubicapture.Zipping;
import cubi.casa.cubicapture.ZippingUpdate;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.opengles.GL10;

import kotlin.Unit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The scan itself: the activity the page launches runs the scanner over the ARCore stand-in until the scan is saved and zipped. */
@RunWith(RobolectricTestRunner.class)
public class FloorPlanCaptureActivityTest {

    /**
     * A dynamic proxy whose every method returns null, so onDrawFrame can be called without an
     * OpenGL context.
     */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (p, m, a) -> null);

    @Test
    public void aScanIsRecordedSavedAndZippedAndItsFolderIsTheResult() throws Exception {
        FloorPlanCaptureActivity activity = startScanner();
        CubiCapture capture = (CubiCapture) activity.getSupportFragmentManager().findFragmentById(R.id.cubiFragment);

        activity.findViewById(R.id.recordButton).performClick();
        // Frames 0 through 61 inclusive make 62 frames, the count checked in arkitData.json below.
        // After each frame, the inner loop waits up to 5 s for the capture's private frameIndex to
        // reach that frame, so frames are never fed faster than the scanner takes them in.
        for (int frame = 0; frame <= 61; frame++) {
            feedFrame(capture);
            long end = System.currentTimeMillis() + 5_000;
            while ((int) ReflectionHelpers.getField(capture, "frameIndex") < frame && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        }
        // A second tap stops recording, and the latest dialog's positive button confirms it.
        activity.findViewById(R.id.recordButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();

        // The activity finishes itself once saving and zipping are done. Until then the main
        // looper is idled every 20 ms, for up to 30 s, so the work posted to it can run.
        long end = System.currentTimeMillis() + 30_000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result extra is a URI string; its path has to be a folder directly under
        // filesDir/CubiCaptureScans.
        File folder = new File(Uri.parse(shadowOf(activity).getResultIntent().getStringExtra("ResultScanFolder")).getPath());
        assertEquals(new File(activity.getFilesDir(), "CubiCaptureScans"), folder.getParentFile());
        String[] files = folder.list();
        // Sorting makes the expected list independent of the order folder.list returns. The zip,
        // whose name is not fixed, is counted separately.
        Arrays.sort(files);
        assertEquals("[arkitData.json, config.json, feedback.json, scanLog.json, video.mp4]",
                Arrays.toString(Arrays.stream(files).filter(f -> !f.endsWith(".zip")).toArray()));
        assertEquals(1, Arrays.stream(files).filter(f -> f.endsWith(".zip")).count());
        // Every recorded frame with its pose.
        assertEquals(62, new JSONObject(new String(Files.readAllBytes(new File(folder, "arkitData.json").toPath()), "UTF-8"))
                .getJSONArray("frames").length());
    }

    @Test
    public void accelerationKeepsItsSignWhenTheAxesAreFoundSwapped() throws Exception {
        FloorPlanCaptureActivity activity = startScanner();
        CubiCapture capture = (CubiCapture) activity.getSupportFragmentManager().findFragmentById(R.id.cubiFragment);
        activity.findViewById(R.id.recordButton).performClick();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // sensorDataManager is a private field of the capture, so it is read by reflection, and so
        // is its getAccelerometerData.
        Object sensorData = ReflectionHelpers.getField(capture, "sensorDataManager");
        JSONArray stored = null;
        // Gravity along x while the pose is portrait: after ten frames the x and y axes count as swapped.
        for (int frame = 0; frame < 30 && (stored == null || stored.length() == 0); frame++) {
            // The reading is 9.81 along x and 3 along z, with nothing along y, although the
            // portrait pose would put gravity on y.
            shadowOf(sensors).sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {9.81f, 0, 3}).build(), accelerometer);
            feedFrame(capture);
            Thread.sleep(100);
            stored = ReflectionHelpers.callInstanceMethod(sensorData, "getAccelerometerData");
        }
        JSONObject sample = stored.getJSONObject(0);
        // x and y swap; z stays upward acceleration in g, as when the axes agree.
        assertEquals(-1, sample.getDouble("y"), 1e-3);
        assertEquals(-3 / 9.81, sample.getDouble("z"), 1e-3);
    }

    @Test
    public void scanDataThatStorageRefusesIsReportedAsAFailure() {
        List<Integer> codes = new ArrayList<>();
        List<ZippingUpdate> updates = new ArrayList<>();
        // Storage full: every write fails.
        OutputStream full = new OutputStream() {
            @Override public void write(int b) throws IOException { throw new IOException("No space left on device"); }
        };
        // Fifty frames with increasing index, all-zero 4x4 and 3x3 matrices; frames.length is also
        // passed below as the frame count.
        FrameData[] frames = new FrameData[50];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = new FrameData(i, "portrait", 0, "normal", i * 100, new float[4][4], new float[3][3]);
        }
        // The failure has to show up exactly once as status code 54 and exactly once as
        // FAILED_TO_WRITE_SCAN_DATA, without an exception escaping the call.
        new Zipping(null, statusTo(codes), updates::add).writeArkitData(full, frames, true, RuntimeEnvironment.getApplication(), "Phone",
                null, frames.length, 2, null, TrueNorth.DISABLED, "off", null, PropertyType.OTHER, null, null, null,
                "2024-05-01", "portrait", progress -> Unit.INSTANCE);
        assertEquals(Arrays.asList(54), codes);
        assertEquals(Arrays.asList(ZippingUpdate.FAILED_TO_WRITE_SCAN_DATA), updates);
    }

    @Test
    public void aZipThatCannotBeCreatedEndsTheScanAsFailed() throws Exception {
        // A scan folder whose zip the system refuses: the zip's path would pass its length limit.
        StringBuilder path = new StringBuilder(RuntimeEnvironment.getApplication().getFilesDir().getPath());
        // Appends 201-character segments ('/' plus "scan" 50 times) while another still fits
        // within 4068 characters. It then adds '/' and pads with 's' so the folder path is exactly
        // 4069 characters; the padding segment is at most 200 characters.
        while (path.length() + 201 <= 4068) {
            path.append('/').append("scan".repeat(50));
        }
        path.append('/').append("s".repeat(4069 - path.length()));
        File folder = new File(path.toString());
        // Creating the folder has to succeed, so the only refusal left is the zip's.
        assertTrue(folder.mkdirs());
        for (String name : new String[] {"arkitData.json", "video.mp4"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        // A copy-on-write list, because codes are added by the zipping work while this thread
        // reads the list in the wait loop.
        List<Integer> codes = new CopyOnWriteArrayList<>();
        // The zipping work does not finish within this call; the loop waits up to 5 s for code 5,
        // which ends the expected sequence.
        new Zipping(null, statusTo(codes), null).prepareScanForZipping(folder, true);
        long end = System.currentTimeMillis() + 5_000;
        while (!codes.contains(5) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Saving finished, zipping failed, the scan folder, finished.
        assertEquals(Arrays.asList(4, 51, 6, 5), codes);
    }

    /** Status updates whose codes go to codes. */
    private static StatusUpdate statusTo(List<Integer> codes) {
        // Only onStatus records anything: file events are ignored, and time and frame index both
        // read as zero.
        return new StatusUpdate(new CubiEventListener() {
            @Override public void onStatus(int code, String description) { codes.add(code); }
            @Override public void onFile(int code, File file) { }
        }, new StatusUpdateListener() {
            @Override public float getTime() { return 0; }
            @Override public int getFrameIndex() { return 0; }
        }, new ScanLog());
    }

    /** The scan page's activity with the scanner tracking in portrait, ready to record. */
    private static FloorPlanCaptureActivity startScanner() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A back-facing camera mounted at 90 degrees, registered as camera 0.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The scanner's three sensors are registered before the activity is built so it can find
        // them.
        for (int type : new int[] {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ROTATION_VECTOR}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        // What the page has asked for before it launches the scan.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // The encoder copies each NV12 frame (480x640) to its output: buffers as large as a frame.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(480 * 640 * 3 / 2, 480 * 640 * 3 / 2, (in, out) -> out.put(in)));

        // An activity context as on a device (the scanner reads the activity's display).
        System.setProperty("robolectric.createActivityContexts", "true");
        // The activity is built only after the property is set, so the setting applies to its
        // creation.
        FloorPlanCaptureActivity activity = Robolectric.buildActivity(FloorPlanCaptureActivity.class,
                new Intent(app, FloorPlanCaptureActivity.class)).setup().get();
        CubiCapture capture = (CubiCapture) activity.getSupportFragmentManager().findFragmentById(R.id.cubiFragment);
        feedFrame(capture); // an image but no pose yet: initialising
        // Portrait, the camera 10 degrees below the horizon.
        float[] rotation = {(float) Math.sin(Math.toRadians(40)), 0, 0, (float) Math.cos(Math.toRadians(40))};
        // The rotation vector (sin 40°, 0, 0, cos 40°) is a quaternion for 80° about the device x
        // axis, which tilts the phone up from flat to 10 degrees short of vertical.
        Sensor rotationSensor = sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(rotationSensor).setValues(rotation).build(), rotationSensor);
        // A frame after the rotation event gives the scanner its pose, and the record button has
        // to be enabled by then.
        feedFrame(capture);
        assertTrue(activity.findViewById(R.id.recordButton).isEnabled());
        return activity;
    }

    /** One camera preview frame 100 ms after the last, drawn as the GL renderer draws it. */
    private static void feedFrame(CubiCapture capture) {
        // Advancing the main looper 100 ms first runs whatever the scanner posted and spaces the
        // frames in looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The camera is private inside the capture's session object, so it is reached by
        // reflection.
        Object session = ReflectionHelpers.getField(capture, "session");
        Camera camera = ReflectionHelpers.getField(session, "camera");
        // 640 * 480 * 3 / 2 = 460800 bytes, one all-zero NV12 frame.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // Drawing runs the scanner's per-frame processing on the buffer just delivered, and the GL
        // proxy absorbs any GL calls.
        capture.onDrawFrame(GL);
    }
}
