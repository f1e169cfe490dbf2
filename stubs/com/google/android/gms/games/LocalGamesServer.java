package com.google.android.gms.games;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.event.Events;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.Leaderboards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play Games game server (game server, not available here): one in-memory
 * server per process for the one local player. It holds the game's achievement catalogue, the
 * player's achievement progress, best leaderboard scores and event counts, and serves the
 * Achievements, Leaderboards, Players and Events APIs that Games hands out. Each achievement's
 * images are placeholders, "placeholder://rrggbb/id" Uris that ImageManager draws as a plain disc
 * of that colour: gold once unlocked, grey while locked.
 */
final class LocalGamesServer {

    static final LocalGamesServer INSTANCE = new LocalGamesServer();

    static final Player LOCAL_PLAYER = new Player("local_player", "You");

    static final String ACTION_VIEW_LEADERBOARD = "com.google.android.gms.games.VIEW_LEADERBOARD";
    static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    /** The leaderboards where a smaller score is better (the time to win); elsewhere larger is. */
    private static final List<String> SMALLER_IS_BETTER = Arrays.asList("leaderboard_game_beaten");

    /** One achievement of the catalogue; totalSteps is 0 for one that is simply unlocked. */
    private static final class CatalogueEntry {
        final String name;
        final String description;
        final int totalSteps;

        CatalogueEntry(String name, String description, int totalSteps) {
            this.name = name;
            this.description = description;
            this.totalSteps = totalSteps;
        }
    }

    private final Map<String, CatalogueEntry> mCatalogue = new LinkedHashMap<>();

    // The local player's progress.
    private final Map<String, Integer> mSteps = new HashMap<>();
    private final Map<String, Boolean> mUnlocked = new HashMap<>();
    private final Map<String, Long> mBestScores = new HashMap<>();
    private final Map<String, Long> mEventCounts = new HashMap<>();

    private LocalGamesServer() {
        mCatalogue.put("achievement_repo_men", new CatalogueEntry("Repo Men",
                "Rent artificial organs and never worry about your health again.", 0));
        mCatalogue.put("achievement_darth_chef", new CatalogueEntry("Darth Chef",
                "Hire a private chef to keep you fed.", 0));
        mCatalogue.put("achievement_dr__nick", new CatalogueEntry("Dr. Nick",
                "Bribe a doctor to keep you happy.", 0));
        mCatalogue.put("achievement_loolapalooza", new CatalogueEntry("Loolapalooza",
                "Pay your way into the weekend festival.", 0));
        mCatalogue.put("achievement_trumptastic", new CatalogueEntry("Trumptastic",
                "Build your own tower.", 0));
        mCatalogue.put("achievement_to_the_stars", new CatalogueEntry("To the Stars",
                "Buy a spaceship.", 0));
        mCatalogue.put("achievement_beat_the_game", new CatalogueEntry("Beat the Game",
                "Buy the space station.", 0));
        mCatalogue.put("achievement_bored", new CatalogueEntry("Bored",
                "Come back to the streets 10 times.", 10));
        mCatalogue.put("achievement_really_really_bored", new CatalogueEntry("Really Really Bored",
                "Come back to the streets 100 times.", 100));
    }

    // --- Server state -------------------------------------------------------------------------

    private synchronized void unlock(String id) {
        CatalogueEntry entry = mCatalogue.get(id);
        if (entry == null) {
            return;
        }
        mUnlocked.put(id, true);
        if (entry.totalSteps > 0) {
            mSteps.put(id, entry.totalSteps);
        }
    }

    private synchronized void increment(String id, int numSteps) {
        CatalogueEntry entry = mCatalogue.get(id);
        if (entry == null || entry.totalSteps <= 0 || numSteps <= 0) {
            return;
        }
        int steps = Math.min(entry.totalSteps, stepsOf(id) + numSteps);
        mSteps.put(id, steps);
        if (steps >= entry.totalSteps) {
            mUnlocked.put(id, true);
        }
    }

    private int stepsOf(String id) {
        Integer steps = mSteps.get(id);
        return steps == null ? 0 : steps;
    }

