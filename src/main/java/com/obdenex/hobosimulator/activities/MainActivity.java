package com.obdenex.hobosimulator.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdenex.hobosimulator.MyAlarmReceiver;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.adapter.GeneralViewPagerAdapter;
import com.obdenex.hobosimulator.dialog.CustomAlertDialog;
import com.obdenex.hobosimulator.dialog.GameOverDialog;
import com.obdenex.hobosimulator.dialog.MultiplierDialog;
import com.obdenex.hobosimulator.fragments.BaseFragment;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.gamestate.Leaderboard;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;
import com.obdenex.hobosimulator.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity implements BaseFragment.OnFragmentInteractionListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public static final int SLEEP_INTERVAL = 25;
	private static final String TAG = MainActivity.class.getSimpleName();
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

	// Request codes for the sign-in resolution and the leaderboard screen
	private static final int RC_SIGN_IN = 9001;
	private static final int RC_LEADERBOARD_UI = 9003;

	private static final String SUPERSONIC_APP_KEY = "YOUR_SUPERSONIC_APP_KEY";

	private ProgressBar mProgressHealth;
	private ProgressBar mProgressHappiness;
	private ProgressBar mProgressHunger;
	private ViewPager mLayViewPager;

	private TextView mTxtDate;
	private TextView mTxtMoney;
	private TextView mTxtBottles;
	private TextView mTxtFoodStamps;
	private TextView mTxtMultiplierTime;
	private ImageButton mBtnMultiplier;

	private View mAdViewContainer;

	private View mLayStats;
	private View mLayStatsTitle;

	private SimpleDateFormat mSimpleDateFormat;
	private Supersonic mMediationAgent;
	private MyRewardedVideoListener mMyRewardedVideoListener;
	private String mAdvertisingId = null;
	private ProgressDialog mProgressDialog = null;

	// Client used to interact with Google APIs.
	private GoogleApiClient mGoogleApiClient;

	// Are we currently resolving a connection failure?
	private boolean mResolvingConnectionFailure = false;

	// Has the user clicked the sign-in button?
	private boolean mSignInClicked = false;

	BackgroundSound mBackgroundSound = new BackgroundSound();

	// The header's listeners: added in onStart and removed in onStop, so neither a stopped nor a
	// recreated screen leaves any behind on the game's singletons.
	private final OnTimeChangeListener mOnTimeChangeListener = new OnTimeChangeListener();
	private final OnMoneyChangeListener mOnMoneyChangeListener = new OnMoneyChangeListener();
	private final OnBottlesChangeListener mOnBottlesChangeListener = new OnBottlesChangeListener();
	private final OnHealthChangeListener mOnHealthChangeListener = new OnHealthChangeListener();
	private final OnHungerChangeListener mOnHungerChangeListener = new OnHungerChangeListener();
	private final OnHappinessChangeListener mOnHappinessChangeListener = new OnHappinessChangeListener();
	private final OnFoodStampsChangeListener mOnFoodStampsChangeListener = new OnFoodStampsChangeListener();

	public GoogleApiClient getGoogleApiClient() {
		return mGoogleApiClient;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mTxtDate = (TextView) findViewById(R.id.activity_main_txt_date);
		mTxtMoney = (TextView) findViewById(R.id.activity_main_txt_money);
		mTxtBottles = (TextView) findViewById(R.id.activity_main_txt_bottles);
		mTxtFoodStamps = (TextView) findViewById(R.id.activity_main_txt_foodStamps);
		mProgressHealth = (ProgressBar) findViewById(R.id.activity_main_progress_health);
		mProgressHappiness = (ProgressBar) findViewById(R.id.activity_main_progress_happiness);
		mProgressHunger = (ProgressBar) findViewById(R.id.activity_main_progress_hunger);
		mLayViewPager = (ViewPager) findViewById(R.id.activity_main_lay_pager);
		mAdViewContainer = findViewById(R.id.adView_container);
		mBtnMultiplier = (ImageButton) findViewById(R.id.ic_multiplier);
		mTxtMultiplierTime = (TextView) findViewById(R.id.activity_main_txt_multiplier_time);
		mLayStatsTitle = findViewById(R.id.activity_main_lay_stats_title);
		mLayStats = findViewById(R.id.activity_main_lay_stats);

		// M = month; m = minutes;
		final String oClockSuffix = getString(R.string.general_oclock_suffix);
		// The suffix is quoted so SimpleDateFormat treats it as literal text. If the suffix
		// contains a quote, the pattern breaks.
		mSimpleDateFormat = new SimpleDateFormat("EEE, dd.MM.yyyy HH:mm '" + oClockSuffix + "'");

		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);

		// Ads are skipped entirely once any purchase has been made, and their container is hidden.
		if (GlobalObject.getInstance().anyPurchaseDone) {
			// Hide AdView Container
			mAdViewContainer.setVisibility(View.GONE);
		} else {
			// Show AdView Container
			mAdViewContainer.setVisibility(View.VISIBLE);

			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("C71B97758BF9D073DF31BA5978A30239")
					.addTestDevice("0656970F05136B92C23D8F8C44C8DBBA")
					.build();

			// Start loading the ad
			adView.loadAd(adRequest);
		}

		mMyRewardedVideoListener = new MyRewardedVideoListener(this);
		mMediationAgent = SupersonicFactory.getInstance();
		mMediationAgent.setRewardedVideoListener(mMyRewardedVideoListener);

		fetchAdvertisingId();

		mLayViewPager.setAdapter(new GeneralViewPagerAdapter(this, getSupportFragmentManager()));
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(mLayViewPager);

		updateHeader();

		// Create the Google Api Client with access to the Play Game services
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Games.API).addScope(Games.SCOPE_GAMES)
				.build();
		mBtnMultiplier.setOnClickListener(onClickMultiplierListener);
	}

	private void updateHeader() {
		GameObject gameObject = GameObject.getInstance(this);

		mTxtDate.setText(mSimpleDateFormat.format(gameObject.getTime().getTime()));
		mTxtMoney.setText(Util.getCurrencyFormatted(gameObject.getMoney()));
		mTxtBottles.setText(Util.getNumberFormatted(gameObject.getBottles()));
		mTxtFoodStamps.setText(Util.getNumberFormatted(GlobalObject.getInstance().getFoodStamps()));
		// Stat values are fractions in 0..1 scaled to the bar's 0..100. For example, 0.37 becomes
		// 37.
		mProgressHealth.setProgress((int) (gameObject.getHealth() * 100));
		mProgressHappiness.setProgress((int) (gameObject.getHappiness() * 100));
		mProgressHunger.setProgress((int) (gameObject.getHunger() * 100));

		Calendar moneyMultiplierTime = gameObject.getMoneyMultiplierTime();
		if (moneyMultiplierTime == null) {
			// Never done it before;
			mTxtMultiplierTime.setText("0.0:00:00");
		} else {
			// compareTo returns exactly 1 only when the multiplier end lies after the current game
			// time. Equal or earlier times fall through and show the zero timer.
			if (moneyMultiplierTime.compareTo(gameObject.getTime()) == 1) {
				// If Timer still running
				long difference = moneyMultiplierTime.getTimeInMillis();
				difference -= gameObject.getTime().getTimeInMillis();
				Calendar remainingTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				remainingTime.setTimeInMillis(difference);
				// Subtracting the two times gives a length of time, which is then read as a date
				// from the start of the epoch, so DAY_OF_YEAR minus one gives whole days and
				// HOUR_OF_DAY gives hours. For example, 50 days and 23 hours shows as
				// "50.23:00:00". The Calendar reads it in UTC, as the multiplier dialog does, so no
				// zone offset shifts the hour reading; a span of 365 days or more wraps the day count.
				mTxtMultiplierTime.setText(remainingTime.get(Calendar.DAY_OF_YEAR) - 1 + "." +
						remainingTime.get(Calendar.HOUR_OF_DAY) + ":00:00");
			} else {
				mTxtMultiplierTime.setText("0.0:00:00");
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		GameObject.getInstance(this).setOnGameOverListener(new OnGameOverListener());
		// The listeners are registered on every onStart and removed again in onStop.
		GameObject.getInstance(this).addOnTimeChangedListener(mOnTimeChangeListener);
		GameObject.getInstance(this).addOnMoneyChangedListener(mOnMoneyChangeListener);
		GameObject.getInstance(this).addOnBottlesChangedListener(mOnBottlesChangeListener);
		GameObject.getInstance(this).addOnHealthChangedListener(mOnHealthChangeListener);
		GameObject.getInstance(this).addOnHungerChangedListener(mOnHungerChangeListener);
		GameObject.getInstance(this).addOnHappinessChangedListener(mOnHappinessChangeListener);

		GlobalObject.getInstance().addFoodStampsChangedListener(mOnFoodStampsChangeListener);

		GAHelper.trackPageView(this, "InGame");

		// Delete the current alarm
		MyAlarmReceiver.cancelAlarm(this);

		// The client only connects by itself for users who signed in before. onConnected records
		// that flag.
		if (ApplicationStorage.isUserSignedIn(this)) {
			// Connect the client.
			mGoogleApiClient.connect();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (mMediationAgent != null) {
			mMediationAgent.onResume(this);
		}
		updateHeader();
		if (GlobalObject.getInstance().settingMusic) {
			mBackgroundSound.startMusic();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		mGoogleApiClient.disconnect();
		if (mMediationAgent != null) {
			mMediationAgent.onPause(this);
		}
		mBackgroundSound.pauseMusic();
	}

	@Override
	protected void onStop() {
		super.onStop();
		GameObject.getInstance(this).removeOnTimeChangedListener(mOnTimeChangeListener);
		GameObject.getInstance(this).removeOnMoneyChangedListener(mOnMoneyChangeListener);
		GameObject.getInstance(this).removeOnBottlesChangedListener(mOnBottlesChangeListener);
		GameObject.getInstance(this).removeOnHealthChangedListener(mOnHealthChangeListener);
		GameObject.getInstance(this).removeOnHungerChangedListener(mOnHungerChangeListener);
		GameObject.getInstance(this).removeOnHappinessChangedListener(mOnHappinessChangeListener);
		GlobalObject.getInstance().removeFoodStampsChangedListener(mOnFoodStampsChangeListener);

		// The alarm is set when the activity stops and cancelled again in onStart, so it is only
		// active while the game is not in the foreground.
		MyAlarmReceiver.setAlarm(this);
		Runnable task = new Runnable() {
			@Override
			public void run() {
				ApplicationStorage.saveGlobalObject(MainActivity.this);
				ApplicationStorage.saveGameInstance(MainActivity.this);
			}
		};

		Thread thread = new Thread(task);
		// run() runs the task on the calling thread, so both saves finish before onStop returns.
		thread.run();

		mGoogleApiClient.disconnect();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBackgroundSound.stopMusic();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Putting an entry in the bundle before calling super keeps the saved state from being
		// empty.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Attempt to resolve the connection failure using BaseGameUtils.
		if (!mResolvingConnectionFailure && mSignInClicked) {
			mSignInClicked = false;
			mResolvingConnectionFailure = true;
			if (!BaseGameUtils.resolveConnectionFailure(this,
					mGoogleApiClient, connectionResult,
					RC_SIGN_IN, "SIGNIN OTHER ERROR")) {
				mResolvingConnectionFailure = false;
			}
		}
	}

	@Override
	public void onConnected(Bundle bundle) {

		// The user is signed in
		ApplicationStorage.setIsUserSignedIn(this, true);

		// Increment the boredom counter by one.
		Games.Achievements.increment(mGoogleApiClient,
				getString(Achievement.BORED.getAchievementId()), 1);
		Games.Achievements.increment(mGoogleApiClient,
				getString(Achievement.REALLY_REALLY_BORED.getAchievementId()), 1);

		// Send all pending Achievements
		for (Achievement achievement : GlobalObject.getInstance().getAchievements()) {
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				Games.Achievements.unlock(mGoogleApiClient, getString(achievement.getAchievementId()));
			}
		}

		// Send all best scores out
		for (Leaderboard leaderboard : GlobalObject.getInstance().getLeaderboards().keySet()) {
			if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
				// Unboxing the stored value throws if a leaderboard key maps to null.
				long score = GlobalObject.getInstance().getLeaderboards().get(leaderboard);
				// Only positive scores are sent. Zero means no score has been recorded.
				if (score > 0) {
					Games.Leaderboards.submitScore(mGoogleApiClient, getString(leaderboard.getLeaderboardId()), score);
				}
			}
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Attempt to reconnect
		mGoogleApiClient.connect();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	                                Intent intent) {
		// Both sign-in flags are reset whatever the result, so a new sign-in attempt can start.
		if (requestCode == RC_SIGN_IN) {
			mSignInClicked = false;
			mResolvingConnectionFailure = false;
			if (resultCode == RESULT_OK) {
				mGoogleApiClient.connect();
			} else {
				BaseGameUtils.showActivityResultError(this, requestCode, resultCode, R.string.unknown_error);
			}
		} else if (requestCode == RC_LEADERBOARD_UI) {
			// If we came along the Leaderboard path
			finish();
		}
	}

	@Deprecated
	private void addTimeDialog(int title, long numberOfSeconds) {
		View view = View.inflate(this, R.layout.dialog_time, null);
		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.dialog_time_progressBar);
		// The progress bar counts milliseconds. The int cast applies to numberOfSeconds before the
		// multiply, so large values overflow int.
		progressBar.setMax((int) numberOfSeconds * 1000);

		// In case you change Activities before this Dialog is closed again, then we do not need it anymore
		if (isFinishing()) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setView(view);
		builder.setCancelable(false);

		final AlertDialog dialog = builder.create();
		dialog.show();

		Runnable task = new Runnable() {
			@Override
			public void run() {
				do {
					try {
						Thread.sleep(SLEEP_INTERVAL);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Each 25 ms sleep adds 25 ms of progress, so the bar fills in about
					// numberOfSeconds seconds and then the dialog closes. This runs on the shared
					// single-thread worker, not the UI thread.
					progressBar.setProgress(progressBar.getProgress() + SLEEP_INTERVAL);
				} while (progressBar.getProgress() < progressBar.getMax());
				dialog.dismiss();
			}
		};

		worker.schedule(task, 0, TimeUnit.SECONDS);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.stay, R.anim.slide_out_bottom);
	}

	@Override
	public void onAchievementUnlocked(Achievement achievement) {
		if (mGoogleApiClient.isConnected()) {
			// Unlock this Achievement
			Games.Achievements.unlock(mGoogleApiClient, getString(achievement.getAchievementId()));
		}
		// connect is called whether or not the client is already connected. The achievement is
		// always stored so onConnected can send it again later.
		mGoogleApiClient.connect();
		// Save out achievement for later
		GlobalObject.getInstance().addAchievement(achievement);
	}

	@Override
	public void onFreeFoodStamp(int numberOfFreeFoodstamps) {
		// Like the other Games calls in this class, sent only while connected.
		if (mGoogleApiClient.isConnected()) {
			Games.Events.increment(mGoogleApiClient, getString(R.string.event_got_free_food_stamp), numberOfFreeFoodstamps);
		}
	}

	// Just the money multiplier
	private View.OnClickListener onClickMultiplierListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			GAHelper.trackUiAction(v.getContext(), "General - Multiplier Dialog opened");
			MultiplierDialog multiplierDialog = MultiplierDialog.newInstance();
			MultiplierDialog.MultiplierDialogListener multiplierDialogListener = new MultiplierDialog.MultiplierDialogListener() {
				@Override
				public void onPositiveButtonClicked(DialogFragment dialog) {
					// Nothing is started until the advertising id has arrived from
					// fetchAdvertisingId's background task. Until then, confirming only closes the
					// dialog.
					if (mAdvertisingId != null) {
						GAHelper.trackUiAction(v.getContext(), "General - Multiplier Aquired");
						// The listener is set again here so this activity's listener is the one
						// the shared factory instance calls back.
						mMediationAgent.setRewardedVideoListener(mMyRewardedVideoListener);
						// If no video is ready, the agent is initialised and a loading dialog is
						// shown. onVideoAvailabilityChanged then closes the dialog and plays the
						// video. Otherwise the video plays at once.
						if (!mMediationAgent.isRewardedVideoAvailable()) {
							mMyRewardedVideoListener.mAlreadyPlayed = false;
							mMediationAgent.initRewardedVideo(MainActivity.this,
									SUPERSONIC_APP_KEY, mAdvertisingId);
							mProgressDialog = ProgressDialog.show(MainActivity.this, "",
									getString(R.string.dia_loading_message), true);
							mProgressDialog.setCancelable(true);
							mProgressDialog.show();
						} else {
							mMyRewardedVideoListener.mAlreadyPlayed = true;
							mMediationAgent.showRewardedVideo();
						}
					}
					dialog.dismiss();
				}

				@Override
				public void onNegativeButtonClicked(DialogFragment dialog) {
					dialog.dismiss();
				}
			};

			multiplierDialog.setMultiplierDialogListener(multiplierDialogListener);
			multiplierDialog.show(getSupportFragmentManager(), "multiplier dialog");
		}
	};

	private class OnGameOverListener implements GameObject.OnGameOverListener {
		@Override
		public void onGameOver(GameObject.OnGameOverListener.Reason reason) {
			GameOverDialog dialog = null;
			Calendar startTime = GameObject.getInstance(MainActivity.this).getTimeGameStarted();
			Calendar actTime = GameObject.getInstance(MainActivity.this).getTime();
			// The score is the game time elapsed since the game started, in milliseconds.
			long timeInMillis = actTime.getTimeInMillis() - startTime.getTimeInMillis();

			// dialog stays null for any reason not handled here, and the calls after the switch
			// would then throw.
			switch (reason) {
				case HEALTH_BELOW_ZERO:
					// Submit score
					if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
						Games.Leaderboards.submitScore(mGoogleApiClient, getString(Leaderboard.SURVIVAL_TIME.getLeaderboardId()), timeInMillis);
					}
					GlobalObject.getInstance().statLongestSurvive = Math.max(GlobalObject.getInstance().statLongestSurvive, timeInMillis);
					GlobalObject.getInstance().put(Leaderboard.SURVIVAL_TIME, timeInMillis);

					dialog = GameOverDialog.newInstance(false, timeInMillis, R.string.game_over_health_below_zero_message);
					break;
				case BUILT_SPACE_STATION:
					// Submit score
					if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
						Games.Leaderboards.submitScore(mGoogleApiClient, getString(Leaderboard.GAME_BEATEN.getLeaderboardId()), timeInMillis);
					}
					GlobalObject.getInstance().statGameBeaten++;
					// 0 means no win yet; otherwise the shortest win is kept.
					long bestTime = GlobalObject.getInstance().statBestTime;
					GlobalObject.getInstance().statBestTime = bestTime == 0 ? timeInMillis : Math.min(bestTime, timeInMillis);
					GlobalObject.getInstance().put(Leaderboard.GAME_BEATEN, timeInMillis);

					dialog = GameOverDialog.newInstance(true, timeInMillis, R.string.game_over_built_space_station_message);
					break;
			}
			dialog.setGameOverDialogListener(new GameOverDialog.GameOverDialogListener() {
				@Override
				public void onDialogCancelled(DialogFragment dialog, boolean success) {
					// This will be called if he click on it: a won game, or one still dead (no trick
					// death used, health at or below the 0.001 that ended it), starts over
					if (success || GameObject.getInstance(MainActivity.this).getHealth() <= 0.001d) {
						GlobalObject.getInstance().statNumberSessions++;
						GameObject.newInstance();
						ApplicationStorage.deleteSavegameFile(MainActivity.this);
						// A fresh GameObject replaces the old one, the old file is deleted and the
						// new state is saved, so the next launch starts over.
						ApplicationStorage.saveGameInstance(MainActivity.this);
						// success picks which leaderboard to open. Without a connection the
						// activity just finishes.
						if (success) {
							if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
								startActivityForResult(
										Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
												getString(Leaderboard.GAME_BEATEN.getLeaderboardId())),
										RC_LEADERBOARD_UI);
							} else {
								finish();
							}
						} else {
							if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
								startActivityForResult(
										Games.Leaderboards.getLeaderboardIntent(mGoogleApiClient,
												getString(Leaderboard.SURVIVAL_TIME.getLeaderboardId())),
										RC_LEADERBOARD_UI);
							} else {
								finish();
							}
						}
					}
				}
			});
			dialog.show(getSupportFragmentManager(), "game over");
		}
	}

	public void fetchAdvertisingId() {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String advertisingId = null;

				try {
					// This call blocks, so it runs in doInBackground. If it fails, the id stays
					// null and the multiplier video can never start.
					advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(MainActivity.this).getId();
				} catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {
					Log.e(TAG, "could not get advertising user Id", e);
				}

				return advertisingId;
			}

			@Override
			protected void onPostExecute(String advertisingId) {
				// save advertising Id
				mAdvertisingId = advertisingId;
			}
		}.execute();
	}

	class MyRewardedVideoListener implements RewardedVideoListener {
		private Activity mActivity;
		public boolean mAlreadyPlayed = false;

		public MyRewardedVideoListener(Activity activity) {
			mActivity = activity;
		}

		/**
		 * Invoked when initialization of the RewardedVideo catalog finished successfully.
		 * After this callback you can load/show any of the RewardedVideo products that are
		 * supported by the SDK
		 */
		@Override
		public void onRewardedVideoInitSuccess() {
		}

		/**
		 * Invoked when there is a change in the ad availability status.
		 *
		 * @param available - value will change to true when rewarded videos are                      available.
		 *                  You can then show the video by calling showRewardedVideo().
		 *                  Value will change to false when no videos are available.
		 */
		@Override
		public void onVideoAvailabilityChanged(boolean available) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// mAlreadyPlayed makes sure one loading attempt shows one video, even if availability
			// is reported more than once. The multiplier click sets it to false before init and to
			// true when it shows a video directly.
			if (available && !mAlreadyPlayed) {
				mAlreadyPlayed = true;
				mMediationAgent.showRewardedVideo();
			}
		}

		/**
		 * The Rewarded Video ad view has opened. Your activity will loose focus.
		 */
		@Override
		public void onRewardedVideoAdOpened() {
		}

		/**
		 * Invoked when the RewardedVideo ad view is about to be closed.
		 * Your activity will now regain its focus.
		 */
		@Override
		public void onRewardedVideoAdClosed() {
		}

		/**
		 * Invoked when the video ad starts playing.
		 */
		@Override
		public void onVideoStart() {
		}

		/**
		 * Invoked when the video ad finishes playing.
		 */
		@Override
		public void onVideoEnd() {
		}

		/**
		 * Invoked when the user completed the video and should be rewarded. <br/>
		 * If using server-to-sever callbacks you may ignore this callback and wait for the webhook to be received.
		 *
		 * @param placement - the Placement user completed a video from.
		 */
		@Override
		public void onRewardedVideoAdRewarded(Placement placement) {
			Calendar rewardedTill = Calendar.getInstance();
			rewardedTill.setTimeInMillis(GameObject.getInstance(MainActivity.this).getTime().getTimeInMillis());
			// The reward runs 50 days minus one hour from the current game time, and the displayed
			// timer counts down from it. Game time is used, not the wall clock, so the reward is
			// spent as in-game hours pass.
			rewardedTill.add(Calendar.DAY_OF_YEAR, 50);
			rewardedTill.add(Calendar.HOUR_OF_DAY, -1);
			GameObject.getInstance(MainActivity.this).setMoneyMultiplierTime(rewardedTill);
			// The reward callback can arrive off the UI thread, so the GameObject update and the
			// saves are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Adding zero hours leaves the time unchanged, but it goes through
					// GameObject's time handling, so the new multiplier end is picked up. The
					// state is then saved before the process can be killed.
					GameObject.getInstance(MainActivity.this).addHours(0, 0);
					ApplicationStorage.saveGameInstance(mActivity);
					ApplicationStorage.saveGlobalObject(mActivity);
				}
			});
			/**
			 * here you can reward the user with the reward details that is set through the placement.
			 * reward information:
			 * placement.getRewardName() - String
			 * placement.getRewardAmount() - int
			 */

			Log.d(TAG, "video finish, please add the reward");
		}

		/**
		 * Returns an error returning from the RewardedVideo owner.
		 *
		 * @param supersonicError - An object which represents the reason of showRewardedVideo failure.
		 */
		@Override
		public void onRewardedVideoShowFail(SupersonicError supersonicError) {
		}

		/**
		 * Returns an error returning from the RewardedVideo initialization owner.
		 *
		 * @param se - An object which represents the reason of the initialization failure.
		 */
		@Override
		public void onRewardedVideoInitFail(SupersonicError se) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			CustomAlertDialog customAlertDialog = CustomAlertDialog.newInstance(R.string.dia_alert_video_initialization_failed);
			CustomAlertDialog.AlertDialogListener alertDialogListener = new CustomAlertDialog.AlertDialogListener() {
				@Override
				public void onPositiveButtonClicked(DialogFragment dialog) {
					dialog.dismiss();
				}

				@Override
				public void onNegativeButtonClicked(DialogFragment dialog) {
					dialog.dismiss();
				}
			};

			customAlertDialog.setAlertDialogListener(alertDialogListener);
			customAlertDialog.showNegativeButton(false);
			customAlertDialog.show(getSupportFragmentManager(), "multiplier initialization failed");

			Log.e(TAG, se.getErrorMessage());
		}
	}

	private class OnTimeChangeListener extends GameObject.OnValueChangeListener<Calendar> {

		@Override
		public void onValueChanged(int transitionId, Calendar oldCalendar, Calendar newCalendar) {
			mTxtDate.setText(mSimpleDateFormat.format(newCalendar.getTime()));

			GameObject gameObject = GameObject.getInstance(MainActivity.this);
			Calendar moneyMultiplierTime = gameObject.getMoneyMultiplierTime();
			if (moneyMultiplierTime == null) {
				// Never done it before;
				mTxtMultiplierTime.setText("0.0:00:00");
			} else {
				if (moneyMultiplierTime.compareTo(gameObject.getTime()) == 1) {
					// If Timer still running
					long difference = moneyMultiplierTime.getTimeInMillis();
					difference -= gameObject.getTime().getTimeInMillis();
					Calendar remainingTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					remainingTime.setTimeInMillis(difference);
					// This uses the same epoch-date reading of the remaining span as updateHeader,
					// so the two displays stay in step. If the format changes here, change it
					// there too.
					mTxtMultiplierTime.setText(remainingTime.get(Calendar.DAY_OF_YEAR) - 1 + "." + remainingTime.get(Calendar.HOUR_OF_DAY) + ":00:00");
				} else {
					mTxtMultiplierTime.setText("0.0:00:00");
				}
			}
		}
	}

	private class OnMoneyChangeListener extends GameObject.OnValueChangeListener<Double> {

		@Override
		public void onValueChanged(Double oldValue,
		                           Double newValue) {
			mTxtMoney.setText(Util.getCurrencyFormatted(newValue));
		}
	}

	private class OnBottlesChangeListener extends GameObject.OnValueChangeListener<Long> {
		@Override
		public void onValueChanged(Long oldValue, Long newValue) {
			mTxtBottles.setText(Util.getNumberFormatted(newValue));
		}
	}

	private class OnHealthChangeListener extends GameObject.OnValueChangeListener<Double> {

		@Override
		public void onValueChanged(Double oldValue, Double newValue) {
			mProgressHealth.setProgress((int) (newValue * 100));
			// The warning shows only for health in (0, 0.2]. Health at zero or below ends the game
			// through the game-over listener instead.
			if (newValue > 0 && newValue <= 0.2) {
				Util.showWarningSnackbar(mTxtDate, R.string.activity_main_message_health_low, Snackbar.LENGTH_LONG);
			}
		}
	}

	private class OnHungerChangeListener extends GameObject.OnValueChangeListener<Double> {

		@Override
		public void onValueChanged(final Double oldValue, final Double newValue) {
			mProgressHunger.setProgress((int) (newValue * 100));
			// Two thresholds apply: (0, 0.2] shows the first warning, and zero or below shows the
			// second.
			if (newValue <= 0.2 && newValue > 0) {
				Util.showWarningSnackbar(mTxtDate, R.string.activity_main_message_hunger_high, Snackbar.LENGTH_LONG);
			} else if (newValue <= 0) {
				Util.showWarningSnackbar(mTxtDate, R.string.activity_main_message_hunger_full, Snackbar.LENGTH_LONG);
			}
		}
	}

	private class OnHappinessChangeListener extends GameObject.OnValueChangeListener<Double> {

		@Override
		public void onValueChanged(Double oldValue, Double newValue) {
			mProgressHappiness.setProgress((int) (newValue * 100));
			if (newValue <= 0.2 && newValue > 0) {
				Util.showWarningSnackbar(mTxtDate, R.string.activity_main_message_happiness_low, Snackbar.LENGTH_LONG);
			} else if (newValue <= 0) {
				Util.showWarningSnackbar(mTxtDate, R.string.activity_main_message_happiness_empty, Snackbar.LENGTH_LONG);
			}
		}
	}

	private class OnFoodStampsChangeListener extends GameObject.OnValueChangeListener<Integer> {

		@Override
		public void onValueChanged(Integer oldValue, Integer newValue) {
			mTxtFoodStamps.setText(Util.getNumberFormatted(newValue));
		}
	}

	public class BackgroundSound {
		private MediaPlayer mPlayer;

		protected void startMusic() {
			// A paused player resumes where it stopped. The first start creates a looping player
			// at 30% volume.
			if (mPlayer != null) {
				// Continue from paused state
				mPlayer.start();
			} else {
				// Initial start
				mPlayer = MediaPlayer.create(MainActivity.this, R.raw.lunar_joyride);
				mPlayer.setLooping(true);
				mPlayer.setVolume(0.30f, 0.30f);
				mPlayer.start();
			}
		}

		public void pauseMusic() {
			if (mPlayer != null) {
				mPlayer.pause();
			}
		}

		public void stopMusic() {
			if (mPlayer != null) {
				// After release the player can't be used again. The field keeps the released
				// instance, so startMusic must not be called after stopMusic.
				mPlayer.stop();
				mPlayer.release();
			}

		}

	}
}
