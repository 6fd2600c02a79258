/*
 * Runs a one-minute voice session. The start button either polls a microphone level meter onto a
 * level view every 300 ms or, when the checkbox is ticked, records the microphone to a file, while
 * a countdown timer shows the time left. The stop button, enabled after 5 s, and the timer's end
 * both go through vege. vege halts recording and the meter, shows a waiting text, and two seconds
 * later, on a background thread, hands the recording path to the host listener and asks it to
 * judge. recE picks the mode for every start and stop path, and a screen-dim wake lock is held
 * from start until that hand-off or destruction.
 */
package com.telviria.personal.voice.judge;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telviria.personal.voice.judge.utils.AdHelper;

import java.io.File;
import java.io.IOException;

public class Activity1 extends Fragment {

	public static final String PREFS_NAME = "MyPrefsFile";
	/**
	 * Milliseconds between meter polls; the LEDs change state on each poll.
	 */
	private static final int POLL_INTERVAL = 300;

	/**
	 * Recording mode flag: set by the checkbox, cleared when no output path can be built or a
	 * recording fails, and read by each start and stop path.
	 */
	private boolean recE;

	Button start, stop, ButtonPlus, ButtonI;
	TextView tv, tvTop;
	Listener mListener = null;
	final Context context = getActivity();

	int animTemp = 1;
	int szamlalo = 1;
	/**
	 * Timer length in ms, one second over a minute, because ticks truncate to whole seconds: a
	 * first tick just under 61000 reads 60 s, shown as 01:00.
	 */
	private long startTime = 61000;

	MediaPlayer mp = new MediaPlayer();
	private MediaRecorder recorder2 = null;
	private int currentFormat = 0;
	/**
	 * output_formats and file_exts are parallel arrays indexed by currentFormat, so index 0 pairs
	 * MPEG_4 with .mp4.
	 */
	private int[] output_formats = { MediaRecorder.OutputFormat.MPEG_4,
			MediaRecorder.OutputFormat.THREE_GPP };
	private String[] file_exts = { AUDIO_RECORDER_FILE_EXT_MP4,
			AUDIO_RECORDER_FILE_EXT_3GP };

	private static final String AUDIO_RECORDER_FOLDER = "personalVoiceJudge";
	private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
	private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";

	private Typeface tf;

	private String fnev;
	private int mTickCount = 0;
	private Handler mHandler = new Handler();
	private CheckBox rec;
	private TextView mStatusView;
	private SoundLevelView mDisplay;
	private SoundMeter mSensor;

	private boolean mTestMode = true;

	private PowerManager.WakeLock mWakeLock;
	private int mThreshold;
	/**
	 * Seconds the meter rests after a run: longer than the 2 s before the judge, whose screen
	 * change stops it first.
	 */
	private int mPollDelay = 3;

	private ProgressBar progBcenter;

	private ImageView mActivityLed;
	private ImageView mActivityLed2;
	private ImageView mActivityLed22;

	ProgressDialog progressBar;

	/**
	 * Created in onCreateView and started by each start press; its finish ends the run through
	 * vege.
	 */
	private MalibuCountDownTimer timer2;

