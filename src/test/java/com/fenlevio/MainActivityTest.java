/*
 * Robolectric tests that drive MainActivity through its buttons, its knob, a battery broadcast,
 * shadow sensors and the camera preview surface, then check the results in views, public fields
 * and the flash mode of the activity's private camera. Every test calls start() first: it builds a
 * fresh activity and captures its camera, and the other helpers need both. Blinking runs on a
 * thread held in activity.t, so the tests either join that thread or poll with waitFor. The tests
 * treat checkLoopState() as 1 while the blink loop runs and 2 once it has stopped.
 */
package com.fenlevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so that a test can drive the lifecycle further after setup, as the pause check does.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Camera camera;

    /**
     * setup() takes the activity through start-up until it is visible, so views have their sizes
     * before touch() reads them.
     */
    private void start() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The name must match the activity's private field; if it is renamed, getDeclaredField
        // throws NoSuchFieldException.
        Field field = MainActivity.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        // flash() reads this object's current parameters, so the assertions see whatever flash
        // mode the activity set last.
        camera = (Camera) field.get(activity);
    }

    private String flash() {
        return camera.getParameters().getFlashMode();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Touches the knob at the given angle, in degrees clockwise from its top. */
    private void touch(int action, double degrees) {
        // The point is placed so that the knob's atan2 gives back the same angle: 49.5 degrees
        // becomes (int)49.5 + 1, a value of 50. Half degrees keep float rounding away from a step
        // edge.
        View knob = activity.findViewById(R.id.compass3);
        // A radius of a third of the width keeps the point inside the view at every angle.
        float radius = knob.getWidth() / 3f;
        float x = knob.getWidth() / 2f + radius * (float) Math.sin(Math.toRadians(degrees));
        float y = knob.getHeight() / 2f - radius * (float) Math.cos(Math.toRadians(degrees));
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Moves the finger while blinking: each move's thread ends at once, and is waited for. */
    private void moveWhileBlinking(double... degrees) throws InterruptedException {
        for (double angle : degrees) {
            touch(MotionEvent.ACTION_MOVE, angle);
            // Waits at most one second. Each step stays within 180 of the knob's value, because a
            // bigger jump would be clamped to an end.
            activity.t.join(1000);
        }
    }

    /**
     * The blink loop changes state on its own thread, so checks poll every 5 ms and fail after 5
     * seconds.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    @Test
    public void startTurnsTheTorchOnAndAddsTheBanner() throws Exception {
        start();
        assertEquals("torch", flash());
        assertEquals("on", activity.status);
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        LinearLayout banner = activity.findViewById(R.id.LinearLayout1);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void batteryChangeFillsTheBarAndLabels() throws Exception {
        start();
        // Sticky, so the activity's receiver gets it even though it registered before this send.
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 287));
        // Delivery is posted to the main looper; without idle() the labels would still be
        // unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(57, ((ProgressBar) activity.findViewById(R.id.progressBar1)).getProgress());
        assertEquals("57%", text(R.id.textView1));
        // The extra is in tenths of a degree, so 287 is 28.7, shown as 28.
        assertEquals("28C", text(R.id.textView11));
    }

    /** Another app holds the camera, so it cannot be opened. */
    @Implements(Camera.class)
    public static class ShadowCameraInUse extends ShadowCamera {
        /**
         * Every open() throws, but only in the test that names this shadow in its Config.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void compassTurnsOnceBothSensorsReport() throws Exception {
        // The sensors are added before start() so that the activity can find both when it
        // registers its listener.
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetic);
        start();
        Field direction = Compass.class.getDeclaredField("direction");
        direction.setAccessible(true);
        // a 320 wide display gives an 80 needle, a 120 frame behind it and an 80 frame in Compass2
        assertEquals(80, activity.myCompass.btmap.getWidth());
        assertEquals(120, activity.myCompass.btmap2.getWidth());
        assertEquals(80, activity.myCompass2.btmap2.getWidth());

        shadowOf(activity.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0, 0, 9.81f}).setTimestamp(1).build());
        // An accelerometer reading on its own leaves the direction at 0.
        assertEquals(0f, direction.get(activity.myCompass));
        // flat, with north to the device's left: the top points east
        shadowOf(activity.sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(magnetic).setValues(new float[] {-20, 0, -40}).setTimestamp(2).build());
        assertEquals(90f, (float) direction.get(activity.myCompass), 0.01f);

        // turned by 90, the Compass2 needle crosses the frame from side to side
        Bitmap shot = Bitmap.createBitmap(320, 80, Bitmap.Config.ARGB_8888);
        activity.myCompass2.update(90, 1);
        activity.myCompass2.draw(new Canvas(shot));
        assertEquals(shot.getPixel(160, 40), shot.getPixel(190, 40));
    }

    @Test
    public void button1TurnsTheTorchOffAndOnAgain() throws Exception {
        start();
        click(R.id.button1);
        assertEquals("off", flash());
        assertEquals("off", activity.status);
        click(R.id.button1);
        assertEquals("torch", flash());
        assertEquals("on", activity.status);
    }

    @Test
    public void button2StartsOneBlinkLoopThatButton1Stops() throws Exception {
        start();
        click(R.id.button2);
        // Waits for the loop to be running before keeping its thread.
        waitFor(() -> activity.checkLoopState() == 1);
        Thread loop = activity.t;
        // Seeing off and then torch proves at least one full blink.
        waitFor(() -> "off".equals(flash()));
        waitFor(() -> "torch".equals(flash()));
        click(R.id.button2);
        // The thread started by the second press ends at once, while the first loop keeps running.
        activity.t.join(1000);
        assertFalse(activity.t.isAlive());
        assertTrue(loop.isAlive());
        click(R.id.button1);
        loop.join(1000);
        // button1 stops the first loop and leaves the flash off.
        assertFalse(loop.isAlive());
        assertEquals("off", flash());
    }

    @Test
    public void knobSetsTheBlinkSpeedAndTheTopStopsIt() throws Exception {
        start();
        // 0.5 degrees gives a knob value of 1 and 49.5 gives 50, which the activity turns into a
        // speed of 400 and starts blinking.
        touch(MotionEvent.ACTION_DOWN, 0.5);
        touch(MotionEvent.ACTION_MOVE, 49.5);
        assertEquals(400, activity.speed);
        Thread loop = activity.t;
        waitFor(() -> activity.checkLoopState() == 1);
        waitFor(() -> "off".equals(flash()));
        // Back to a value of 1 at the top: the loop stops, and because it stopped in its off half
        // the torch comes back on.
        touch(MotionEvent.ACTION_MOVE, 0.5);
        loop.join(1000);
        assertEquals(2, activity.checkLoopState());
        assertEquals("torch", flash());

        // stopped in its torch half, the loop leaves the torch on
        touch(MotionEvent.ACTION_MOVE, 49.5);
        loop = activity.t;
        waitFor(() -> activity.checkLoopState() == 1);
        touch(MotionEvent.ACTION_MOVE, 0.5);
        loop.join(1000);
        assertEquals("torch", flash());
    }

    @Test
    public void knobSpeedStaysInBoundsAndTheKnobStopsAtBothEnds() throws Exception {
        start();
        // from the top, a turn anticlockwise stays at 1
        touch(MotionEvent.ACTION_DOWN, 0.5);
        // 349.5 would give 350, but that is more than 180 from 1, so the knob stays at 1.
        touch(MotionEvent.ACTION_MOVE, 349.5);
        assertEquals(1, activity.speed);
        // 9.5 degrees gives a value of 10, which gives a speed of 1500.
        touch(MotionEvent.ACTION_MOVE, 9.5);
        assertEquals(1500, activity.speed);
        waitFor(() -> activity.checkLoopState() == 1);
        // Going from 10 straight to 250 would be a jump of 240 and would snap to 1, so it passes
        // through 121 first.
        moveWhileBlinking(120, 249.5);
        assertEquals(100, activity.speed);
        // at 360, a turn on past the top stays at 360 and blinking goes on
        moveWhileBlinking(359.5, 10);
        assertEquals(1, activity.checkLoopState());
        click(R.id.button1);
        // button1 also stops a loop that the knob started.
        assertEquals(2, activity.checkLoopState());
    }

    @Test
    public void button3ShowsThePrivacyPolicyDialog() throws Exception {
        start();
        click(R.id.button3);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts a VIEW intent for the policy page; idle() lets the click be
        // handled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://app-site.example/privacy-policy", page.getDataString());

        click(R.id.button3);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void previewSurfaceStartsTheCameraPreview() throws Exception {
        start();
        SurfaceView preview = activity.findViewById(R.id.PREVIEW);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder does not report creation itself, so each registered callback is called
        // by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The changed callback is what should hand the holder to the camera and start the preview.
        holder.emitSurfaceChanged(PixelFormat.RGB_565, 320, 240);
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    @Config(shadows = ShadowCameraInUse.class)
    public void screenAndPreviewSurfaceLoadWhenTheCameraCannotOpen() throws Exception {
        start();
        // The screen still shows its buttons after open() has thrown.
        assertTrue(activity.findViewById(R.id.button1).isShown());
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) activity.findViewById(R.id.PREVIEW)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    @Test
    public void backStopsBlinkingAndReleasesTheCameraAndPauseFinishes() throws Exception {
        start();
        click(R.id.button2);
        waitFor(() -> activity.checkLoopState() == 1);
        // Back stops the loop thread and releases the camera before the activity finishes.
        activity.onBackPressed();
        assertFalse(activity.t.isAlive());
        assertEquals(2, activity.checkLoopState());
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(activity.isFinishing());

        // A fresh activity shows that a pause on its own also finishes it.
        start();
        controller.pause();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lowPassAndTheLargestPreviewSize() throws Exception {
        start();
        float[] first = {10f};
        // With no previous reading, the input array itself is returned.
        assertSame(first, activity.lowPass(first, null));
        // 11.5 lies 15% of the way from the old 10 to the new 20.
        assertEquals(11.5f, activity.lowPass(new float[] {20f}, first)[0], 1e-4f);
        // 640x480 of 320x240 and 640x480, stored swapped
        assertEquals(480, activity.width);
        assertEquals(640, activity.height);
    }
}
