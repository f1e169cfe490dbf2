/*
 * Holds the game state in one process-wide object reached through static, synchronized accessors.
 * init loads a stored copy through ApplicationStorage, newInstance replaces it with fresh
 * defaults, and getInstance returns whichever was set last, or null before either has run.
 * addSkill and addFoodStamps report old and new values to registered listeners. Statistics,
 * settings and purchase flags are public fields that callers change directly, as
 * Scientist.onChosen does. The listener lists are transient, so serializers that honour the
 * modifier skip them.
 */
package com.obdenex.hobosimulator.model.gamestate;

import android.content.Context;

import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.Util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The GlobalObject basically holds all relevant information to the whole gamestate.<br><br>
 */
public class GlobalObject {

    /**
     * The single running instance of the {@link GlobalObject}
     */
    private static GlobalObject sInstance = null;

    /**
     * Stores the context and swaps in the loaded instance; unlike newInstance, it does not reset
     * that instance's listener lists.
     */
    public static synchronized void init(Context context) {
        sContext = context;
        sInstance = ApplicationStorage.loadGlobalObject(context);
    }

    private static transient Context sContext;

    public static synchronized GlobalObject getInstance() {
        return sInstance;
    }

    /**
     * Discards the previous instance along with its listeners and makes the fresh one the
     * singleton that getInstance returns.
     */
    public static synchronized GlobalObject newInstance() {
        sInstance = new GlobalObject();
        // The field initializer already gave the constructor an empty list for addSkill to iterate
        // while seeding skills; this line installs another empty list, and the food-stamp list
        // keeps its initializer.
        sInstance.mOnSkillChangedListener = new ArrayList<>();
        return sInstance;
    }

    /**
     * addSkill iterates the skill list without a null check, so that list must exist;
     * addFoodStamps tolerates a null food-stamp list.
     */
    private transient List<GameObject.OnValueChangeListener<Map.Entry<Skill, Double>>> mOnSkillChangedListener = new ArrayList<>();
    private transient List<GameObject.OnValueChangeListener<Integer>> mOnFoodStampsChangedListener = new ArrayList<>();

    private long foodStamps = 0L;

    //Timestamp Stuff
    public long firstStartup;

    //IAB Stuff
    public boolean starterPackPurchased;
    public boolean anyPurchaseDone;

    //Achievements

    private Set<Achievement> mAchievements;
    private Map<Leaderboard, Long> mLeaderboards;

    //Skills
    private Map<Skill, Double> mSkills;

    //Stats
    public long statNumberSessions;
    public long statLongestSurvive;
    public long statBestTime;
    public long statGameBeaten;
    public double statEarning;
    public double statStreetMoney;
    public long statCollectedBottles;
    public long statTimesWorked;
    public long statCareerRockstarChosen;
    public long statCareerCeoChosen;
    /**
     * Incremented by Scientist.onChosen each time that career is chosen.
     */
    public long statCareerScientistChosen;
    public long statCareerPoliticsChosen;
    public long statCareerSportsStarChosen;
    public long statPromotions;
    public long statBoughtRealEstate;
    public long statRenovatedRealEstate;
    public long statOverallBuiltTower;
    public long statHighestTower;
    public String statHighestTowerName;
    public long statBoughtProperties;

    //Settings
    public boolean settingMusic;

    private GlobalObject() {
        firstStartup = Calendar.getInstance().getTimeInMillis();
        starterPackPurchased = false;
        anyPurchaseDone = false;
        mAchievements = new HashSet<>();
        mLeaderboards = new HashMap<>();

        // Every skill is seeded with 0.0 first, because addSkill unboxes the current value and
        // would throw on a missing key.
        mSkills = new HashMap<>();
        for (Skill skill : Skill.values())
            mSkills.put(skill, 0.0);

        // Each of these six skills gets a random start from Util.getRandom(0, 100), which addSkill
        // caps at getNumLevel(); any other Skill constant stays at 0.0.
        addSkill(Skill.INTELLIGENCE, Util.getRandom(0, 100));
        addSkill(Skill.SPEAKING, Util.getRandom(0, 100));
        addSkill(Skill.MAKING_MUSIC, Util.getRandom(0, 100));
        addSkill(Skill.AGILITY, Util.getRandom(0, 100));
        addSkill(Skill.GAMBLING, Util.getRandom(0, 100));
        addSkill(Skill.CHARISMA, Util.getRandom(0, 100));

        statNumberSessions = 0;
        statLongestSurvive = 0;
        statGameBeaten = 0;
        statBestTime = 0;
        statEarning = 0;
        statStreetMoney = 0;
        statCollectedBottles = 0;
        statTimesWorked = 0;
        statCareerRockstarChosen = 0;
        statCareerCeoChosen = 0;
        statCareerScientistChosen = 0;
        statCareerPoliticsChosen = 0;
        statCareerSportsStarChosen = 0;
        statPromotions = 0;
        statBoughtRealEstate = 0;
        statRenovatedRealEstate = 0;
        statOverallBuiltTower = 0;
        statHighestTower = 0;
        statHighestTowerName = "";
        statBoughtProperties = 0;

        settingMusic = true;
    }

