/*
 * Runs a flashlight screen: on creation it opens the back camera and sets its flash to torch mode,
 * then lets the user toggle the torch, start a fixed-rate blink, or set a blink period with a
 * rotary knob. Blinking happens on a background thread that flips the flash mode while the
 * volatile loopState is 1. startLoop and stopLoop share the activity monitor, so only one loop
 * claims the camera and stopping waits for it to end. Alongside, the sticky battery broadcast
 * fills a level bar and temperature text, and low-pass filtered accelerometer and magnetometer
 * readings become an azimuth for the compass view. Pause, back and destroy all stop the loop and
 * release the camera.
 */
package com.fenlevio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class MainActivity extends Activity implements SurfaceHolder.Callback {

	private static final String LOG_TAG = "FlashLight";
	private Camera mCamera;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	/**
	 * Smoothing factor for lowPass: each new reading moves the filtered value 15% of the way
	 * toward it.
	 */
	static final float ALPHA = 0.15f;
	SurfaceView preview;
	SeekBar pb2;
	TextView txtProgress;
	int width1, height1;
	VideoView mVideoView;
	Thread t;
	Thread blinkLoop;
	LinearLayout mainLinearLayout;
	SensorManager sensorManager;
	private Sensor sensorAccelerometer;
	private Sensor sensorMagneticField;

	private float[] valuesAccelerometer;
	private float[] valuesMagneticField;

	private float[] matrixR;
	private float[] matrixI;
	private float[] matrixValues;

	private float[] accelVals;
	private float[] compassVals;

	TextView txtRotateAngle;
	String status;
	Button btnOff;
	Button btnBlink;
	Button btnInfo;

	FrameLayout surface;
	Canvas TestCanvas;
	private Camera.Parameters mParameters;
	Context mContext;
	SurfaceHolder mHolder;
	ImageView im1, bg;
	Compass myCompass;
	Compass2 myCompass2;
	int width, height;
	TextView text1, txt2, text11;
	ProgressBar pb3;
	int x, y;
	/**
	 * 1 while a blink loop owns the camera, 2 when idle. It starts at 2 so the first startLoop
	 * succeeds, and it is volatile so the loop thread sees the UI thread's write of 2 without
	 * taking a lock.
	 */
	volatile int loopState = 2;
	int x2, y2;
	/**
	 * Half-period of the knob-driven blink in milliseconds, clamped to 100..1500 by the knob
	 * listener and read by the loop thread at every sleep.
	 */
	int speed = 1;
	String previewStatus;
	private Object svc = null;
	int count = 1;

	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Missing extras read as 0. The level goes to the bar and the text unscaled, with a
			// percent sign appended.
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int temp=intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);

			final ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
			pb.setProgress(level);
			text1 = (TextView) findViewById(R.id.textView1);
			text11 = (TextView) findViewById(R.id.textView11);
			text1.setText(level + "%");
			// The temperature extra is in tenths of a degree Celsius; integer division drops the
			// fraction, so 315 shows as 31C.
			text11.setText(temp/10 + "C");
		}
	};

	private SensorEventListener mySensorEventListener = new SensorEventListener() {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

				// Cloned because the platform may reuse the values array for later events; the
				// filter keeps and overwrites its own copy.
				accelVals = lowPass(event.values.clone(), accelVals);

			}

			if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {

				compassVals = lowPass(event.values.clone(), compassVals);

			}

			// Both filtered vectors must exist before an orientation can be computed, so nothing
			// reaches the compass until each sensor has reported at least once.
			if (accelVals != null && compassVals != null) {

				float R[] = new float[9];
				float I[] = new float[9];

				boolean success = SensorManager.getRotationMatrix(R, I,
						accelVals, compassVals);

				// getRotationMatrix returns false when the readings cannot give a matrix, for
				// example near free fall, and that sample is skipped.
				if (success) {
					float orientation[] = new float[3];
					SensorManager.getOrientation(R, orientation);

					// the first orientation value is the azimuth in radians
					double azimuth = Math.toDegrees(orientation[0]);

					// toDegrees maps the azimuth into -180..180, so pi/2 radians becomes 90.
					myCompass.update((float) azimuth);

				}

			}

		}

	};

	/**
	 * Exponential smoothing in place: on the first call it returns the input itself to seed the
	 * filter, afterwards it moves each output element by ALPHA of the gap and returns the same
	 * output array. Example: output 10, input 20 gives 10 + 0.15 * 10 = 11.5. Output must have at
	 * least input.length elements.
	 */
	protected float[] lowPass(float[] input, float[] output) {
		if (output == null)
			return input;

		for (int i = 0; i < input.length; i++) {
			output[i] = output[i] + ALPHA * (input[i] - output[i]);
		}
		return output;
	}

	/**
	 * Drives the flash through a system hardware service looked up by reflection, as a second path
	 * beside the camera torch mode; construction throws if any lookup step fails.
	 */
	class Droidled {
		private Object svc = null;
		private Method getFlashlightEnabled = null;
		private Method setFlashlightEnabled = null;

		public Droidled() throws Exception {
			try {
				Class<?> sm = Class.forName("android.os.ServiceManager");
				Object hwBinder = sm.getMethod("getService",
						new Class[] { String.class }).invoke(null,
						new Object[] { "hardware" });
				Class<?> hwsstub = Class
						.forName("android.os.IHardwareService$Stub");
				Method asInterface = hwsstub.getMethod("asInterface",
						new Class[] { IBinder.class });
				svc = asInterface.invoke(null, hwBinder);
				// If asInterface returned null, getClass throws here and the catch reports the
				// same initialization failure.
				final Class proxy = svc.getClass();
				getFlashlightEnabled = proxy.getMethod("getFlashlightEnabled");
				setFlashlightEnabled = proxy.getMethod("setFlashlightEnabled",
						new Class[] { boolean.class });
			} catch (Exception e) {

				throw new Exception("LED could not be initialized");
			}
		}

		public boolean isEnabled() {
			boolean enabled = false;

			try {
				// Any failure, including a failed lookup that left the Method null, ends in the
				// catch and reports false.
				enabled = (getFlashlightEnabled.invoke(svc)).equals(true);
			} catch (Exception e) {

			}

			return enabled;
		}

		/**
		 * Every exception is swallowed, so without a successful lookup in the constructor this
		 * does nothing.
		 */
		public void enable(boolean tf) {
			try {
				setFlashlightEnabled.invoke(svc, tf);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.framemain3);
		btnOff = (Button) findViewById(R.id.button1);
		btnBlink = (Button) findViewById(R.id.button2);
		btnInfo = (Button) findViewById(R.id.button3);
		// Kept so the anonymous listeners below can reach resources through one context.
		mContext = MainActivity.this;
		previewStatus = "off";

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The battery-changed broadcast is sticky, so the receiver gets the current level soon
		// after registering, not only at the next change.
		this.registerReceiver(this.mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		Display display = getWindowManager().getDefaultDisplay();
		int mainwidth = display.getWidth();
		int mainheight = display.getHeight();
		txtRotateAngle = (TextView) findViewById(R.id.textView2);
		im1 = (ImageView) findViewById(R.id.compass2);
		bg = (ImageView) findViewById(R.id.compass4);
		myCompass = (Compass) findViewById(R.id.compass1);
		// The same layout id is fetched both as im1 and as myCompass2.
		myCompass2 = (Compass2) findViewById(R.id.compass2);
		myCompass2.scaleBitmaps(mainwidth, mainheight);
		myCompass.scaleBitmaps(mainwidth, mainheight);

		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensorAccelerometer = sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorMagneticField = sensorManager
				.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

		valuesAccelerometer = new float[3];
		valuesMagneticField = new float[3];

		matrixR = new float[9];
		matrixI = new float[9];
		matrixValues = new float[3];

		// Both sensors feed the same listener, which tells them apart by the event's sensor type.
		sensorManager.registerListener(mySensorEventListener,
				sensorAccelerometer, SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(mySensorEventListener,
				sensorMagneticField, SensorManager.SENSOR_DELAY_UI);

		sensorManager = (SensorManager) this
				.getSystemService(Context.SENSOR_SERVICE);
		width1 = display.getWidth(); // deprecated
		height1 = display.getHeight();
		txtProgress = (TextView) findViewById(R.id.textView14);
		bg.setImageDrawable(this.getResources().getDrawable(R.drawable.jogbg));
		// Matches the torch being switched on below, so the first tap on btnOff takes the turn-off
		// branch.
		status = "on";
		LinearLayout layout = (LinearLayout)findViewById(R.id.LinearLayout1);
		// Create a new ad view.
		AdView adView = new AdView(this);
		// AdView needs its size and unit id set before loadAd, which is why loadAd comes last.
		AdRequest adRequest = new AdRequest.Builder().build();
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		// Start loading the ad in the background.
		layout.addView(adView);
		
		
		adView.loadAd(adRequest);
		
		preview = (SurfaceView) findViewById(R.id.PREVIEW);
		mHolder = preview.getHolder();
		mHolder.addCallback(camSurfaceCallback);
		// Push buffers are what older Android versions need for a camera preview surface; newer
		// versions set the type themselves.
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		// Camera.open() returns null when there is no back-facing camera, and throws when the camera
		// is in use or not allowed. Both are caught below, and the screen still loads.
		try {
			mCamera = Camera.open();
			final Camera.Parameters cameraParameters = this.mCamera
					.getParameters();

			// Everything from here to the LED call sits inside the try, so an empty preview size
			// list also ends setup here with the screen still shown.
			Camera.Size myBestSize = this.getBestPreviewSize(this.width,
					this.height, cameraParameters);

			// Width and height are swapped to match the 90-degree display rotation; surfaceChanged
			// swaps them back when it sets the preview size. A best size of 1920x1080 stores width
			// 1080, height 1920 and is set again as 1920x1080.
			width = myBestSize.height;
			height = myBestSize.width;

			cameraParameters.setPreviewSize(myBestSize.width,
					myBestSize.height);

			cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

			mCamera.setDisplayOrientation(90);
			// Torch mode is requested here, so the flash lights as soon as the screen opens.
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);

			this.mCamera.setParameters(cameraParameters);

			// Constructed after the camera parameters are applied, so if the reflective lookup
			// throws, the camera torch is already set.
			led = new Droidled();
			led.enable(true);

		} catch (Exception e) {
			e.printStackTrace();
		}

		btnBlink.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				btnOff.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.roundchrome));

				

				bg.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.jogbg));
				
				// Each tap makes a new thread, but startLoop lets only one claim the loop; while
				// one is running, the others return at once.
				t = new Thread(new Runnable() {
					public void run() {
						// only one blinking loop runs; it stops once loopState leaves 1
						if (startLoop()) {

							while (loopState == 1) {

								// Flashing only happens while previewStatus is off, the value
								// onCreate sets; with another value the loop spins without
								// touching the camera.
								if (previewStatus.equals("off")) {

									if (mCamera != null) {
										Camera.Parameters param = mCamera
												.getParameters();
										param.setFlashMode(Parameters.FLASH_MODE_TORCH);
										mCamera.setParameters(param);

										// Status stays on during blinking so that a tap on btnOff
										// takes the branch that stops the loop and leaves the
										// flash off.
										status = "on";
										try {
											// Each half cycle lasts 200 ms, about 2.5 flashes per
											// second. A stop seen after the lit half exits before
											// the off step, leaving the final flash mode to
											// whichever code stopped the loop.
											Thread.sleep(200);
											if (checkLoopState() != 1)
												break;
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

										param.setFlashMode(Parameters.FLASH_MODE_OFF);
										mCamera.setParameters(param);

										status = "on";

										try {
											Thread.sleep(200);
											// The result is not used here; the while condition
											// rereads loopState right after.
											checkLoopState();
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}

				});
				t.start();
			}

		});

		btnOff.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {

				// Stops any blink loop by setting loopState to 2, then forces the flash off. The
				// else branch does the reverse and returns to a steady torch.
				if (status != null && status == "on") {

					if (mCamera != null) {

						// Setting 2 without joining: the loop thread notices at its next check, at
						// most one sleep later.
						if (loopState == 1) {
							loopState = 2;
							status = "off";
							btnOff.setBackgroundDrawable(mContext
									.getResources()
									.getDrawable(R.drawable.roundchromeoff));
							bg.setImageDrawable(mContext.getResources()
									.getDrawable(R.drawable.jogbgoff));
						}

						Camera.Parameters param = mCamera.getParameters();
						param.setFlashMode(Parameters.FLASH_MODE_OFF);
						mCamera.setParameters(param);

						status = "off";
						btnOff.setBackgroundDrawable(mContext
								.getResources()
								.getDrawable(R.drawable.roundchromeoff));
						bg.setImageDrawable(mContext
								.getResources()
								.getDrawable(R.drawable.jogbgoff));
					}
				} else {

					if (loopState == 1) {
						loopState = 2;
						status = "off";
						btnOff.setBackgroundDrawable(mContext
								.getResources().getDrawable(
										R.drawable.roundchromeoff));
						bg.setImageDrawable(mContext.getResources()
								.getDrawable(R.drawable.jogbgoff));
					}

					// Turning the torch back on also ends any blink loop first, leaving a steady
					// light.
					Camera.Parameters param = mCamera.getParameters();
					param.setFlashMode(Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(param);

					status = "on";
					btnOff.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.roundchrome));
					bg.setImageDrawable(mContext.getResources()
							.getDrawable(R.drawable.jogbg));
				}
			}
		});

		// jog control
		
		RotaryKnowView jogView = (RotaryKnowView) findViewById(R.id.compass3);
		
		jogView.setKnobListener(new RotaryKnowView.RotaryKnobListener() {

			@Override
			public void onKnobChanged(int value) {
				// Values up to 8 start nothing. Above that the half-period is 20000 / value ms,
				// clamped to 100..1500: 10 gives 2000 and clamps to 1500, 40 gives 500, 250 gives
				// 80 and clamps to 100.
				if (value > 8) {
					speed = 20000 / value;
					if (speed > 1500) {
						speed = 1500;

					}
					if (speed < 100) {
						speed = 100;

					}
					btnOff.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.roundchrome));

					bg.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.jogbg));

					// If a loop already runs, startLoop rejects this thread and only the new speed
					// takes effect, read by the running loop at its next sleep.
					t = new Thread(new Runnable() {
						public void run() {
							if (startLoop()) {

								while (loopState == 1) {

									if (previewStatus.equals("off")) {

										if (mCamera != null) {
											Camera.Parameters param = mCamera
													.getParameters();
											param.setFlashMode(Parameters.FLASH_MODE_TORCH);
											mCamera.setParameters(param);

											status = "on";
											try {

												Thread.sleep(speed);
												if (checkLoopState() != 1)
													break;
											} catch (InterruptedException e) {
												e.printStackTrace();
											}

											param.setFlashMode(Parameters.FLASH_MODE_OFF);
											mCamera.setParameters(param);

											status = "on";

											try {
												Thread.sleep(speed);
												checkLoopState();
											} catch (InterruptedException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						}
					});
					t.start();

				}
				// Turning the knob down to 1 while blinking stops the loop and returns to a steady
				// torch; outside blinking, 1 does nothing.
				if ((loopState == 1) && (value == 1)) {
					if (status != null) {
						if (status == "on") {

							if (loopState == 1) {
								loopState = 2;
								status = "off";
								btnOff.setBackgroundDrawable(mContext
										.getResources()
										.getDrawable(R.drawable.roundchromeoff));
								bg.setImageDrawable(mContext.getResources()
										.getDrawable(R.drawable.jogbgoff));
							}
							if (mCamera != null) {
								Camera.Parameters param = mCamera.getParameters();
								param.setFlashMode(Parameters.FLASH_MODE_TORCH);
								mCamera.setParameters(param);
							}

							status = "on";
							btnOff.setBackgroundDrawable(mContext
									.getResources().getDrawable(
											R.drawable.roundchrome));
							bg.setImageDrawable(mContext.getResources()
									.getDrawable(R.drawable.jogbg));
						}
					}
				}
			}
		});

		btnInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog's positive button opens the policy page in a browser through
				// ACTION_VIEW; Close just cancels it.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this);
				builder.setMessage("Privacy Policy");
				builder.setCancelable(true);
				builder.setPositiveButton("Privacy Policy",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri
										.parse("https://app-site.example/privacy-policy"));
								startActivity(i);
							}
						});

				builder.setNegativeButton("Close",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

				builder.create().show();

			}
		});

	}

	@Override
	protected void onPause() {
		// finish is called first, so leaving the screen ends the activity instead of keeping it
		// paused.
		finish();
		super.onPause();
		if (mCamera != null) {
			if (loopState == 1) {
				loopState = 2;
				status = "off";
				btnOff.setBackgroundDrawable(mContext.getResources()
						.getDrawable(R.drawable.roundchromeoff));

				bg.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.jogbgoff));
			}
			// Joins the loop thread before release, so it is no longer setting camera parameters
			// once the camera is released.
			stopLoop();
			mCamera.release();
			this.finish();
		} else {
			this.finish();
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; finish does the closing after the camera is released,
		// and any exception is only logged.
		try {
			if (mCamera != null) {
				if (loopState == 1) {
					loopState = 2;
					status = "off";

					btnOff.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.roundchromeoff));
					bg.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.jogbgoff));

				}
				stopLoop();
				mCamera.release();
				this.finish();
				
			}
			else
			{
				this.finish();
			}
		} catch (Exception e) {

			Log.e(LOG_TAG, "Error");

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (mCamera != null) {

				if (loopState == 1) {
					loopState = 2;
					status = "off";

					btnOff.setBackgroundDrawable(mContext.getResources()
							.getDrawable(R.drawable.roundchromeoff));
					bg.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.jogbgoff));

				}
				stopLoop();
				mCamera.release();
				mCamera = null;
				super.onDestroy();
				// Ends the whole process after the camera is released, so no thread of this app
				// keeps running.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			else
			{
				super.onDestroy();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		} catch (Exception e) {

			Log.e(LOG_TAG, "Error");

		}
	}

	/**
	 * Sizes the preview view: full screen with the swapped-back preview size when previewStatus is
	 * on, 1x1 pixel when it is off, so the camera keeps a surface while the view stays practically
	 * invisible.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int surfaceWidth,
			int surfaceHeight) {
		try {
			android.hardware.Camera.Parameters param;
			param = mCamera.getParameters();
			android.view.ViewGroup.LayoutParams lp = preview.getLayoutParams();
			lp.width = width1;
			lp.height = height1;

			if (previewStatus.equals("on")) {
				param.setPreviewSize(height, width);
				lp.width = width1;
				lp.height = height1;
				preview.setLayoutParams(lp);

				mCamera.setParameters(param);
				mCamera.setPreviewDisplay(mHolder);
			} else if (previewStatus.equals("off")) {
				lp.width = 1;
				lp.height = 1;
				preview.setLayoutParams(lp);

				mCamera.setParameters(param);
				mCamera.setPreviewDisplay(mHolder);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			mCamera.setPreviewDisplay(mHolder);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Stops the preview before the surface goes away and drops the holder reference.
		mCamera.stopPreview();
		mHolder = null;
	}

	/**
	 * The callback added to the preview holder in onCreate; it restarts the preview with the
	 * current parameters each time the surface changes.
	 */
	SurfaceHolder.Callback camSurfaceCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder,
				int format, int surfaceWidth,
				int surfaceHeight) {

			try {
				Camera.Parameters parameters;
				if (mCamera != null) {

					parameters = mCamera.getParameters();
					List<Camera.Size> previewSizeList = parameters
							.getSupportedPreviewSizes();

					int bestSize = Integer.MAX_VALUE;
					if (status == "off") {
						for (int i = 0; i < previewSizeList.size(); i++) {
							Camera.Size cur = previewSizeList.get(i);
							if ((cur.width * cur.height) < bestSize) {
								bestSize = cur.width * cur.height;
							}
						}
					}
					if (status == "on") {
						for (int i = 0; i < previewSizeList.size(); i++) {

							Camera.Size cur = previewSizeList.get(i);

							if ((cur.width * cur.height) < bestSize) {
								bestSize = cur.width * cur.height;
							}

						}
					}

					mCamera.setParameters(parameters);
					// The holder calls surfaceCreated before surfaceChanged, so the preview
					// display is already attached when the preview starts.
					mCamera.startPreview();

				}
			} catch (Exception e) {
				Log.e("LED Flash Light",
						"SurfaceHolder::surfaceChanged() Failed",
						e);
				e.printStackTrace();
			}
		}

		public void surfaceCreated(SurfaceHolder holder) {
			try {

				if (mCamera != null)
					mCamera.setPreviewDisplay(mHolder);

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	};

	// picks the supported preview size with the largest area
	private Camera.Size getBestPreviewSize(int width, int height,
			Camera.Parameters parameters) {
		// Ties keep the earlier size, and an empty list makes get(0) throw, which the caller in
		// onCreate catches. Example: 640x480 (307200) and 1280x720 (921600) give 1280x720. The
		// result depends only on the list, not on the width and height arguments.
		List<Camera.Size> sizeList = parameters.getSupportedPreviewSizes();
		Camera.Size bestSize = sizeList.get(0);
		for (int i = 1; i < sizeList.size(); i++) {
			int area = sizeList.get(i).width * sizeList.get(i).height;
			if (area > bestSize.width * bestSize.height)
				bestSize = sizeList.get(i);
		}
		return bestSize;
	}

	Droidled led;

	/**
	 * Unsynchronized read of the volatile flag, so the loop thread can poll it even while the UI
	 * thread holds the monitor inside stopLoop.
	 */
	public int checkLoopState() {
		return loopState;
	}

	/**
	 * Lets one thread at a time claim the blink loop: true, with the flag set to 1, when none was
	 * running.
	 */
	synchronized boolean startLoop() {
		if (loopState != 2)
			return false;
		loopState = 1;
		// Remembered so stopLoop can join it; it is not cleared, and joining a thread that has
		// ended returns at once.
		blinkLoop = Thread.currentThread();
		return true;
	}

	/**
	 * Stops the blink loop and waits for it to end, so that it no longer uses the camera. No loop
	 * can start meanwhile.
	 */
	synchronized void stopLoop() {
		// Must not be called from the loop thread itself, since a thread joining itself waits
		// forever. The loop thread never needs this monitor to notice the 2 and exit, so holding
		// it while joining does not block the loop.
		loopState = 2;
		try {
			if (blinkLoop != null)
				blinkLoop.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
