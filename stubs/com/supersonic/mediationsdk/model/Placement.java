package com.supersonic.mediationsdk.model;

/**
 * Stand-in for a rewarded-video placement (video ad network, not available here): the reward a
 * watched video earns.
 */
public final class Placement {

    private final String mRewardName;
    private final int mRewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        mRewardName = rewardName;
        mRewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return mRewardName;
    }

    public int getRewardAmount() {
        return mRewardAmount;
    }
}