    /**
     * This method returns the amount of food stamps.
     */
    public long getFoodStamps() {
        return foodStamps;
    }

    /**
     * This method adds the given foodStamps to the current amount of foodStamps.
     */
    public void addFoodStamps(long foodStamps) {
        // The stored long stays exact, but listeners receive both values cast to int, so totals
        // outside the int range reach them truncated; negative arguments subtract with no floor.
        long oldValue = this.foodStamps;
        this.foodStamps += foodStamps;
        if (this.mOnFoodStampsChangedListener != null)
            for (GameObject.OnValueChangeListener<Integer> listener : mOnFoodStampsChangedListener) {
                listener.onValueChanged((int) oldValue, (int) this.foodStamps);
            }
    }

    /**
     * This method adds an achievement to the set of achievements.
     *
     * @return If it was successful
     */
    public boolean addAchievement(Achievement object) {
        // Returns false when the achievement is already held, as Set.add does.
        return mAchievements.add(object);
    }

    /**
     * This method returns the set of achievements.
     */
    public Set<Achievement> getAchievements() {
        return mAchievements;
    }

    /**
     * This method stores a score for the given leaderboard
     */
    public Long put(Leaderboard key, Long value) {
        // Overwrites any earlier score for that leaderboard and returns it, or null if there was
        // none.
        return mLeaderboards.put(key, value);
    }

    /**
     * This method returns the leaderboard
     */
    public Map<Leaderboard, Long> getLeaderboards() {
        return mLeaderboards;
    }

    /**
     * This method returns the current skill table.
     */
    public Map<Skill, Double> getSkills() {
        // Returns the live map rather than a copy, so writes through it bypass the cap and the
        // listeners in addSkill.
        return mSkills;
    }

    public Double getSkillProgress(Skill key) {
        // An absent skill reads as 0.0; otherwise the result is the stored value capped at
        // key.getNumLevel(). For example, with a cap of 10, a stored 12.5 gives 10.
        return mSkills.get(key) == null ? 0.0 : mSkills.get(key) < key.getNumLevel() ? mSkills.get(key) : key.getNumLevel();
    }

    public void addSkill(Skill key, double value) {
        AbstractMap.SimpleEntry<Skill, Double> oldValue = new AbstractMap.SimpleEntry<>(key, mSkills.get(key));
        // A sum below the cap is stored as is; a sum at or above the cap stores the cap. For
        // example, with a cap of 10, a current value of 8 and an added 3, the sum 11 is not below
        // 10, so 10 is stored and listeners see 8 then 10. Listeners fire on every call, even when
        // the value does not change.
        if (key.getNumLevel() > mSkills.get(key) + value)
            mSkills.put(key, mSkills.get(key) + value);
        else
            mSkills.put(key, key.getNumLevel());
        AbstractMap.SimpleEntry<Skill, Double> newValue = new AbstractMap.SimpleEntry<>(key, mSkills.get(key));
        for (GameObject.OnValueChangeListener<Map.Entry<Skill, Double>> listener : mOnSkillChangedListener) {
            listener.onValueChanged(oldValue, newValue);
        }
    }

    /**
     * Replaces the whole map without notifying listeners; the new map must hold every skill that
     * addSkill is later called with.
     */
    public void setSkills(Map<Skill, Double> skills) {
        this.mSkills = skills;
    }

    /**
     * Adds a listener for changes in the skill table.
     */
    public boolean addSkillChangedListener(GameObject.OnValueChangeListener<Map.Entry<Skill, Double>> object) {
        return mOnSkillChangedListener.add(object);
    }

    public boolean removeSkillChangedListener(GameObject.OnValueChangeListener<Map.Entry<Skill, Double>> object) {
        return mOnSkillChangedListener.remove(object);
    }

    public boolean addFoodStampsChangedListener(GameObject.OnValueChangeListener<Integer> object) {
        return mOnFoodStampsChangedListener.add(object);
    }

    public boolean removeFoodStampsChangedListener(GameObject.OnValueChangeListener<Integer> object) {
        return mOnFoodStampsChangedListener.remove(object);
    }
}
