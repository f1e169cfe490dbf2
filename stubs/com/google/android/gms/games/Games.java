package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.Leaderboards;

/**
 * Stand-in for the Play Games entry point (sign-in service and game server, not available
 * here): the API handle and scope for GoogleApiClient.Builder, and the achievements,
 * leaderboards, players and events APIs, all served by the in-process LocalGamesServer.
 */
public final class Games {

    public static final Api API = new Api("Games.API");

    public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

    public static final Achievements Achievements = LocalGamesServer.INSTANCE.achievementsApi;

    public static final Leaderboards Leaderboards = LocalGamesServer.INSTANCE.leaderboardsApi;

    public static final Players Players = LocalGamesServer.INSTANCE.playersApi;

    public static final Events Events = LocalGamesServer.INSTANCE.eventsApi;

    private Games() {
    }

    /**
     * Signs the local player out, until the sign-in screen signs them in again: the client is
     * disconnected and later connects fail. The player's progress stays on the local server for
     * the next sign-in.
     */
    public static PendingResult<Status> signOut(GoogleApiClient client) {
        GoogleApiClient.setSignedIn(false);
        client.disconnect();
        return new PendingResult<>(new Status(true));
    }
}
