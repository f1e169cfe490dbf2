/*
 * Main menu: each button records an analytics action and then opens an activity, shows a dialog,
 * or places a fragment in a container over the menu with a back-stack entry. The back-stack
 * listener shows the container only while an entry exists. Once the stack empties, the listener
 * connects or disconnects the Play Games client according to the stored sign-in flag, because the
 * settings screen may have changed it. The client is connected or dropped in onStart and
 * disconnected in onStop. Sign-in results that reach this activity are passed on to the fragment
 * in the container.
 */
package com.obdenex.hobosimulator.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.obdenex.hobosimulator.MyAlarmReceiver;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.dialog.AchievementsDialog;
import com.obdenex.hobosimulator.dialog.StatisticsDialog;
import com.obdenex.hobosimulator.fragments.CrossSellingFragment;
import com.obdenex.hobosimulator.fragments.SettingsFragment;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.GAHelper;

/**
 * The launcher: one entry for each screen of the game. Settings and more games open above the
 * menu; the Play Games client is connected while the player is signed in.
 */
public class MainMenuActivity extends AppCompatActivity implements View.OnClickListener,
        FragmentManager.OnBackStackChangedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private GoogleApiClient mGoogleApiClient;
    private View mContainer;

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        mContainer = findViewById(R.id.main_menu_container);
        findViewById(R.id.main_menu_btn_play).setOnClickListener(this);
        findViewById(R.id.main_menu_btn_shop).setOnClickListener(this);
        findViewById(R.id.main_menu_btn_statistics).setOnClickListener(this);
        findViewById(R.id.main_menu_btn_achievements).setOnClickListener(this);
        findViewById(R.id.main_menu_btn_leaderboards).setOnClickListener(this);
        findViewById(R.id.main_menu_btn_settings).setOnClickListener(this);
        findViewById(R.id.main_menu_btn_more_games).setOnClickListener(this);
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // Called once by hand so a restored back stack gets the right container visibility; the
        // client is still null here, so this first call skips the connection step.
        onBackStackChanged();
        // Counts the tap only on a fresh start; after a rotation the saved state is non-null and
        // the same intent would otherwise be counted again.
        if (savedInstanceState == null && getIntent().getBooleanExtra(MyAlarmReceiver.EXTRA_REMINDER, false)) {
            GAHelper.trackUiAction(this, GAHelper.TRACKING_ACTION_NOTIFICATION_RETENTION_CLICKED);
        }

        // Built after the onBackStackChanged call above, which is why that method checks for null;
        // onStart makes the first connection.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GAHelper.trackPageView(this, GAHelper.TRACKING_PAGE_MAIN_MENU);
        // Connects only when the stored flag says the player is signed in, and disconnects
        // otherwise.
        updateConnection();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart reconnects when the activity returns, so the client never stays connected in the
        // background.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_menu_btn_play:
                GAHelper.trackUiAction(this, GAHelper.TRACKING_ACTION_MAIN_MENU_START_CLICKED);
                startActivity(new Intent(this, MainActivity.class));
                break;
            case R.id.main_menu_btn_shop:
                GAHelper.trackUiAction(this, GAHelper.TRACKING_ACTION_MAIN_MENU_SHOP_CLICKED);
                startActivity(new Intent(this, ShopActivity.class));
                break;
            case R.id.main_menu_btn_statistics:
                GAHelper.trackUiAction(this, GAHelper.TRACKING_ACTION_MAIN_MENU_STATISTICS_CLICKED);
                StatisticsDialog.newInstance().show(getSupportFragmentManager(), "statistics");
                break;
            case R.id.main_menu_btn_achievements:
                GAHelper.trackUiAction(this, GAHelper.TRACKING_ACTION_MAIN_MENU_ACHIEVEMENTS_CLICKED);
                AchievementsDialog.newInstance().show(getSupportFragmentManager(), "achievements");
                break;
            case R.id.main_menu_btn_leaderboards:
                GAHelper.trackUiAction(this, GAHelper.TRACKING_ACTION_MAIN_MENU_LEADERBOARD_CLICKED);
                startActivity(new Intent(this, LeaderboardActivity.class));
                break;
            case R.id.main_menu_btn_settings:
                GAHelper.trackUiAction(this, GAHelper.TRACKING_ACTION_MAIN_MENU_SETTINGS_CLICKED);
                showFragment(SettingsFragment.newInstance());
                break;
            case R.id.main_menu_btn_more_games:
                GAHelper.trackUiAction(this, GAHelper.TRACKING_ACTION_MAIN_MENU_CROSS_SELLING_CLICKED);
                showFragment(CrossSellingFragment.newInstance());
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // replace drops any screen already in the container. addToBackStack(null) lets Back close
        // the screen, which empties the stack and triggers onBackStackChanged.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_menu_container, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The container covers the menu only while a screen is open in it. Closing the settings may
     * have signed the player in or out.
     */
    @Override
    public void onBackStackChanged() {
        boolean open = getSupportFragmentManager().getBackStackEntryCount() > 0;
        mContainer.setVisibility(open ? View.VISIBLE : View.GONE);
        // The null check covers the call from onCreate, made before the client is built.
        if (!open && mGoogleApiClient != null) {
            updateConnection();
        }
    }

    /**
     * The settings start Play's sign-in screen from this activity, so its result is handed on to
     * the screen open in the container.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment in the container, if any; with nothing open the result goes only to the
        // superclass.
        Fragment open = getSupportFragmentManager().findFragmentById(R.id.main_menu_container);
        if (open != null) {
            open.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void updateConnection() {
        // Reads the stored flag on every call, so the connection follows a sign-in or sign-out
        // made in the settings.
        if (ApplicationStorage.isUserSignedIn(this)) {
            mGoogleApiClient.connect();
        } else {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // Tries to connect again after a suspension instead of waiting for the next onStart.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
