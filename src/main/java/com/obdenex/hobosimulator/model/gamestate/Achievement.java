package com.obdenex.hobosimulator.model.gamestate;

import com.obdenex.hobosimulator.R;

/**
 * This enum represents a set of possible achievements for the player to fullfill.<br><br>
 */
public enum Achievement {

    /**
     * Each constant carries a string resource id used as its achievement id.
     */
    REPO_MEN(R.string.achievement_repo_men),
    DARTH_CHEF(R.string.achievement_darth_chef),
    DR_NICK(R.string.achievement_dr__nick),
    LOOLAPALOOZA(R.string.achievement_loolapalooza),
    TRUMPTASTIC(R.string.achievement_trumptastic),
    TO_THE_STARS(R.string.achievement_to_the_stars),
    BEAT_THE_GAME(R.string.achievement_beat_the_game),
    BORED(R.string.achievement_bored),
    REALLY_REALLY_BORED(R.string.achievement_really_really_bored);

    private final int mAchievementId;

    /**
     * Enum constants are created once per class load, so each id is fixed.
     */
    Achievement(int achievementId) {
        this.mAchievementId = achievementId;
    }

    /**
     * This method returns an achievementId.
     */
    public int getAchievementId() {
        return mAchievementId;
    }


}