    private synchronized List<Achievement> achievements() {
        List<Achievement> achievements = new ArrayList<>();
        for (Map.Entry<String, CatalogueEntry> e : mCatalogue.entrySet()) {
            // States come only from local progress: nothing is ever STATE_HIDDEN here, unlike Play
            // Games, where an achievement set up as hidden reports STATE_HIDDEN until it is
            // revealed.
            int state = mUnlocked.containsKey(e.getKey())
                    ? Achievement.STATE_UNLOCKED : Achievement.STATE_REVEALED;
            achievements.add(new Achievement(state, e.getValue().name, e.getValue().description,
                    Uri.parse("placeholder://ffc107/" + e.getKey()),
                    Uri.parse("placeholder://9e9e9e/" + e.getKey())));
        }
        return achievements;
    }

    private synchronized void submitScore(String leaderboardId, long score) {
        Long best = mBestScores.get(leaderboardId);
        boolean smallerIsBetter = SMALLER_IS_BETTER.contains(leaderboardId);
        // Only the best score per leaderboard is kept, with the order fixed by SMALLER_IS_BETTER
        // rather than taken from each leaderboard's settings as in Play Games; a first submission
        // always counts, e.g. 5 then 3 keeps 3 on leaderboard_game_beaten and 5 on any other
        // leaderboard.
        if (best == null || (smallerIsBetter ? score < best : score > best)) {
            mBestScores.put(leaderboardId, score);
        }
    }

    private synchronized Long bestScore(String leaderboardId) {
        return mBestScores.get(leaderboardId);
    }

    private synchronized void incrementEvent(String eventId, int amount) {
        Long count = mEventCounts.get(eventId);
        mEventCounts.put(eventId, (count == null ? 0 : count) + amount);
    }

    /**
     * The game's leaderboards hold game time in milliseconds, shown as whole days and hours,
     * e.g. 90,000,000 ms as "1d 1h".
     */
    private static String displayTime(long millis) {
        long hours = millis / 1000 / 60 / 60;
        return (hours / 24) + "d " + (hours % 24) + "h";
    }

    private static boolean connected(GoogleApiClient client) {
        return client != null && client.isConnected();
    }

    // --- The APIs Games hands out -------------------------------------------------------------

    final Achievements achievementsApi = new Achievements() {
        @Override
        public void unlock(GoogleApiClient client, String id) {
            if (connected(client)) {
                LocalGamesServer.this.unlock(id);
            }
        }

        @Override
        public void increment(GoogleApiClient client, String id, int numSteps) {
            if (connected(client)) {
                LocalGamesServer.this.increment(id, numSteps);
            }
        }

        @Override
        public PendingResult<LoadAchievementsResult> load(GoogleApiClient client,
                boolean forceReload) {
            if (!connected(client)) {
                return new PendingResult<>(new LoadAchievementsResult(new Status(false),
                        new AchievementBuffer(new ArrayList<Achievement>())));
            }
            return new PendingResult<>(new LoadAchievementsResult(new Status(true),
                    new AchievementBuffer(achievements())));
        }
    };

    final Leaderboards leaderboardsApi = new Leaderboards() {
        @Override
        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (connected(client)) {
                LocalGamesServer.this.submitScore(leaderboardId, score);
            }
        }

        // timeSpan, leaderboardCollection and forceReload are ignored here, unlike Play Games,
        // which returns the scores of the requested time span and collection; maxResults only
        // chooses between the local best and nothing.
        @Override
        public PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client,
                String leaderboardId, int timeSpan, int leaderboardCollection, int maxResults,
                boolean forceReload) {
            List<LeaderboardScore> scores = new ArrayList<>();
            if (!connected(client)) {
                return new PendingResult<>(new LoadScoresResult(new Status(false),
                        new LeaderboardScoreBuffer(scores)));
            }
            // The local player is the only player, so the scores around them are their own best.
            Long best = bestScore(leaderboardId);
            if (best != null && maxResults > 0) {
                // Rank is fixed at 1, and the display score always goes through displayTime, where
                // Play Games formats it by each leaderboard's configured score format.
                scores.add(new LeaderboardScore(1, best, displayTime(best), LOCAL_PLAYER));
            }
            return new PendingResult<>(new LoadScoresResult(new Status(true),
                    new LeaderboardScoreBuffer(scores)));
        }

        @Override
        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return new Intent(ACTION_VIEW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }
    };

    final Players playersApi = new Players() {
        @Override
        public Player getCurrentPlayer(GoogleApiClient client) {
            return connected(client) ? LOCAL_PLAYER : null;
        }
    };

    final Events eventsApi = new Events() {
        @Override
        public void increment(GoogleApiClient client, String eventId, int incrementAmount) {
            if (connected(client)) {
                incrementEvent(eventId, incrementAmount);
            }
        }
    };
}
