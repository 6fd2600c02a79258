/*
 * Lets the user pick an audio track, plays it while a countdown runs for the track's length, and
 * then hands over to the listener's judge screen. A pick flows through onActivityResult, cmdReset,
 * zenePlay and cmdPrepare, which leave a prepared MediaPlayer and a MalibuCountDownTimer sized to
 * the track. The start button then starts both. Each one-second tick reshuffles four images,
 * updates the time labels and progress bar, and reports achievement codes. onFinish, the stop
 * button and onDestroy all call vege, which calls goToJudge after two seconds and releases the
 * screen wake lock. Saved preferences choose the colour theme and whether ads load, and a nested
 * microphone meter with polling tasks drives an LED image.
 */
package com.telviria.personal.voice.judge;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telviria.personal.voice.judge.utils.AdHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Random;

/**
 * setListener must be called before any button is pressed or the timer runs, because achievement
 * and judge calls go through mListener without a null check.
 */
public class Activity2 extends Fragment {

	/**
	 * Preferences file read for the saved theme and the adfree3 flag.
	 */
	public static final String PREFS_NAME = "MyPrefsFile";
	Listener mListener = null;
	Button start, stop, notStart;
	int ido = 60000;
	int idoA = 60;
	int animTemp = 1;
	private ImageView mActivityLed;
	int szamlalo = 1;
	private ImageView p1kek1,p1kek2,p1kek3,p1kek4;
	public int randP1;
	Button ButtonI,ButtonPlus;
	final Context context = getActivity();
	private InterstitialAd interstitial;
	private static final String MY_INTERSTITIAL_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Filled from preferences by getInAppBill before onCreateView decides whether to load an
	 * interstitial.
	 */
	boolean adfree = false;
	String asd;

	// ********SoundMeter
	private SoundMeter mSensor;
	private SoundLevelView mDisplay;
	/**
	 * Dim-screen wake lock taken when playback starts and released by vege's background thread, so
	 * the screen stays on while the track runs.
	 */
	private PowerManager.WakeLock mWakeLock;
	private Handler mHandler = new Handler();
	private boolean mTestMode = true;
	private int mThreshold;
	private int mPollDelay;
	private int mTickCount = 0;
	
	/**
	 * checkAchi receives the codes 2, 4, 5, 7 and 29 raised in this class, and goToJudge is called
	 * from a background thread.
	 */
	public interface Listener {
		public void checkAchi(int achiCode);
		public void goToJudge();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdHelper.showFullScreenAd(getActivity(), getFragmentManager());
	}

	ProgressDialog progressBar;
	ProgressBar progBcenter;
	private ProgressBar progB;

	MediaPlayer mediaPlayer;
	/**
	 * Starts at 50 s until cmdPrepare overwrites it with the track's duration; onTick subtracts
	 * the remaining time from it to get the elapsed time.
	 */
	private long startTime = 50000;
	/**
	 * Tick period in ms, so the labels, images and progress change once a second.
	 */
	private long interval = 1000;
	private MalibuCountDownTimer countDownTimer;

	private long totalDuration;
	private long timeElapsed;

	TextView tvTop, tSong1, tSong2, tState;

	/**
	 * Only stateMP_NotStarter lets cmdStart play; stateMP_Error is set when zenePlay cannot set
	 * the data source.
	 */
	private final int stateMP_Error = 0;
	private final int stateMP_NotStarter = 1;
	private final int stateMP_Playing = 2;
	private final int MP_State_Idle = 3;

	static final int RQS_OPEN_AUDIO_MP3 = 1;
	Uri audioUri;
	String srcPath = null;

	/**
	 * Request code for the audio pick, matched in onActivityResult.
	 */
	protected static final int REQUEST_PICK_IMAGE = 1;