	public Activity1() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_activity1, container, false);

		tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/SEGOEPR.TTF");

		start = (Button) v.findViewById(R.id.button1);
		stop = (Button) v.findViewById(R.id.button2);
		tv = ((TextView) v.findViewById(R.id.textasd));
		stop.setVisibility(View.INVISIBLE);

		progBcenter = (ProgressBar) v.findViewById(R.id.progcenter);
		progBcenter.setVisibility(View.INVISIBLE);

		mActivityLed22 = (ImageView) v.findViewById(R.id.ImageView011);
		mActivityLed22.setVisibility(View.INVISIBLE);

		mStatusView = (TextView) v.findViewById(R.id.status);
		mActivityLed = (ImageView) v.findViewById(R.id.activity_led);
		mActivityLed2 = (ImageView) v.findViewById(R.id.activity_led2);

		rec = (CheckBox) v.findViewById(R.id.checkBox1);

		start.setTypeface(tf);
		stop.setTypeface(tf);
		mStatusView.setTypeface(tf);
		tv.setTypeface(tf);
		rec.setTypeface(tf);

		rec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// In recording mode the meter is not started, so its level view is hidden.
				if (isChecked) {
					recE = true;
					mDisplay.setVisibility(View.INVISIBLE);
				} else {
					recE = false;
					mDisplay.setVisibility(View.VISIBLE);
				}

			}
		});

		mSensor = new SoundMeter();
		mDisplay = (SoundLevelView) v.findViewById(R.id.volume);
		PowerManager pm = (PowerManager) getActivity().getSystemService(
				Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
				"NoiseAlert");
		// Released both by vege's thread and on destroy, so a second release must not throw.
		mWakeLock.setReferenceCounted(false);
		timer2 = new MalibuCountDownTimer(startTime, 1000);

		start.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set this throws, and the empty catch lets the start go on.
				try {
					mListener.checkAchi(7);
				} catch (Exception x) {

				}

				// Reference counting is off, so a lock that is already held is not acquired twice,
				// and one release frees it.
				if (!mWakeLock.isHeld())
					mWakeLock.acquire();
				try {
					// A throw in either branch, including from a null listener before recording
					// starts, reaches the outer catch and its general voice toast; the button and
					// timer changes below still run.
					if (recE) {
						mListener.checkAchi(6);
						progBcenter.setVisibility(View.VISIBLE);
						mActivityLed22.setVisibility(View.VISIBLE);

						try {
							startRecording();
						} catch (Exception e) {
							// voltE limits this toast to the first failure, and clearing recE
							// makes later presses use the meter.
							if (!voltE) {
								Toast.makeText(getActivity(),
										getString(R.string.voicerecproblem),
										Toast.LENGTH_LONG).show();
								voltE = true;
								recE = false;
							}
						}
					} else {
						start();
					}

				} catch (Exception e) {
					Toast.makeText(getActivity(),
							getString(R.string.voiceproblem),
							Toast.LENGTH_LONG).show();
				}
				start.setVisibility(View.INVISIBLE);
				timer2.start();
				stop.setVisibility(View.VISIBLE);
				// Stop stays disabled until onTick sees at least 5000 ms elapsed.
				stop.setClickable(false);
			}

		});

		stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					timer2.cancel();
				} catch (Exception e) {

				}

				vege();
				if (recE) {
					stopRecording();
				}
			}

		});

		checkPremiumT(v);

		return v;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Leaving the screen stops recording, both meter tasks and the meter, without judging.
		stop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A run left before its end ends here, so its timer can no longer finish it.
		timer2.cancel();
		if (mWakeLock.isHeld())
			mWakeLock.release();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdHelper.showFullScreenAd(getActivity(), getFragmentManager());
	}

	public class MalibuCountDownTimer extends CountDownTimer {

		public MalibuCountDownTimer(long startTime, long interval) {
			super(startTime, interval);
			// Shows the full minute before the first tick: 61000 minus 1000 formats as 01:00.
			tv.setText(formatTime((startTime - 1000)));
		}

		@Override
		public void onFinish() {
			tv.setText("00:00");
			vege();
			mListener.checkAchi(4);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Elapsed ms: with millisUntilFinished at 55500, Eltelt is 5500, which enables stop
			// and falls in the code-5 window.
			long Eltelt = startTime - millisUntilFinished;
			try {
				if (Eltelt >= 5000)
					stop.setClickable(true);

				// Ticks come about a second apart, so this inclusive 1000 ms window, like the one
				// at 30000, catches about one tick.
				if (Eltelt >= 5000 && Eltelt <= 6000) {
					mListener.checkAchi(5);
				}

				if (Eltelt >= 30000 && Eltelt <= 31000) {
					mListener.checkAchi(29);
				}
			} catch (Exception e) {

			}

			tv.setText("" + formatTime(millisUntilFinished));
		}
	}

	private void checkPremiumT(View v) {
		int t = getActivity().getSharedPreferences(PREFS_NAME, 0).getInt(
				"theme", 0);
		// Theme 0, the default, or any value outside 1 to 3 keeps the inflated look.
		switch (t) {
		case 1:
			setPinkTheme(v);
			break;
		case 2:
			setRedTheme(v);
			break;
		case 3:
			setGreenTheme(v);
			break;
		}
	}

	private void setGreenTheme(View v) {
		Drawable shape = getResources().getDrawable(R.drawable.gradientbggreen);
		v.findViewById(R.id.bg).setBackgroundDrawable(shape);
		mDisplay.setBackgroundResource(R.drawable.volbgg);

		start.setBackgroundResource(R.drawable.b1g);
		start.setTextColor(Color.GREEN);
		stop.setBackgroundResource(R.drawable.b1g);
		stop.setTextColor(Color.GREEN);

		rec.setTextColor(Color.GREEN);
		tv.setTextColor(Color.GREEN);
	}

	private void setRedTheme(View v) {
		Drawable shape = getResources().getDrawable(R.drawable.gradientbgred);
		v.findViewById(R.id.bg).setBackgroundDrawable(shape);
		mDisplay.setBackgroundResource(R.drawable.volbgred);

		start.setBackgroundResource(R.drawable.b1red);
		start.setTextColor(Color.RED);
		stop.setBackgroundResource(R.drawable.b1red);
		stop.setTextColor(Color.RED);

		rec.setTextColor(Color.RED);
		tv.setTextColor(Color.RED);
	}

	private void setPinkTheme(View v) {
		Drawable shape = getResources()
				.getDrawable(R.drawable.gradientbgpurple);
		v.findViewById(R.id.bg).setBackgroundDrawable(shape);
		mDisplay.setBackgroundResource(R.drawable.volbggirl);

		start.setBackgroundResource(R.drawable.b1girl);
		start.setTextColor(Color.MAGENTA);
		stop.setBackgroundResource(R.drawable.b1girl);
		stop.setTextColor(Color.MAGENTA);

		rec.setTextColor(Color.MAGENTA);
		tv.setTextColor(Color.MAGENTA);
	}

	public void setListener(Listener l) {
		mListener = l;
	}

	public interface Listener {
		public void goToJudge();

		public void setRec(String recFileNev);

		public void checkAchi(int achiCode);
	}

	protected void recordV() {

	}

	/**
	 * Posted by sleep to restart the meter after mPollDelay seconds.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			start();
		}
	};

	/**
	 * Reads the peak since the previous read, shows it, toggles the LEDs and posts itself again,
	 * repeating until its callbacks are removed.
	 */
	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay("", amp);
			mTickCount++;
			// Even counts show the LEDs: tick 1 hides them and tick 2 shows them, a 600 ms cycle.
			setActivityLed(mTickCount % 2 == 0);
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	/**
	 * Resets the tick count, starts the meter and schedules the first poll; a meter start failure
	 * shows a toast, but the poll is scheduled anyway.
	 */
	private void start() {

		mTickCount = 0;
		try {
			mSensor.start2();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getString(R.string.voiceproblem),
					Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), getString(R.string.voiceproblem),
					Toast.LENGTH_LONG).show();
		}
		setActivityLed(true);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);

	}

	/**
	 * Unlike sleep, it also cancels the pending restart and zeroes the level view.
	 */
	private void stop() {
		if (recE) {
			stopRecording();
		}
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		mDisplay.setLevel(0, 0);
		updateDisplay("stopped...", 0.0);
		setActivityLed(false);
		mTestMode = false;
	}

	/**
	 * Pauses the meter and schedules mSleepTask to restart it after 3000 ms.
	 */
	private void sleep() {
		mHandler.removeCallbacks(mPollTask);
		mSensor.stop();
		updateDisplay("paused...", 0.0);
		setActivityLed(false);
		mHandler.postDelayed(mSleepTask, mPollDelay * 1000);
		if (recE) {
			stopRecording();
		}
	}

	private void setActivityLed(boolean enabled) {
		int l = enabled ? View.VISIBLE : View.INVISIBLE;
		mActivityLed.setVisibility(l);
		mActivityLed2.setVisibility(l);
	}

	private void updateDisplay(String status, double signalEMA) {
		// The level is truncated to an int, so an amplitude of 4.9 shows as 4.
		mDisplay.setLevel((int) signalEMA, mThreshold);
	}

	/**
	 * If the fragment is detached, the waiting text and the hand-off thread are skipped.
	 */
	public void vege() {
		if (recE) {
			stopRecording();
		}
		sleep();
		stop.setClickable(false);
		if (getActivity() != null) {
			if (tv != null)
				tv.setText(getActivity().getString(R.string.gondolkozok));
			if (mActivityLed != null)
				mActivityLed.setVisibility(View.INVISIBLE);
			if (mActivityLed2 != null)
				mActivityLed2.setVisibility(View.INVISIBLE);

			// Let the "thinking" text show for a moment before judging
			new Thread(new Runnable() {
				public void run() {
					try {
						Thread.sleep(2000);
						// These listener calls run on the background thread, not the main thread;
						// fnev is the last path built by startRecording.
						if (recE)
							mListener.setRec(fnev);
						mListener.goToJudge();
						// The wake lock taken on start is released here, after judging is
						// requested, or on destroy.
						if (mWakeLock.isHeld())
							mWakeLock.release();
					} catch (InterruptedException e) {

					}
				}
			}).start();
		}
	}

	/**
	 * Formats ms as mm:ss, truncated to whole seconds: 65999 gives 65 s, shown as 01:05; minutes
	 * wrap at 60, so 3600000 gives 00:00.
	 */
	public String formatTime(long millis) {
		long output = millis / 1000;
		String sec, min;
		long seconds = output % 60;
		long minutes = output / 60;
		minutes = minutes % 60;
		sec = String.valueOf(seconds);
		min = String.valueOf(minutes);

		String tmpmin = "";
		String tmpsec = "";

		if (seconds < 10) {
			tmpsec = "0" + seconds;
			sec = sec.replace(sec, tmpsec);
		}

		if (minutes < 10) {
			tmpmin = "0" + minutes;
			min = min.replace(min, tmpmin);
		}

		return min + ":" + sec;
	}

	/**
	 * Builds a path in a folder on external storage, creating the folder if missing, named by the
	 * current time in ms plus the extension for currentFormat. On any exception it clears recE and
	 * returns a single space, which startRecording checks for.
	 */
	private String getFilename() {
		String filepath;
		String s_temp;
		try {
			filepath = Environment.getExternalStorageDirectory()
					.getPath();

			File file = new File(filepath, AUDIO_RECORDER_FOLDER);

			if (!file.exists()) {
				file.mkdirs();
			}

			s_temp = (file.getAbsolutePath() + "/" + System
					.currentTimeMillis() + file_exts[currentFormat]);
		} catch (Exception e) {
			recE = false;
			s_temp = " ";
		}
		return s_temp;

	}

	private void startRecording() {

		// The recorder is configured before the path is known; its format and the file extension
		// both follow currentFormat.
		recorder2 = new MediaRecorder();
		recorder2.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder2.setOutputFormat(output_formats[currentFormat]);
		recorder2.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		fnev = getFilename();

		if (fnev.equalsIgnoreCase(" ")) {
			Toast.makeText(getActivity(), getString(R.string.voiceproblem),
					Toast.LENGTH_LONG).show();
		} else {
			recorder2.setOutputFile(fnev);
			recorder2.setOnErrorListener(errorListener);
			recorder2.setOnInfoListener(infoListener);

			try {
				// Prepare or start failures are only logged, and recorder2 stays set for
				// stopRecording.
				recorder2.prepare();
				recorder2.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
		@Override
		public void onError(MediaRecorder mr, int what, int extra) {

		}
	};

	private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
		@Override
		public void onInfo(MediaRecorder mr, int what, int extra) {

		}
	};

	/**
	 * Set after the first recording failure, so its toast appears once per fragment instance.
	 */
	private boolean voltE = false;

	/**
	 * Stops, resets, releases and clears recorder2, so a second call does nothing. If stop throws,
	 * for instance when nothing was recorded, the recorder is still released and cleared, and the
	 * first such failure shows a toast and turns recording mode off.
	 */
	private void stopRecording() {
		if (null != recorder2) {
			try {
				recorder2.stop();
				recorder2.reset();
				recorder2.release();
				recorder2 = null;
			} catch (Exception e) {
				recorder2.release();
				recorder2 = null;
				if (!voltE) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(),
								getActivity().getString(
										R.string.voicerecproblem),
								Toast.LENGTH_LONG).show();
					}
					voltE = true;
					recE = false;
				}
			}

		}
	}

	/**
	 * Level source for the meter: a recorder whose output is discarded and whose peak amplitude
	 * the poll task reads.
	 */
	public class SoundMeter {

		private static final double EMA_FILTER = 0.6;

		private MediaRecorder mRecorder = null;
		private double mEMA = 0.0;

		/**
		 * Does nothing while a recorder exists, so repeated calls keep the running one; a fresh
		 * start resets the smoothed level.
		 */
		public void start2() throws IllegalStateException, IOException {

			if (mRecorder == null) {
				mRecorder = new MediaRecorder();
				try {
					mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				} catch (RuntimeException x) {
					return;
				}
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// The audio is discarded, because only the peak amplitude is read.
				mRecorder.setOutputFile("/dev/null");

				mRecorder.prepare();
				mRecorder.start();

				mEMA = 0.0;
			}
		}

		public void stop() {

			if (mRecorder != null) {
				Handler handler = new Handler();
				// Release is delayed by 2000 ms. mRecorder is cleared at once, so a start2 call
				// inside that window gets a new recorder and this task stops only the old one.
				final MediaRecorder old = mRecorder;
				mRecorder = null;
				handler.postDelayed(new Runnable() {
					public void run() {
						try {
							old.stop();
							old.release();
						} catch (Exception e) {

						}

					}
				}, 2000);
			}

		}

		/**
		 * getMaxAmplitude returns the peak since its previous call, divided here by 1000: a peak
		 * of 32767 gives 32.767. With no recorder it returns 0.
		 */
		public double getAmplitude() {
			if (mRecorder != null)
				return (mRecorder.getMaxAmplitude() / 1000.0);
			else
				return 0;

		}

		/**
		 * Exponential smoothing that weights the new reading by 0.6: from 0, two readings of 10
		 * give 6, then 8.4.
		 */
		public double getAmplitudeEMA() {
			double amp = getAmplitude();
			mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
			return mEMA;
		}
	}
}
