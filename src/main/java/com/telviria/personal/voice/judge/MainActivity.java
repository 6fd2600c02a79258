/*
 * Hosts the app's screens as fragments in one container and swaps them in answer to the Listener
 * callbacks each fragment calls. Achievements and a leaderboard score go first into an in-memory
 * outbox. When signed in, pushAccomplishments sends them to Play Games and clears them; otherwise
 * it saves them to preferences, so onCreate's loadLocal and onSignInSucceeded can deliver them
 * later. The activity also handles the back and menu keys, a links dialog and the keep-screen-on
 * flag. It leaves any real-time room on stop and shows the multiplayer fragment when the waiting
 * room returns OK.
 */
package com.telviria.personal.voice.judge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.applovin.sdk.AppLovinSdk;
import com.telviria.personal.voice.judge.utils.BaseGameActivity;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.reflect.Field;

/**
 * Implements each fragment's Listener, so every screen reports to this one activity, which owns
 * navigation and achievement state.
 */
public class MainActivity extends BaseGameActivity implements
        SplashActivity.Listener, MainMenuFragment.Listener, Activity1.Listener, Activity2.Listener,
		Judgment.Listener, ActivityInstru.Listener {

    private static final String TAG = "PVJ";
    private FirebaseAnalytics mFirebaseAnalytics;

	@Override
	public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedClients(CLIENT_GAMES);

        super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Each screen fragment is built once here, and every later switchToFragment call reuses
        // the same instance. mA is given no listener.
        mMainMenuFragment = new MainMenuFragment();
        sp = new SplashActivity();
        A1 = new Activity1();
        A2 = new Activity2();
        judg = new Judgment();
        instru = new ActivityInstru();
        mA = new MultiActivity();

		sp.setListener(this);
		mMainMenuFragment.setListener(this);
		A1.setListener(this);
		A2.setListener(this);
		judg.setListener(this);
		instru.setListener(this);

        // The splash is added as the first fragment; every later screen replaces whatever the
        // container holds.
        getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_container, sp).commit();

        // Restores achievements and a score left pending by an earlier session, so a later sign-in
        // can push them.
        mOutbox.loadLocal(this);

        AppLovinSdk.initializeSdk(this);

	}

	/**
	 * Any exception from the transaction, for example a commit after the state was saved, is
	 * dropped, and the current fragment stays on screen.
	 */
	void switchToFragment(Fragment newFrag) {
        try {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, newFrag).commit();
        } catch (Exception e){}
	}

    void unlockAchievement(int achievementId, String fallbackString) {
        // When signed out, the unlock is dropped rather than queued in the outbox.
        if (isSignedIn()) {
            Games.Achievements.unlock(getApiClient(), getString(achievementId));
        }
    }

	/* ACHIEVEMENTS */

	class AccomplishmentsOutbox {
		boolean achievement_1 = false;
		boolean achievement_2 = false;
		boolean achievement_3 = false;
		boolean achievement_4 = false;
		boolean achievement_5 = false;
		boolean achievement_6 = false;
		boolean achievement_7 = false;
		boolean achievement_8 = false;
		boolean achievement_9 = false;
		boolean achievement_10 = false;
		boolean achievement_11 = false;
		boolean achievement_12 = false;
		boolean achievement_13 = false;
		boolean achievement_14 = false;
		boolean achievement_15 = false;
		boolean achievement_16 = false;
		boolean achievement_17 = false;
		boolean achievement_18 = false;
		boolean achievement_19 = false;
		boolean achievement_20 = false;
		boolean achievement_21 = false;
		boolean achievement_22 = false;
		boolean achievement_23 = false;
		boolean achievement_24 = false;
		boolean achievement_25 = false;
		boolean achievement_26 = false;
		boolean achievement_27 = false;
		boolean achievement_28 = false;
		boolean achievement_29 = false;
		boolean achievement_30 = false;

		int mHardModeScore = -1;

		/**
		 * True only when no flag is set and no score is pending; onSignInSucceeded uses it to
		 * decide whether a push is needed.
		 */
		boolean isEmpty() {
			return !achievement_1 && !achievement_2 && !achievement_3 && !achievement_4
					&& !achievement_5 && !achievement_6 && !achievement_7 && !achievement_8
                    && !achievement_9 && !achievement_10 && !achievement_11 && !achievement_12
                    && !achievement_13 && !achievement_14 && !achievement_15 && !achievement_16
                    && !achievement_17 && !achievement_18 && !achievement_19 && !achievement_20
                    && !achievement_21 && !achievement_22 && !achievement_23 && !achievement_24
                    && !achievement_25 && !achievement_26 && !achievement_27 && !achievement_28
                    && !achievement_29 && !achievement_30 && mHardModeScore < 0;
		}

		/**
		 * Each flag is kept under its field's name, the score under "mHardModeScore", in
		 * OUTBOX_PREFS.
		 */
		public void saveLocal(Context ctx) {
			SharedPreferences.Editor editor = ctx.getSharedPreferences(OUTBOX_PREFS, 0).edit();
			try {
				// Reflection picks up every declared boolean field, so a new achievement flag is
				// saved and loaded with no change here. The int score is not boolean, so it is
				// written by name below.
				for (Field f : getClass().getDeclaredFields()) {
					if (f.getType() == boolean.class) {
						editor.putBoolean(f.getName(), f.getBoolean(this));
					}
				}
			} catch (IllegalAccessException e) {}
			editor.putInt("mHardModeScore", mHardModeScore);
			// commit writes synchronously, so the saved state is on disk when this returns.
			editor.commit();
		}

		public void loadLocal(Context ctx) {
			SharedPreferences prefs = ctx.getSharedPreferences(OUTBOX_PREFS, 0);
			try {
				for (Field f : getClass().getDeclaredFields()) {
					if (f.getType() == boolean.class) {
						// A key that was never saved reads as false.
						f.setBoolean(this, prefs.getBoolean(f.getName(), false));
					}
				}
			} catch (IllegalAccessException e) {}
			// The default of -1 keeps the meaning "no pending score" when nothing was saved.
			mHardModeScore = prefs.getInt("mHardModeScore", -1);
		}
	}

	/**
	 * Preference file shared by saveLocal and loadLocal.
	 */
	static final String OUTBOX_PREFS = "outbox";
	AccomplishmentsOutbox mOutbox = new AccomplishmentsOutbox();

	/**
	 * When signed out, the whole outbox is saved as it is. When signed in, each set flag is
	 * unlocked under its matching R.string.achievement_N id and then cleared. A pending score is
	 * submitted and reset, and the cleared outbox is saved so nothing is sent twice after a
	 * restart.
	 */
	void pushAccomplishments() {
        if (!isSignedIn()) {
			mOutbox.saveLocal(this);
		} else {
			if (mOutbox.achievement_1) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_1));
				mOutbox.achievement_1 = false;
			}
			if (mOutbox.achievement_2) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_2));
				mOutbox.achievement_2 = false;
			}
			if (mOutbox.achievement_3) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_3));
				mOutbox.achievement_3 = false;
			}
			if (mOutbox.achievement_4) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_4));
				mOutbox.achievement_4 = false;
			}
			if (mOutbox.achievement_5) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_5));
				mOutbox.achievement_5 = false;
			}
			if (mOutbox.achievement_6) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_6));
				mOutbox.achievement_6 = false;
			}
			if (mOutbox.achievement_7) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_7));
				mOutbox.achievement_7 = false;
			}
			if (mOutbox.achievement_8) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_8));
				mOutbox.achievement_8 = false;
			}
			if (mOutbox.achievement_9) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_9));
				mOutbox.achievement_9 = false;
			}
			if (mOutbox.achievement_10) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_10));
				mOutbox.achievement_10 = false;
			}
			if (mOutbox.achievement_11) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_11));
				mOutbox.achievement_11 = false;
			}
			if (mOutbox.achievement_12) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_12));
				mOutbox.achievement_12 = false;
			}
			if (mOutbox.achievement_13) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_13));
				mOutbox.achievement_13 = false;
			}
			if (mOutbox.achievement_14) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_14));
				mOutbox.achievement_14 = false;
			}
			if (mOutbox.achievement_15) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_15));
				mOutbox.achievement_15 = false;
			}
			if (mOutbox.achievement_16) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_16));
				mOutbox.achievement_16 = false;
			}
			if (mOutbox.achievement_17) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_17));
				mOutbox.achievement_17 = false;
			}
			if (mOutbox.achievement_18) {
				Games.Achievements.unlock(getApiClient(),
						getString(R.string.achievement_18));
				mOutbox.achievement_18 = false;
			}
            if (mOutbox.achievement_19) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_19));
                mOutbox.achievement_19 = false;
            }
            if (mOutbox.achievement_20) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_20));
                mOutbox.achievement_20 = false;
            }
            if (mOutbox.achievement_21) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_21));
                mOutbox.achievement_21 = false;
            }
            if (mOutbox.achievement_22) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_22));
                mOutbox.achievement_22 = false;
            }
            if (mOutbox.achievement_23) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_23));
                mOutbox.achievement_23 = false;
            }
            if (mOutbox.achievement_24) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_24));
                mOutbox.achievement_24 = false;
            }
            if (mOutbox.achievement_25) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_25));
                mOutbox.achievement_25 = false;
            }
            if (mOutbox.achievement_26) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_26));
                mOutbox.achievement_26 = false;
            }
            if (mOutbox.achievement_27) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_27));
                mOutbox.achievement_27 = false;
            }
            if (mOutbox.achievement_28) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_28));
                mOutbox.achievement_28 = false;
            }
            if (mOutbox.achievement_29) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_29));
                mOutbox.achievement_29 = false;
            }
            if (mOutbox.achievement_30) {
                Games.Achievements.unlock(getApiClient(),
                        getString(R.string.achievement_30));
                mOutbox.achievement_30 = false;
            }
			// Zero counts as a score: updateLeaderboards(0) submits 0 and then resets the field to
			// -1.
			if (mOutbox.mHardModeScore >= 0) {
				Games.Leaderboards.submitScore(getApiClient(),
                        getString(R.string.asdtoplist),
                        mOutbox.mHardModeScore);
                mOutbox.mHardModeScore = -1;
			}
			// Saving after the flags are cleared overwrites the pending flags on disk, so
			// loadLocal will not bring back what was just sent.
			mOutbox.saveLocal(this);
		}
	}

	/* END ACHIEVEMENTS */

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		// if we're in a room, leave it.
		leaveRoom();

		// stop trying to keep the screen on
		stopKeepingScreenOn();
		// Disconnects last, after leaveRoom has used the client to leave any room.
		getApiClient().disconnect();
	}

	 // Leave the room.
    private void leaveRoom() {
        Log.d("PVJ", "Leaving room.");
        stopKeepingScreenOn();
        // With no room id set, leaving is skipped; clearing the id afterwards makes a second call
        // do nothing.
        if (mRoomId != null) {
            Games.RealTimeMultiplayer.leave(getApiClient(), null, mRoomId);
            mRoomId = null;
        }
    }

	// screen keeping

	void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clearing a flag that is not set has no effect, so onStop, leaveRoom and onDestroy can each
     * call this in turn.
     */
    void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            stopKeepingScreenOn();
        } catch (Exception e) {}
    }


    @Override
	public void onSignInFailed() {
	}

	@Override
	public void onSignInSucceeded() {
		// Hides the sign-in button once signed in; onSignOutButtonClicked shows it again.
		mMainMenuFragment.setShowSignInButton(false);
		// Items earned before sign-in are pushed now, and the toast appears only when there was
		// something to send.
		if(!mOutbox.isEmpty()){
			
			pushAccomplishments();
			Toast.makeText(this, getResources().getString(R.string.main_refr), Toast.LENGTH_LONG).show();
		}
	}


	@Override
	public void showMenu() {
		switchToFragment(mMainMenuFragment);
	}


	@Override
	public void onStartNoMusic() {
		switchToFragment(A1);
	}
	@Override
	public void onStartWithMusic() {
		switchToFragment(A2);
	}
	@Override
	public void onStartWithInstrumentalMusic() {
		switchToFragment(instru);
	}

 
	@Override
	public void onShowAchievements() {
		if (isSignedIn()) {
			// checkAchi only records the unlock and shows a toast. The unlock stays in the outbox
			// until a later push, such as from checkAchiFans, checkAchiSings, updateLeaderboards
			// or the next sign-in.
			checkAchi(1);
			// onActivityResult ignores this result.
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_UNUSED);
		} else {
            // When signed out, the user sees an alert and nothing is recorded.
            showAlert(getResources().getString(R.string.main_needlogin));
		}
	}
	@Override
    public void onShowLeaderboards(){
        if (isSignedIn()) {
            checkAchi(18);
			// Request code 5001 equals RC_UNUSED, so onActivityResult only passes this result to
			// super.
			startActivityForResult(Games.Leaderboards
					.getLeaderboardIntent(getApiClient(),
							getString(R.string.asdtoplist)), 5001);
		} else {
            showAlert(getResources().getString(R.string.main_needlogin));
        }
    }

	@Override
	public void onSignInButtonClicked() {
		// start the sign-in flow
		beginUserInitiatedSignIn();
	}

	@Override
	public void onSignOutButtonClicked() {
		signOut();
		// Shows the sign-in button again so the user can reconnect.
		mMainMenuFragment.setShowSignInButton(true);
	}


	@Override
	public void checkAchi(int achiCode) {
		if(achiCode == 1){
			mOutbox.achievement_1 = true;
			achievementToast(getString(R.string.achievement_1));
		}
		if(achiCode == 2){
			mOutbox.achievement_2 = true;
			achievementToast(getString(R.string.achievement_2));
		}
		if(achiCode == 3){
			mOutbox.achievement_3 = true;
			achievementToast(getString(R.string.achievement_3));
		}
		if(achiCode == 4){
			mOutbox.achievement_4 = true;
			achievementToast(getString(R.string.achievement_4));
		}
		if(achiCode == 5){
			mOutbox.achievement_5 = true;
			achievementToast(getString(R.string.achievement_5));
		}
		if(achiCode == 6){
			mOutbox.achievement_6 = true;
			achievementToast(getString(R.string.achievement_6));
		}
		if(achiCode == 7){
			mOutbox.achievement_7 = true;
			achievementToast(getString(R.string.achievement_7));
		}
   		if(achiCode == 9){
			mOutbox.achievement_9 = true;
			achievementToast(getString(R.string.achievement_9));
		}
        if(achiCode == 17){
            mOutbox.achievement_17 = true;
            achievementToast(getString(R.string.achievement_17));
        }
        if (achiCode == 24){
            mOutbox.achievement_24 = true;
            achievementToast(getString(R.string.achievement_24));
        }
        if (achiCode == 25){
            mOutbox.achievement_25 = true;
            achievementToast(getString(R.string.achievement_25));
        }
        if (achiCode == 26){
            mOutbox.achievement_26 = true;
            achievementToast(getString(R.string.achievement_26));
        }
        if (achiCode == 27){
            mOutbox.achievement_27 = true;
            achievementToast(getString(R.string.achievement_27));
        }
        if (achiCode == 28){
            mOutbox.achievement_28 = true;
            achievementToast(getString(R.string.achievement_28));
        }
        if (achiCode == 29){
            mOutbox.achievement_29 = true;
            achievementToast(getString(R.string.achievement_29));
        }
        if (achiCode == 30){
            mOutbox.achievement_30 = true;
            achievementToast(getString(R.string.achievement_30));
        }
	}

    void achievementToast(String achievement) {
        Toast.makeText(this, achievement, Toast.LENGTH_SHORT).show();
      }

	@Override
	public void goToJudge() {
		switchToFragment(judg);
	}
	@Override
	public void setRec(String rec) {
		// judg is the same instance that goToJudge shows, so a name set here is there when that
		// screen opens.
		judg.setFileName(rec);
	}


	/**
	 * The checks are independent, so every threshold met is set, then all are pushed. Example:
	 * 60000 sets 9, 10, 11, 12, 13, 14 and 23.
	 */
	@Override
	public void checkAchiFans(int rajongoSzam) {
		// A count below 1 sets no flag, though pushAccomplishments still runs at the end.
		if(rajongoSzam>=1){
			mOutbox.achievement_9 = true;
			achievementToast(getString(R.string.achievement_9));		
		}
		if(rajongoSzam>=150){
			mOutbox.achievement_10 = true;
			achievementToast(getString(R.string.achievement_10));
		}
		if(rajongoSzam>=1000){
			mOutbox.achievement_11 = true;
			achievementToast(getString(R.string.achievement_11));
		}
		if(rajongoSzam>=10000){
			mOutbox.achievement_12 = true;
			achievementToast(getString(R.string.achievement_12));
		}
		if(rajongoSzam>=5000){
			mOutbox.achievement_13 = true;
			achievementToast(getString(R.string.achievement_13));
		}
		if(rajongoSzam>=15000){
			mOutbox.achievement_14 = true;
			achievementToast(getString(R.string.achievement_14));
		}
        if(rajongoSzam>=75000){
            mOutbox.achievement_19 = true;
            achievementToast(getString(R.string.achievement_19));
        }
        if(rajongoSzam>=100000){
            mOutbox.achievement_20 = true;
            achievementToast(getString(R.string.achievement_20));
        }
        if(rajongoSzam>=500000){
            mOutbox.achievement_21 = true;
            achievementToast(getString(R.string.achievement_21));
        }
        if(rajongoSzam>=1000000){
            mOutbox.achievement_22 = true;
            achievementToast(getString(R.string.achievement_22));
        }
        if(rajongoSzam>=50000) {
            mOutbox.achievement_23 = true;
            achievementToast(getString(R.string.achievement_23));
        }
		pushAccomplishments();
		      
	}


	@Override
    public void checkAchiSings(int eddig){
        // For example, 600 sets 8 and 15 but not 16; the push below then sends the flags or saves
        // them.
        if(eddig>=20){
			mOutbox.achievement_8 = true;
			achievementToast(getString(R.string.achievement_8));        
        }

        if(eddig>=500){
            mOutbox.achievement_15 = true;
            achievementToast(getString(R.string.achievement_15));
        }
        if(eddig>=1000){
            mOutbox.achievement_16 = true;
            achievementToast(getString(R.string.achievement_16));
        }
		pushAccomplishments();

	}
	
	@Override
    public void setMenuP(int menu){
        judg.setMenuP(menu);
    }

	/**
	 * multiOn is set when the waiting room starts a game, and it turns off the back-key handling.
	 * doubleBackToExitPressedOnce marks a back press within the last second.
	 */
	private boolean multiOn, doubleBackToExitPressedOnce;
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows the menu, arms the flag and schedules a one-second reset. A
        // second press within that second calls finish(). Because nothing returns after finish(),
        // that press still shows the menu and re-arms the flag.
        if (keyCode == KeyEvent.KEYCODE_BACK && !multiOn) {
            if (doubleBackToExitPressedOnce) {
                finish();
            }

            showMenu();

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, getString(R.string.exit_again), Toast.LENGTH_SHORT).show();

            // The Handler is created on the main thread, so it uses that thread's looper and the
            // reset runs on the UI thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 1000);
        }
           
        // The menu key opens the same dialog that openMenuDialog opens.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            ShowDialogMenu();
        }
        
        // Back and menu are consumed, so default back handling never runs, including during
        // multiplayer. Other keys, such as volume, keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs the screen to analytics on every resume, not only the first.
        recordScreenView();
    }

    private void recordScreenView() {
        mFirebaseAnalytics.setCurrentScreen(this, TAG, null /* class override */);
    }

	private void ShowDialogMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.dialog_menu);
		// which is the index of the tapped item in R.array.menudialog, so these cases depend on
		// that array's order. Items 2 and 3 both open the developer page, and item 5 signs out.
		builder.setItems(R.array.menudialog,  new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
				/*Facebook link*/
					String url = "https://www.facebook.com/exampleapp";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					break;
				case 1:
				/* Twitter link*/
					String url1 = "https://twitter.com/ExampleDeveloper";
					Intent i1 = new Intent(Intent.ACTION_VIEW);
					i1.setData(Uri.parse(url1));
					startActivity(i1);
					break;
					case 2://developer's apps
				case 3:
					String url2 = "https://play.google.com/store/apps/developer?id=Example+Developer";
					Intent i2 = new Intent(Intent.ACTION_VIEW);
					i2.setData(Uri.parse(url2));
					startActivity(i2);
					break;
					case 4://Rate App!
					// Opens this app's store listing through the market scheme, using the package
					// name.
					final Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id=com.telviria.personal.voice.judge"));
					startActivity(intent);
					break;
					case 5:
						onSignOutButtonClicked();
							break;
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
    public void updateLeaderboards(int finalScore) {
        // Only one score is held, so a second call before a successful push replaces the first.
        // When signed out, the score is saved and submitted on the next sign-in.
        Toast.makeText(this, getResources().getString(R.string.main_refrtoplist), Toast.LENGTH_LONG).show();
        mOutbox.mHardModeScore = finalScore;
        pushAccomplishments();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // super runs first, so the base class sees every result; only RC_WAITING_ROOM is acted on
        // here.
        super.onActivityResult(requestCode, responseCode, intent);
        switch (requestCode) {
            case RC_WAITING_ROOM:
				// The result is ignored when the code itself closed the waiting room or when the
				// user left it without OK.
				if (mWaitRoomDismissedFromCode || responseCode != Activity.RESULT_OK) return;

				Log.d(TAG, "Starting game because user requested via waiting room UI.");
				// Turns off the back-key handling while the multiplayer fragment is shown.
				multiOn = true;
				switchToFragment(mA);
                break;
        }
    }

    @Override
    public void openMenuDialog() {
        ShowDialogMenu();
    }

    /**
     * Request codes for the multiplayer screens; in this class only RC_WAITING_ROOM is matched in
     * onActivityResult.
     */
    final static int RC_SELECT_PLAYERS = 10000;
    final static int RC_INVITATION_INBOX = 10001;
    final static int RC_WAITING_ROOM = 10002;

    // Request code when invoking Activities whose result we don't care about.
    final int RC_RESOLVE = 5000, RC_UNUSED = 5001;
    /**
     * The room joined for real-time play; null means no room. leaveRoom leaves the room and clears
     * this.
     */
    String mRoomId = null;

    /**
     * When true, a waiting-room result is ignored, so a room the app closed does not start the
     * game.
     */
    boolean mWaitRoomDismissedFromCode = false;

	/**
	 * Fragment instances created in onCreate. goToJudge, setRec and setMenuP all reach the same
	 * judg, so values set on it persist between visits.
	 */
	SplashActivity sp;
	MainMenuFragment mMainMenuFragment;
	Activity1 A1;
	Activity2 A2;
	Judgment judg;
	ActivityInstru instru;
	MultiActivity mA;

}