	private int stateMediaPlayer;
	/**
	 * Milliseconds between microphone amplitude polls.
	 */
	private static final int POLL_INTERVAL = 300;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.activity_2, container, false);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/SEGOEPR.TTF");

		start = (Button) v.findViewById(R.id.button1);
		stop = (Button) v.findViewById(R.id.button2);
		notStart = (Button) v.findViewById(R.id.button3);

		tState = (TextView) v.findViewById(R.id.act2_allapot);
		tSong1 = (TextView) v.findViewById(R.id.act2_allapot1);
		tSong2 = (TextView) v.findViewById(R.id.act2_allapot2);

		// Start and stop stay hidden until a track is set; zenePlay reveals start.
		start.setVisibility(View.INVISIBLE);
		stop.setVisibility(View.INVISIBLE);

		progB = (ProgressBar) v.findViewById(R.id.prog);
		progBcenter = (ProgressBar) v.findViewById(R.id.progcenter);

		start.setTypeface(tf);
		stop.setTypeface(tf);
		tState.setTypeface(tf);
		notStart.setTypeface(tf);
		tSong1.setTypeface(tf);
		tSong2.setTypeface(tf);

		p1kek1 = (ImageView) v.findViewById(R.id.pegykekegy);
		p1kek2 = (ImageView) v.findViewById(R.id.pegykekketto);
		p1kek3 = (ImageView) v.findViewById(R.id.pegykekharom);
		p1kek4 = (ImageView) v.findViewById(R.id.pegykeknegy);

		mActivityLed = (ImageView)v.findViewById(R.id.activity_led);

		getInAppBill();
		// Without the ad-free flag an interstitial is loaded. Only when n is 2, one of the eight
		// values 0 to 7, is it loaded again with a listener that shows it as soon as it arrives,
		// so roughly one view in eight shows an ad.
		if (adfree == false) {
			interstitial = new InterstitialAd(getActivity());
			interstitial.setAdUnitId(MY_INTERSTITIAL_UNIT_ID);
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
			Random rand = new Random();
			int  n = rand.nextInt(8);
			if (n==2) {
				interstitial.loadAd(adRequest);
				interstitial.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						interstitial.show();
					}
				});
			}
		}
		progBcenter.setVisibility(View.INVISIBLE);

		mSensor = new SoundMeter();
		mDisplay = (SoundLevelView) v.findViewById(R.id.volume);
		PowerManager pm = (PowerManager)getActivity().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "NoiseAlert");
		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				mListener.checkAchi(7);
				  if (!mWakeLock.isHeld()) {
			        	mWakeLock.acquire();
			        	}
				changeP();
				// countDownTimer is built by cmdPrepare, which runs right after zenePlay makes
				// this button visible.
				countDownTimer.start();
				start.setVisibility(View.INVISIBLE);
				stop.setVisibility(View.VISIBLE);
				// Stop is visible but not clickable until onTick sees 5 s elapsed, so a run cannot
				// be ended in its first five seconds.
				stop.setClickable(false);
				cmdStart();
				progBcenter.setVisibility(View.VISIBLE);
			}
		});

		stop.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Cancelling first keeps onFinish from calling vege again; the player is stopped
				// after the handover has been scheduled.
				countDownTimer.cancel();
				vege();
				mediaPlayer.stop();
			}
		});

		notStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				mListener.checkAchi(2);

				// The request ends up as ACTION_PICK over the external audio collection; if no app
				// can handle it, a toast is shown instead.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("audio/*");
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
				try {
					startActivityForResult(intent, REQUEST_PICK_IMAGE);
				} catch (android.content.ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "Something wrong :(",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Runs after all views are found, because the theme methods recolour those fields.
		checkPremiumT(v);

		return v;
	}

	/**
	 * Theme 1 is pink, 2 red, 3 green; any other stored value, including the default 0, keeps the
	 * layout's own look.
	 */
	private void checkPremiumT(View v) {
		SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME,
				0);
		int t = prefs.getInt("theme", 0);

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
		default:
			break;

		}
	}

	/**
	 * Each theme method swaps the background gradient and the three button backgrounds, and sets
	 * one text colour on the three buttons and three labels.
	 */
	private void setGreenTheme(View v) {

		Drawable shape = getResources().getDrawable(R.drawable.gradientbggreen);
		v.findViewById(R.id.bg).setBackgroundDrawable(shape);
		start.setBackgroundResource(R.drawable.b1g);
		start.setTextColor(Color.GREEN);
		stop.setBackgroundResource(R.drawable.b1g);
		stop.setTextColor(Color.GREEN);
		notStart.setBackgroundResource(R.drawable.b1g);
		notStart.setTextColor(Color.GREEN);
		tState.setTextColor(Color.GREEN);
		tSong1.setTextColor(Color.GREEN);
		tSong2.setTextColor(Color.GREEN);

	}

	private void setRedTheme(View v) {
		Drawable shape = getResources().getDrawable(R.drawable.gradientbgred);
		v.findViewById(R.id.bg).setBackgroundDrawable(shape);
		start.setBackgroundResource(R.drawable.b1red);
		start.setTextColor(Color.RED);
		stop.setBackgroundResource(R.drawable.b1red);
		stop.setTextColor(Color.RED);
		notStart.setBackgroundResource(R.drawable.b1red);
		notStart.setTextColor(Color.RED);
		tState.setTextColor(Color.RED);
		tSong1.setTextColor(Color.RED);
		tSong2.setTextColor(Color.RED);

	}

	private void setPinkTheme(View v) {
		Drawable shape = getResources()
				.getDrawable(R.drawable.gradientbgpurple);
		v.findViewById(R.id.bg).setBackgroundDrawable(shape);
		start.setBackgroundResource(R.drawable.b1girl);
		start.setTextColor(Color.MAGENTA);
		stop.setBackgroundResource(R.drawable.b1girl);
		stop.setTextColor(Color.MAGENTA);

		notStart.setBackgroundResource(R.drawable.b1girl);
		notStart.setTextColor(Color.MAGENTA);
		tState.setTextColor(Color.MAGENTA);
		tSong1.setTextColor(Color.MAGENTA);
		tSong2.setTextColor(Color.MAGENTA);

	}

	private void getInAppBill() {
		SharedPreferences prefs = getActivity().getSharedPreferences(PREFS_NAME,
				0);
		// A missing key reads as false, so ads load until the flag is saved.
		adfree = (prefs.getBoolean("adfree3", false));

	}

	/**
	 * Shows the first randP1 % 4 + 1 images, for example 2 shows three of them. A negative randP1
	 * gives a negative remainder and falls to default, leaving visibility unchanged.
	 */
	protected void changeP() {
		switch (randP1 % 4) {
		case 0:
			p1kek1.setVisibility(View.VISIBLE);
			p1kek2.setVisibility(View.GONE);
			p1kek3.setVisibility(View.GONE);
			p1kek4.setVisibility(View.GONE);
			break;
		case 1:
			p1kek1.setVisibility(View.VISIBLE);
			p1kek2.setVisibility(View.VISIBLE);
			p1kek3.setVisibility(View.GONE);
			p1kek4.setVisibility(View.GONE);
			break;
		case 2:
			p1kek1.setVisibility(View.VISIBLE);
			p1kek2.setVisibility(View.VISIBLE);
			p1kek3.setVisibility(View.VISIBLE);
			p1kek4.setVisibility(View.GONE);
			break;
		case 3:
			p1kek1.setVisibility(View.VISIBLE);
			p1kek2.setVisibility(View.VISIBLE);
			p1kek3.setVisibility(View.VISIBLE);
			p1kek4.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	public void setListener(Listener l) {
		mListener = l;
	}

	/**
	 * Shows a one-button dialog; OK just cancels it.
	 */
	public static void textDialog(Context context, String title, String message) {

		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();
					}
				}).show();

	}

	/**
	 * Points the freshly reset player at the picked track and, on success, swaps the pick button
	 * for start. Any failure is shown as a toast and marks the error state.
	 */
	private void zenePlay(Uri audioUri) {

		try {
			

			progB.setProgress(0);
			progB.setMax(100);

			// setDataSource needs the player in its idle state, which cmdReset sets just before
			// this call.
			mediaPlayer.setDataSource(getActivity(), audioUri);
			progB.setProgress(0);
			tState.setText(R.string.act2_zeneOk);
			stateMediaPlayer = stateMP_NotStarter;
			notStart.setVisibility(View.INVISIBLE);
			start.setVisibility(View.VISIBLE);

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG)
					.show();
			stateMediaPlayer = stateMP_Error;
		} catch (IllegalStateException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG)
					.show();
			stateMediaPlayer = stateMP_Error;
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG)
					.show();
			stateMediaPlayer = stateMP_Error;
		}
		// cmdPrepare runs whether or not the source was set; on success it restores
		// stateMP_NotStarter and builds the countdown.
		cmdPrepare();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only an OK result for the pick request is handled; a cancelled pick keeps the current
		// track.
		if (resultCode == getActivity().RESULT_OK) {

			if (requestCode == REQUEST_PICK_IMAGE) {
				audioUri = data.getData();
				cmdReset();
				zenePlay(audioUri);
			}

		}
	}

	/**
	 * Creates the player on first use or after onDestroy nulled it; reset returns an existing
	 * player to idle so a second pick can set a new source.
	 */
	private void cmdReset() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}

		mediaPlayer.reset();
		stateMediaPlayer = stateMP_NotStarter;
	}

	/**
	 * totalDuration is read from the player in the constructor, so the timer must be built after
	 * prepare, as cmdPrepare does.
	 */
	public class MalibuCountDownTimer extends CountDownTimer {

		public MalibuCountDownTimer(long startTime, long interval) {
			super(startTime, interval);

			totalDuration = mediaPlayer.getDuration();
		}

		@Override
		public void onFinish() {

			mListener.checkAchi(4);
			progB.setProgress(100);
			tSong2.setText("00:00");
			vege();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// A new value from 0 to 3 each tick makes one to four images show at random every
			// second.
			Random rgenerator = new Random();
			randP1 = rgenerator.nextInt(4);
			changeP();

			// every sec

			// after 5sec
			long Eltelt = startTime - millisUntilFinished;
			// This window matches the tick interval, so a tick at about the five-second mark
			// reports code 5.
			if (Eltelt >= 5000 && Eltelt <= 6000) {

				mListener.checkAchi(5);

			}
			if (Eltelt >= 5000) {
				stop.setClickable(true);
			}
			if (Eltelt >= 30000 && Eltelt <= 31000) {
				mListener.checkAchi(29);

			}
			// tSong1 shows time left and tSong2 time elapsed; with a 200000 ms track and 185000 ms
			// left, they read 03:05 and 00:15.
			tSong1.setText("" + formatTime(millisUntilFinished));

			// update timer progress again
			timeElapsed = startTime - millisUntilFinished;
			tSong2.setText("" + formatTime(timeElapsed));

			// progress
			int progress = getProgressPercentage(timeElapsed, totalDuration);
			// Example: 15000 ms elapsed of 200000 gives 15 / 200 * 100, so the bar is set to 7.
			progB.setProgress(progress);
		}
	}

	/**
	 * Prepares synchronously, then sizes the countdown to the track. An IllegalStateException is
	 * only printed.
	 */
	private void cmdPrepare() {

		try {
			mediaPlayer.prepare();
			// The countdown length becomes the track length in ms, so onFinish fires about when
			// playback ends.
			startTime = mediaPlayer.getDuration();

			countDownTimer = new MalibuCountDownTimer(startTime, interval);
			stateMediaPlayer = stateMP_NotStarter;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A track that cannot be prepared cannot be started; another can be picked.
			Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
			start.setVisibility(View.INVISIBLE);
			notStart.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Plays only from stateMP_NotStarter; in the error state the countdown still runs but no sound
	 * starts.
	 */
	private void cmdStart() {

		switch (stateMediaPlayer) {
		case stateMP_NotStarter:
			mediaPlayer.start();

			tState.setText(R.string.act2_playing);


			break;
		default:
			// do nothing
			break;
		}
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
	}

	@Override
	public void onDestroy() {
		// vege also runs on destroy; the fragment is no longer added then, so no judge follows.
		// The song and its countdown end with the screen.
		super.onDestroy();
		if (countDownTimer != null)
			countDownTimer.cancel();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling lets cmdReset create a new player if a track is picked again.
			mediaPlayer = null;
		}
		vege();
	}

	/**
	 * LED Handling
	 */

	private Runnable mPollTask = new Runnable() {
		// Reads the peak amplitude since the last read and re-posts itself every POLL_INTERVAL
		// until stop removes it; mTickCount counts the polls.
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay("", amp);

			mTickCount++;
			mHandler.postDelayed(mPollTask, POLL_INTERVAL);

		}
	};

	/**
	 * Posted by sleep to restart the meter after mPollDelay seconds.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			start();
		}
	};
	
	/**
	 * Resets the poll count, opens the microphone recorder, lights the LED and schedules the first
	 * poll. Recorder errors are only printed, so polling then reads 0.
	 */
	private void start() {
		mTickCount = 0;

		try {
			mSensor.start2();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		setActivityLed(true);
		mHandler.postDelayed(mPollTask, POLL_INTERVAL);

	}

	/**
	 * Removes both pending tasks before stopping the recorder, so no poll or restart runs
	 * afterwards.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);

		mSensor.stop();
		mDisplay.setLevel(0, 0);
		updateDisplay("stopped...", 0.0);
		setActivityLed(false);
		mTestMode = false;
	}

	/**
	 * Stops recording but, unlike stop, schedules an automatic restart after mPollDelay seconds.
	 */
	private void sleep() {
		mSensor.stop();
		updateDisplay("paused...", 0.0);
		setActivityLed(false);
		mHandler.postDelayed(mSleepTask, mPollDelay * 1000);
	}

	private void updateDisplay(String status, double signalEMA) {
	}

	private void setActivityLed(boolean on) {

		mActivityLed.setVisibility(on ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Drops whole hours: 3723000 ms is 62 min 3 s and prints 02:03, while 125000 ms prints 02:05.
	 * It also lights the LED on even seconds and hides it on odd ones, so each tick makes it
	 * blink.
	 */
	public String formatTime(long millis) {
		String output = "00:00";

		long seconds = millis / 1000;
		long minutes = seconds / 60;

		seconds = seconds % 60;
		minutes = minutes % 60;

		String sec = String.valueOf(seconds);
		String min = String.valueOf(minutes);

		if (seconds < 10) {
			sec = "0" + seconds;
		}
		if (minutes < 10) {
			min = "0" + minutes;
		}

		output = min + ":" + sec;
		/* LED villogás */
		if (seconds % 2 == 0)
		    setActivityLed(true);
		else
		    setActivityLed(false);
		return output;

	}

	public void vege() {

		final boolean added = isAdded();
		// Blocks further stop presses so a second tap cannot schedule another handover.
		stop.setClickable(false);
		tState.setText(getString(R.string.gondolkozok));
		
		mActivityLed.setVisibility(View.INVISIBLE);
		
		progBcenter.setVisibility(View.INVISIBLE);
		// Waits 2 s off the UI thread before handing over to goToJudge, if the fragment was still
		// added when vege ran. Any exception from the listener is swallowed, so the wake lock
		// release below still runs.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);

					try {
						if (added)
							mListener.goToJudge();
					} catch (Exception e) {
					}
					if (mWakeLock.isHeld()) {
						mWakeLock.release();
					}
				} catch (InterruptedException e) {
				}

			}

		}).start();
	}

	/**
	 * Both values are truncated to whole seconds first: 12500 of 50000 ms gives 12 / 50 * 100 =
	 * 24. A total under one second makes the divisor 0; the double result is then NaN or infinity,
	 * which intValue turns into 0 or Integer.MAX_VALUE.
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;
		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);

		// calculating percentage
		percentage = (((double) currentSeconds) / totalSeconds) * 100;

		// return percentage
		return percentage.intValue();
	}

	/**
	 * Microphone level meter that records to /dev/null and only reads peak amplitudes.
	 */
	public class SoundMeter {
	    private static final double EMA_FILTER = 0.6;

	    private MediaRecorder mRecorder = null;
	    private double mEMA = 0.0;

	    /**
	     * Builds the recorder only when none exists, so repeated calls do nothing until stop
	     * releases it; the average restarts at 0.
	     */
	    public void start2() throws IllegalStateException, IOException {
	        if (mRecorder == null) {
	            mRecorder = new MediaRecorder();
	            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	            mRecorder.setOutputFile("/dev/null"); 
	            mRecorder.prepare();
	            mRecorder.start();
	            mEMA = 0.0;
	        }
	    }

	    /**
	     * Releasing and nulling the recorder lets the next start2 build a fresh one.
	     */
	    public void stop() {
	        if (mRecorder != null) {
	            mRecorder.stop();
	            mRecorder.release();
	            mRecorder = null;
	        }
	    }

	    public double getAmplitude() {
	        // The peak is scaled down by 1000; with no recorder the level reads 0.
	        if (mRecorder != null)
	            return  (mRecorder.getMaxAmplitude()/1000.0);
	        else
	            return 0;

	    }

	    public double getAmplitudeEMA() {
	        double amp = getAmplitude();
	        // Blends 60% of the new reading with 40% of the old average: from 0, two readings of
	        // 10 give 6.0, then 8.4.
	        mEMA = EMA_FILTER * amp + (1.0 - EMA_FILTER) * mEMA;
	        return mEMA;
	    }
	}
}
