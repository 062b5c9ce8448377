/*
 * Runs as a single Robolectric test. It posts a battery reading and adds the two compass sensors
 * before the activity is built, so the activity finds them at creation. It then renders the whole
 * window to a PNG file and prints the battery labels and the camera's flash mode.
 */
package com.fenlevio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSensor;

/**
 * The app's start, with Robolectric as its host: it does the device's part (a battery reading
 * from the system properties battery.level and battery.temperature, and the compass sensors),
 * starts MainActivity, writes the screen to target/screen.png and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        // getInteger returns the default when the property is absent or not a whole number.
        battery.putExtra(BatteryManager.EXTRA_LEVEL, Integer.getInteger("battery.level", 57));
        // The temperature is in tenths of a degree, so 287 means 28.7.
        battery.putExtra(BatteryManager.EXTRA_TEMPERATURE, Integer.getInteger("battery.temperature", 287));
        // Sticky, so a receiver that registers later still gets this reading.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The decor view is the whole window, so the shot includes every view the activity shows.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream throws
        // FileNotFoundException if target does not exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The camera is private, so it is read by reflection; the name must match the field.
        Field camera = MainActivity.class.getDeclaredField("mCamera");
        camera.setAccessible(true);
        System.out.println("Battery: " + ((TextView) activity.findViewById(R.id.textView1)).getText()
                + ", " + ((TextView) activity.findViewById(R.id.textView11)).getText());
        System.out.println("Flash mode: " + ((Camera) camera.get(activity)).getParameters().getFlashMode());
        System.out.println("Screen written to target/screen.png");
    }
}
