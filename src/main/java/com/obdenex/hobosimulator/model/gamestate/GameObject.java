/*
 * Holds the whole state of one game as a serializable singleton: the clock, money, bottles, the
 * three vital stats, owned items and counted properties, plus play statistics and shop unlocks.
 * getInstance(Context) loads a saved instance or builds a fresh one, then recreates the transient
 * listener lists, which deserialization leaves unset. addHours drives the game: it advances the
 * clock, rerolls the bottle price on a new day, runs the monthly payouts and charges on a new
 * month, drains health when hunger or happiness are near zero, notifies time listeners and saves
 * through ApplicationStorage. The add* mutators clamp, round or bound-check their input, update
 * statistics and notify their own listener list, while the plain set* methods only assign.
 */
package com.obdenex.hobosimulator.model.gamestate;

import android.content.Context;
import android.util.Pair;

import com.obdenex.hobosimulator.model.Education;
import com.obdenex.hobosimulator.model.Tower;
import com.obdenex.hobosimulator.model.career.Career;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.model.properties.RealEstate;
import com.obdenex.hobosimulator.model.properties.Transportation;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.obdenex.hobosimulator.util.Constants;
import com.obdenex.hobosimulator.util.Util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameObject implements Serializable {

    /**
     * Kept fixed so saved instances still deserialize after compatible changes to the class;
     * changing it makes every existing save fail to load.
     */
    static final long serialVersionUID = 8701943420499984523L;

    /**
     * The one shared instance. It is replaced by newInstance() and by the first
     * getInstance(Context) call that finds none.
     */
    private static GameObject sInstance;
    /**
     * Static fields are never serialized, so the context is supplied again by
     * getInstance(Context). Both the storage calls in addHours and the tower income in
     * payoutOfficeBuildings read it.
     */
    private static transient Context sContext;

    /**
     * Base class rather than interface, so a listener overrides only the overload it needs. The
     * two-argument form forwards with reason 0. Money, bottles, vitals, price and property
     * notifications call the two-argument form, so an override of either overload receives them.
     * Time notifications call the three-argument form directly, so they reach only an override of
     * that overload.
     */
    public static class OnValueChangeListener<T> {
        public void onValueChanged(T oldValue, T newValue) {
            onValueChanged(0, oldValue, newValue);
        }

        public void onValueChanged(int reason, T oldValue, T newValue) {}
    }

    /**
     * Each listener list is transient and reset in getInstance(Context). Registered listeners are
     * therefore never saved and must register again after a load or after newInstance().
     */
    private transient List<OnValueChangeListener<Calendar>> mOnTimeChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Double>> mOnMoneyChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Long>> mOnBottlesChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Double>> mOnPricePerBottleChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Double>> mOnHungerChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Double>> mOnHealthChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Double>> mOnHappinessChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Double>> mOnCallMoneyInterestRateChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Pair<Integer, Long>>> mOnApartmentAmountChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Pair<Integer, Long>>> mOnOfficeAmountChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Pair<Integer, Long>>> mOnStoreAmountChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Integer>> mOnOfficeBuildingsChangedListener = new ArrayList<>();
    private transient List<OnValueChangeListener<Void>> mOnPeriodicMoneyModifierChangedListener = new ArrayList<>();

    public interface OnGameOverListener {
        public static enum Reason {
            HEALTH_BELOW_ZERO,
            BUILT_SPACE_STATION
        }

        public void onGameOver(Reason reason);
    }

    /**
     * A single listener, not a list. A new call to setOnGameOverListener replaces the previous
     * one.
     */
    private transient OnGameOverListener mOnGameOverListener;

    private Calendar mTime;
    private Calendar mTimeGameStarted;
    private double mMoney;
    private long mBottles;
    private double mHunger;
    private double mHealth;
    private double mHappiness;
    private boolean mInfiniteHunger;
    private boolean mInfiniteHealth;
    private boolean mInfiniteHappiness;
    private double mPricePerBottle;
    private Calendar mMoneyMultiplierTime;
    private int mCareerLevel;
    private int mTrickDeathAmount;
    /**
     * These sets hold owned items once each. The add, remove and has helpers return the set's own
     * boolean, so adding a duplicate returns false and changes nothing.
     */
    private Set<Belonging> mBelongings;
    private Set<RealEstate> mRealEstates;
    private Set<Transportation> mTransportations;
    private Set<Education> mEducations;
    private Career mActiveCareer;
    private double mCallMoney;
    private double mCallMoneyInterestRate;
    /**
     * Counts per level, indexed by level number: three apartment levels, two office levels and one
     * store level. payoutRealEstate reads exactly these indices, so resizing an array means
     * updating that method as well.
     */
    private long[] mApartmentAmounts;
    private long[] mOfficesAmounts;
    private long[] mStoresAmounts;
    private List<Tower> mOfficeBuildings;

    /**
     * Running totals for this game only. addMoney and addBottles also add the same amounts to
     * GlobalObject's totals, which span sessions.
     */
    public double statMoneyEarned;
    public double statStreetMoney;
    public long statCollectedBottles;
    public long statTimesWorked;
    public long statBoughtRealEstate;
    public long statRenovatedRealEstate;
    public long statBuiltTower;
    public long statBoughtProperties;

    /**
     * Purchased unlocks, read directly in the vitals mutators, getPricePerBottle and
     * getCallMoneyInterestRate. The shop infinite flags pin a vital at 1 just like the m* flags,
     * but payInfiniteSupplyItems charges only for the m* flags.
     */
    public boolean shopInfiniteHealth;
    public boolean shopInfiniteHunger;
    public boolean shopInfiniteHappiness;
    public boolean shopBetterBegging;
    public boolean shopBetterBottleCollecting;
    public boolean shopBetterPromotionChance;
    public boolean shopBetterInterestRate;

    /**
     * A fresh game starts today at 12:00:00.000, with 5 money, hunger and health at 0.5 and
     * happiness at 0.10. Only barefoot transportation is owned and there is no career. The start
     * time is a clone, so later changes to mTime leave it untouched.
     */
    private GameObject() {
        mTime = Calendar.getInstance();
        mTime.set(Calendar.HOUR_OF_DAY, 12);
        mTime.set(Calendar.MINUTE, 0);
        mTime.set(Calendar.SECOND, 0);
        mTime.set(Calendar.MILLISECOND, 0);
        mTimeGameStarted = (Calendar) mTime.clone();

        mMoney = 5d;
        mBottles = 0l;
        mHunger = 0.5d;
        mHealth = 0.5d;
        mHappiness = 0.10d;

        mInfiniteHappiness = false;
        mInfiniteHealth = false;
        mInfiniteHunger = false;

        mPricePerBottle = 0.08d;
        mTrickDeathAmount = 2;

        mBelongings = new HashSet<>();
        mRealEstates = new HashSet<>();

        mTransportations = new HashSet<>();
        mTransportations.add(Transportation.BAREFOOT);

        mEducations = new HashSet<>();
        mActiveCareer = null;

        mCallMoney = 0d;
        mCallMoneyInterestRate = 0.02d;
        mApartmentAmounts = new long[3];
        mOfficesAmounts = new long[2];
        mStoresAmounts = new long[1];
        mOfficeBuildings = new ArrayList<>();

        statMoneyEarned = 0d;
        statStreetMoney = 0d;
        statCollectedBottles = 0;
        statTimesWorked = 0;
        statBoughtRealEstate = 0;
        statRenovatedRealEstate = 0;
        statBuiltTower = 0;
        statBoughtProperties = 0;

        shopInfiniteHealth = false;
        shopInfiniteHunger = false;
        shopInfiniteHappiness = false;
        shopBetterBegging = false;
        shopBetterBottleCollecting = false;
        shopBetterPromotionChance = false;
        shopBetterInterestRate = false;
    }

    /**
     * Loads the saved game on the first call that passes a non-null context. If nothing was saved,
     * it counts a new session and creates a fresh game. Once an instance exists, later calls
     * return it unchanged and ignore their context. With a null context and no instance, the
     * result is null.
     */
    public synchronized static GameObject getInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = ApplicationStorage.loadGameInstance(context);
            sContext = context;

            // A failed or empty load falls back to a new game. Only this path increments the
            // global session counter.
            if (sInstance == null) {
                GlobalObject.getInstance().statNumberSessions++;

                sInstance = newInstance();
            }

            // Deserialization runs neither the constructor nor the field initializers, so these
            // transient lists would be null after a load. They are rebuilt here on both paths.
            sInstance.mOnTimeChangedListener = new ArrayList<OnValueChangeListener<Calendar>>();
            sInstance.mOnMoneyChangedListener = new ArrayList<OnValueChangeListener<Double>>();
            sInstance.mOnBottlesChangedListener = new ArrayList<OnValueChangeListener<Long>>();
            sInstance.mOnPricePerBottleChangedListener = new ArrayList<OnValueChangeListener<Double>>();
            sInstance.mOnHungerChangedListener = new ArrayList<OnValueChangeListener<Double>>();
            sInstance.mOnHealthChangedListener = new ArrayList<OnValueChangeListener<Double>>();
            sInstance.mOnHappinessChangedListener = new ArrayList<OnValueChangeListener<Double>>();
            sInstance.mOnCallMoneyInterestRateChangedListener = new ArrayList<OnValueChangeListener<Double>>();
            sInstance.mOnApartmentAmountChangedListener = new ArrayList<OnValueChangeListener<Pair<Integer, Long>>>();
            sInstance.mOnOfficeAmountChangedListener = new ArrayList<OnValueChangeListener<Pair<Integer, Long>>>();
            sInstance.mOnStoreAmountChangedListener = new ArrayList<OnValueChangeListener<Pair<Integer, Long>>>();
            sInstance.mOnOfficeBuildingsChangedListener = new ArrayList<OnValueChangeListener<Integer>>();
            sInstance.mOnPeriodicMoneyModifierChangedListener = new ArrayList<>();
        }

        return sInstance;
    }

    /**
     * Returns null until a getInstance(Context) call has stored a context, even if newInstance()
     * already created a game.
     */
    public synchronized static GameObject getInstance() {
        if (sInstance != null && sContext != null) {
            return sInstance;
        } else {
            return null;
        }
    }

    /**
     * Replaces the shared game outright and leaves sContext as it is. Listeners registered on the
     * old object are not carried over.
     */
    public synchronized static GameObject newInstance() {
        sInstance = new GameObject();

        return sInstance;
    }

    public Calendar getTimeGameStarted() {
        return mTimeGameStarted;
    }

    public Calendar getTime() {
        return mTime;
    }

    /**
     * Advances game time by hours, which may be zero. The reason value is passed only to time
     * listeners. Once health is at or below zero, the call does nothing at all: no time change, no
     * notification and no save. Owning the space station reports game over on every call, and time
     * no longer moves.
     */
    public void addHours(int reason, int hours) {
        if (mHealth <= 0d) {
            // Die
            return;
        }

        if (mRealEstates.contains(RealEstate.SPACE_STATION)) {
            mOnGameOverListener.onGameOver(OnGameOverListener.Reason.BUILT_SPACE_STATION);
            return;
        }

        Calendar oldDate = (Calendar) mTime.clone();

        if (hours != 0) {
            mTime.add(Calendar.HOUR_OF_DAY, hours);

            // Day changes are found by comparing DAY_OF_YEAR only. A jump of exactly 8760 hours in
            // a non-leap year lands on the same day number and leaves the price as it was.
            if (oldDate.get(Calendar.DAY_OF_YEAR) != mTime.get(Calendar.DAY_OF_YEAR)) {
                setPricePerBottle(Util.getNewPricePerBottle());
            }

            // Only the month field is compared. A call that crosses several months pays out once,
            // and a jump of exactly twelve months pays nothing. The payouts run before the rate is
            // rerolled, so interest uses the rate of the month that just ended.
            if (oldDate.get(Calendar.MONTH) != mTime.get(Calendar.MONTH)) {
                payoutCallMoney();
                payoutRealEstate();
                payoutOfficeBuildings();
                payInfiniteSupplyItems();
                payProperties();

                setCallMoneyInterestRate(Util.getRandom(0.01d, 0.03d, 10));
            }

            // Both drains are checked after the payouts and taken in one addHealth, which may fire
            // the game-over listener from inside addHours, once. This happens only when time
            // moved; a zero-hour call skips them.
            double healthDrain = 0d;
            if (mHunger < 0.01d) {
                // Health drain when too hungry
                healthDrain -= 0.05d;
            }

            if (mHappiness < 0.01d) {
                // Health drain when too sad
                healthDrain -= 0.02d;
            }

            if (healthDrain != 0d) {
                addHealth(healthDrain);
            }
        }

        // Runs even for a zero-hour call, in which case the old and new dates are equal. Listeners
        // receive the live mTime, not a copy.
        for (OnValueChangeListener<Calendar> listener : mOnTimeChangedListener) {
            listener.onValueChanged(reason, oldDate, mTime);
        }

        // The save happens after listeners have seen the new time. It is skipped while no context
        // or instance is set.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (sContext != null && sInstance != null) {
                    ApplicationStorage.saveGameInstance(sContext);
                    ApplicationStorage.saveGlobalObject(sContext);
                }
            }
        };

        new Thread(task).run();
    }

    public double getMoney() {
        return mMoney;
    }

    /**
     * Rounds the amount to cents with HALF_UP on the exact binary value of the double. For
     * example, 0.125 becomes 0.13, and 1.005, which is stored slightly below 1.005, becomes 1.00.
     * Only positive amounts count toward the earning statistics, so charges such as -3000 lower
     * money without changing them. Money may go negative.
     */
    public void addMoney(double money) {
        double income = new BigDecimal(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
        double oldValue = mMoney;
        mMoney += income;

        if (income > 0d) {
            statMoneyEarned += income;
            GlobalObject.getInstance().statEarning += income;
        }

        for (OnValueChangeListener<Double> listener : mOnMoneyChangedListener) {
            listener.onValueChanged(oldValue, mMoney);
        }
    }

    /**
     * Applies the same cent rounding as addMoney but updates no statistics and notifies no
     * listeners.
     */
    public void addMoneySilent(double money) {
        double income = new BigDecimal(money).setScale(2, RoundingMode.HALF_UP).doubleValue();
        mMoney += income;
    }

    public Long getBottles() {
        return mBottles;
    }

    /**
     * The total never drops below zero. With 3 bottles, addBottles(-5) leaves 0, and listeners see
     * 3 then 0. Only positive amounts count as collected.
     */
    public void addBottles(long bottles) {
        long oldValue = mBottles;
        mBottles += bottles;
        mBottles = Math.max(mBottles, 0l);

        if (bottles > 0l) {
            statCollectedBottles += bottles;
            GlobalObject.getInstance().statCollectedBottles += bottles;
        }

        for (OnValueChangeListener<Long> listener : mOnBottlesChangedListener) {
            listener.onValueChanged(oldValue, mBottles);
        }
    }

    public double getHunger() {
        return mHunger;
    }

    /**
     * Clamps the result to the range 0 to 1. For example, 0.9 plus 0.3 stores 1. While either
     * infinite hunger flag is set, any change, even a negative one, sets hunger to 1. Listeners
     * are notified even when the value did not change.
     */
    public void addHunger(double hunger) {
        double oldValue = mHunger;

        if (!mInfiniteHunger && !shopInfiniteHunger) {
            if (mHunger + hunger > 1d) {
                mHunger = 1d;
            } else if (mHunger + hunger < 0d) {
                mHunger = 0d;
            } else {
                mHunger += hunger;
            }
        } else {
            mHunger = 1d;
        }

        for (OnValueChangeListener<Double> listener : mOnHungerChangedListener) {
            listener.onValueChanged(oldValue, mHunger);
        }
    }

    public double getHealth() {
        return mHealth;
    }

    /**
     * Clamps the result to the range 0 to 1, or pins it at 1 while either infinite health flag is
     * set. Game over fires on every call that leaves health at 0.001 or below, but only if a
     * listener is set.
     */
    public void addHealth(double health) {
        double oldValue = mHealth;

        if (!mInfiniteHealth && !shopInfiniteHealth) {
            if (mHealth + health > 1d) {
                mHealth = 1d;
            } else if (mHealth + health < 0d) {
                mHealth = 0d;
            } else {
                mHealth += health;
            }
        } else {
            mHealth = 1d;
        }

        for (OnValueChangeListener<Double> listener : mOnHealthChangedListener) {
            listener.onValueChanged(oldValue, mHealth);
        }

        if (mHealth <= 0.001d && mOnGameOverListener != null) {
            mOnGameOverListener.onGameOver(OnGameOverListener.Reason.HEALTH_BELOW_ZERO);
        }
    }

    public double getHappiness() {
        return mHappiness;
    }

    /**
     * Clamps the result between a floor and 1, or pins it at 1 while either infinite happiness
     * flag is set.
     */
    public void addHappiness(double happiness) {
        double oldValue = mHappiness;

        double minHappiness = 0d;

        // A full set of furniture keeps happiness from dropping to zero
        if (hasBelonging(Belonging.CHAIR)
                && hasBelonging(Belonging.TABLE)
                && hasBelonging(Belonging.BED)
                && hasBelonging(Belonging.WARDROBE)) {
            // The 0.01 floor equals the threshold in addHours, which tests below 0.01. With all
            // four items owned, a drop made here therefore stops at 0.01 and cannot trigger the
            // sadness drain.
            minHappiness = 0.01d;
        }

        if (!mInfiniteHappiness && !shopInfiniteHappiness) {
            if (mHappiness + happiness > 1d) {
                mHappiness = 1d;
            } else if (mHappiness + happiness < minHappiness) {
                mHappiness = minHappiness;
            } else {
                mHappiness += happiness;
            }
        } else {
            mHappiness = 1d;
        }

        for (OnValueChangeListener<Double> listener : mOnHappinessChangedListener) {
            listener.onValueChanged(oldValue, mHappiness);
        }
    }

    public boolean isInfiniteHunger() {
        return mInfiniteHunger;
    }

    /**
     * Plain flag setters. The three m* flags are charged monthly in payInfiniteSupplyItems, while
     * the shop* flags are free.
     */
    public void setInfiniteHunger(boolean infiniteHunger) {
        mInfiniteHunger = infiniteHunger;
    }

    public boolean isInfiniteHealth() {
        return mInfiniteHealth;
    }

    public void setInfiniteHealth(boolean infiniteHealth) {
        mInfiniteHealth = infiniteHealth;
    }

    public boolean isInfiniteHappiness() {
        return mInfiniteHappiness;
    }

    public void setInfiniteHappiness(boolean infiniteHappiness) {
        mInfiniteHappiness = infiniteHappiness;
    }

    /**
     * Goes through the static getInstance(), so it reads the unlock of the shared game, not of
     * this object. With that unlock the price is 0.25 whatever the stored daily price is.
     */
    public double getPricePerBottle() {
        if (getInstance().shopBetterBottleCollecting) {
            return 0.25;
        } else {
            return mPricePerBottle;
        }
    }

    /**
     * Stores and reports the base price. Listeners are not told about the 0.25 override from the
     * shop unlock.
     */
    public void setPricePerBottle(double pricePerBottle) {
        double oldValue = mPricePerBottle;
        mPricePerBottle = pricePerBottle;

        for (OnValueChangeListener<Double> listener : mOnPricePerBottleChangedListener) {
            listener.onValueChanged(oldValue, mPricePerBottle);
        }
    }

    /**
     * A multiplier time later than the game clock doubles the monthly call money and property
     * payouts. Null means no doubling.
     */
    public Calendar getMoneyMultiplierTime() {
        return mMoneyMultiplierTime;
    }

    public void setMoneyMultiplierTime(Calendar moneyMultiplierTime) {
        mMoneyMultiplierTime = moneyMultiplierTime;
    }

    public int getTrickDeathAmount() {
        return mTrickDeathAmount;
    }

    public void setTrickDeathAmount(int trickDeathAmount) {
        mTrickDeathAmount = trickDeathAmount;
    }

    public boolean addBelonging(Belonging object) {
        return mBelongings.add(object);
    }

    public boolean removeBelonging(Belonging object) {
        return mBelongings.remove(object);
    }

    public boolean hasBelonging(Belonging object) {
        return mBelongings.contains(object);
    }

    public boolean addRealEstate(RealEstate object) {
        return mRealEstates.add(object);
    }

    public boolean removeRealEstate(RealEstate object) {
        return mRealEstates.remove(object);
    }

    public boolean hasRealEstate(RealEstate object) {
        return mRealEstates.contains(object);
    }

    public boolean addTransportation(Transportation object) {
        return mTransportations.add(object);
    }

    public boolean hasTransportation(Transportation object) {
        return mTransportations.contains(object);
    }

    public boolean removeTransportation(Transportation object) {
        return mTransportations.remove(object);
    }

    public boolean addEducation(Education object) {
        return mEducations.add(object);
    }

    public boolean hasEducation(Education object) {
        return mEducations.contains(object);
    }

    public boolean removeEducation(Education object) {
        return mEducations.remove(object);
    }

    public Career getActiveCareer() {
        return mActiveCareer;
    }

    public void setActiveCareer(Career activeCareer) {
        this.mActiveCareer = activeCareer;
    }

    public int getCareerLevel() {
        return mCareerLevel;
    }

    public void setCareerLevel(int careerLevel) {
        this.mCareerLevel = careerLevel;
    }

    public double getCallMoney() {
        return mCallMoney;
    }

    /**
     * Changes the balance directly, with no rounding and no listeners. Passing a null Double fails
     * when it is unboxed.
     */
    public void addCallMoney(Double callMoney) {
        this.mCallMoney += callMoney;
    }

    /**
     * The shop unlock adds 0.02 on top of the stored rate. For example, a stored 0.02 becomes
     * 0.04. The stored rate is rerolled monthly between 0.01 and 0.03.
     */
    public double getCallMoneyInterestRate() {
        if (shopBetterInterestRate) {
            return mCallMoneyInterestRate + 0.02d;
        } else {
            return mCallMoneyInterestRate;
        }
    }

    /**
     * Notifies listeners with the stored rate, without the shop bonus.
     */
    public void setCallMoneyInterestRate(double callMoneyInterestRate) {
        double oldValue = mCallMoneyInterestRate;
        mCallMoneyInterestRate = callMoneyInterestRate;

        for (OnValueChangeListener<Double> listener : mOnCallMoneyInterestRateChangedListener) {
            listener.onValueChanged(oldValue, mCallMoneyInterestRate);
        }
    }

    /**
     * A level outside the array is ignored silently. Listeners receive the level paired with the
     * count before and after. For example, addApartment(1) with a count of 2 reports (1,2) then
     * (1,3).
     */
    public void addApartment(int level) {
        if (level < 0
                || level >= mApartmentAmounts.length) {
            return;
        }

        mApartmentAmounts[level]++;

        for (OnValueChangeListener<Pair<Integer, Long>> listener : mOnApartmentAmountChangedListener) {
            listener.onValueChanged(new Pair<Integer, Long>(level, mApartmentAmounts[level] - 1l),
                    new Pair<Integer, Long>(level, mApartmentAmounts[level]));
        }
    }

    /**
     * Ignores out-of-range levels and empty levels, so a count never goes below zero.
     */
    public void removeApartment(int level) {
        if (level < 0
                || level >= mApartmentAmounts.length
                || mApartmentAmounts[level] <= 0) {
            return;
        }

        mApartmentAmounts[level]--;

        for (OnValueChangeListener<Pair<Integer, Long>> listener : mOnApartmentAmountChangedListener) {
            listener.onValueChanged(new Pair<Integer, Long>(level, mApartmentAmounts[level] + 1l),
                    new Pair<Integer, Long>(level, mApartmentAmounts[level]));
        }
    }

    public boolean hasApartments(int level) {
        if (level < 0
                || level >= mApartmentAmounts.length) {
            return false;
        }

        return mApartmentAmounts[level] > 0;
    }

    /**
     * Unlike hasApartments, this getter does not check the level. An index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException.
     */
    public long getApartmentAmount(int level) {
        return mApartmentAmounts[level];
    }

    /**
     * Works like addApartment, but over the two office levels.
     */
    public void addOffice(int level) {
        if (level < 0
                || level >= mOfficesAmounts.length) {
            return;
        }

        mOfficesAmounts[level]++;

        for (OnValueChangeListener<Pair<Integer, Long>> listener : mOnOfficeAmountChangedListener) {
            listener.onValueChanged(new Pair<Integer, Long>(level, mOfficesAmounts[level] - 1l),
                    new Pair<Integer, Long>(level, mOfficesAmounts[level]));
        }
    }

    /**
     * Never goes below zero. Listeners see the count before and after the removal.
     */
    public void removeOffice(int level) {
        if (level < 0
                || level >= mOfficesAmounts.length
                || mOfficesAmounts[level] <= 0) {
            return;
        }

        mOfficesAmounts[level]--;

        for (OnValueChangeListener<Pair<Integer, Long>> listener : mOnOfficeAmountChangedListener) {
            listener.onValueChanged(new Pair<Integer, Long>(level, mOfficesAmounts[level] + 1l),
                    new Pair<Integer, Long>(level, mOfficesAmounts[level]));
        }
    }

    public boolean hasOffice(int level) {
        if (level < 0
                || level >= mOfficesAmounts.length) {
            return false;
        }

        return mOfficesAmounts[level] > 0;
    }

    /**
     * The level must be 0 or 1; no range check is made.
     */
    public long getOfficeAmount(int level) {
        return mOfficesAmounts[level];
    }

    /**
     * The store array has a single level, so only level 0 is accepted.
     */
    public void addStore(int level) {
        if (level < 0
                || level >= mStoresAmounts.length) {
            return;
        }

        mStoresAmounts[level]++;

        for (OnValueChangeListener<Pair<Integer, Long>> listener : mOnStoreAmountChangedListener) {
            listener.onValueChanged(new Pair<Integer, Long>(level, mStoresAmounts[level] - 1l),
                    new Pair<Integer, Long>(level, mStoresAmounts[level]));
        }
    }

    public void removeStore(int level) {
        if (level < 0
                || level >= mStoresAmounts.length
                || mStoresAmounts[level] <= 0) {
            return;
        }

        mStoresAmounts[level]--;

        for (OnValueChangeListener<Pair<Integer, Long>> listener : mOnStoreAmountChangedListener) {
            listener.onValueChanged(new Pair<Integer, Long>(level, mStoresAmounts[level] + 1l),
                    new Pair<Integer, Long>(level, mStoresAmounts[level]));
        }
    }

    public boolean hasStore(int level) {
        if (level < 0
                || level >= mStoresAmounts.length) {
            return false;
        }

        return mStoresAmounts[level] > 0;
    }

    /**
     * Only level 0 is valid here.
     */
    public long getStoreAmount(int level) {
        return mStoresAmounts[level];
    }

    /**
     * Each added tower earns income on every month change, based on its floor count. The list
     * allows duplicates.
     */
    public void addOfficeBuilding(Tower building) {
        mOfficeBuildings.add(building);
    }

    public List<Tower> getOfficeBuildings() {
        return mOfficeBuildings;
    }

    public void setOnGameOverListener(OnGameOverListener onGameOverListener) {
        mOnGameOverListener = onGameOverListener;
    }

    public void addOnTimeChangedListener(OnValueChangeListener<Calendar> onTimeChangedListener) {
        mOnTimeChangedListener.add(onTimeChangedListener);
    }

    public boolean removeOnTimeChangedListener(OnValueChangeListener<Calendar> object) {
        return mOnTimeChangedListener.remove(object);
    }

    public void addOnMoneyChangedListener(OnValueChangeListener<Double> onMoneyChangedListener) {
        mOnMoneyChangedListener.add(onMoneyChangedListener);
    }

    public boolean removeOnMoneyChangedListener(OnValueChangeListener<Double> object) {
        return mOnMoneyChangedListener.remove(object);
    }

    public void addOnBottlesChangedListener(OnValueChangeListener<Long> onBottlesChangedListener) {
        mOnBottlesChangedListener.add(onBottlesChangedListener);
    }

    public boolean removeOnBottlesChangedListener(OnValueChangeListener<Long> object) {
        return mOnBottlesChangedListener.remove(object);
    }

    public void addOnPricePerBottlesChangedListener(OnValueChangeListener<Double> object) {
        mOnPricePerBottleChangedListener.add(object);
    }

    public boolean removePricePerBottlesChangedListener(OnValueChangeListener<Double> object) {
        return mOnPricePerBottleChangedListener.remove(object);
    }

    public void addOnHungerChangedListener(OnValueChangeListener<Double> onHungerChangedListener) {
        mOnHungerChangedListener.add(onHungerChangedListener);
    }

    public boolean removeOnHungerChangedListener(OnValueChangeListener<Double> object) {
        return mOnHungerChangedListener.remove(object);
    }

    public void addOnHealthChangedListener(OnValueChangeListener<Double> onHealthChangedListener) {
        mOnHealthChangedListener.add(onHealthChangedListener);
    }

    public boolean removeOnHealthChangedListener(OnValueChangeListener<Double> object) {
        return mOnHealthChangedListener.remove(object);
    }

    public void addOnHappinessChangedListener(OnValueChangeListener<Double> onHappinessChangedListener) {
        mOnHappinessChangedListener.add(onHappinessChangedListener);
    }

    public boolean removeOnHappinessChangedListener(OnValueChangeListener<Double> object) {
        return mOnHappinessChangedListener.remove(object);
    }

    public boolean addOnCallMoneyInterestRateChangedListener(OnValueChangeListener<Double> object) {
        return mOnCallMoneyInterestRateChangedListener.add(object);
    }

    public boolean removeOnCallMoneyInterestRateChangedListener(OnValueChangeListener<Double> object) {
        return mOnCallMoneyInterestRateChangedListener.remove(object);
    }

    public boolean addOnApartmentAmountChangedListener(OnValueChangeListener<Pair<Integer, Long>> object) {
        return mOnApartmentAmountChangedListener.add(object);
    }

    public boolean removeOnApartmentAmountChangedListener(OnValueChangeListener<Pair<Integer, Long>> object) {
        return mOnApartmentAmountChangedListener.remove(object);
    }

    public boolean addOnOfficeAmountChangedListener(OnValueChangeListener<Pair<Integer, Long>> object) {
        return mOnOfficeAmountChangedListener.add(object);
    }

    public boolean removeOnOfficeAmountChangedListener(OnValueChangeListener<Pair<Integer, Long>> object) {
        return mOnOfficeAmountChangedListener.remove(object);
    }

    public boolean addOnStoreAmountChangedListener(OnValueChangeListener<Pair<Integer, Long>> object) {
        return mOnStoreAmountChangedListener.add(object);
    }

    public boolean removeOnStoreAmountChangedListener(OnValueChangeListener<Pair<Integer, Long>> object) {
        return mOnStoreAmountChangedListener.remove(object);
    }

    public boolean addOnPeriodicMoneyModifierChangedListener(OnValueChangeListener<Void> object) {
        return mOnPeriodicMoneyModifierChangedListener.add(object);
    }

    public boolean removeOnPeriodicMoneyModifierChangedListener(OnValueChangeListener<Void> object) {
        return mOnPeriodicMoneyModifierChangedListener.remove(object);
    }

    /**
     * Interest is the balance times the effective rate, doubled while the multiplier is active and
     * scaled by the gambling multiplier. For example, a balance of 1000 at 0.02 with doubling
     * gives 40 before scaling. The interest is paid into money, not into the call money balance,
     * and addMoney rounds it to cents.
     */
    private void payoutCallMoney() {
        double income = getCallMoney() * getCallMoneyInterestRate();

        if (mMoneyMultiplierTime != null
                && mMoneyMultiplierTime.compareTo(mTime) == 1) {
            income *= 2d;
        }

        income *= Util.getGamblingMultiplier();

        addMoney(income);
    }

    /**
     * Each count is multiplied by its per-unit income constant, then scaled by one gambling
     * multiplier drawn once for all kinds, then doubled while the multiplier time is ahead. Every
     * kind is paid through its own addMoney call, so each is rounded separately and notifies
     * listeners separately.
     */
    private void payoutRealEstate() {
        double apartmentNormal = Constants.INCOME_APARTMENT_NORMAL * getApartmentAmount(0);
        double apartmentAbove = Constants.INCOME_APARTMENT_ABOVE * getApartmentAmount(1);
        double apartmentLuxury = Constants.INCOME_APARTMENT_LUXURY * getApartmentAmount(2);
        double officeLowBudget = Constants.INCOME_OFFICE_LOW_BUDGET * getOfficeAmount(0);
        double officeStandard = Constants.INCOME_OFFICE_STANDARD * getOfficeAmount(1);
        double storeDefault = Constants.INCOME_STORE_DEFAULT * getStoreAmount(0);

        double gamblingModifier = Util.getGamblingMultiplier();

        apartmentNormal *= gamblingModifier;
        apartmentAbove *= gamblingModifier;
        apartmentLuxury *= gamblingModifier;
        officeLowBudget *= gamblingModifier;
        officeStandard *= gamblingModifier;
        storeDefault *= gamblingModifier;

        if (mMoneyMultiplierTime != null
                && mMoneyMultiplierTime.compareTo(mTime) == 1) {
            apartmentNormal *= 2d;
            apartmentAbove *= 2d;
            apartmentLuxury *= 2d;
            officeLowBudget *= 2d;
            officeStandard *= 2d;
            storeDefault *= 2d;
        }

        addMoney(apartmentNormal);
        addMoney(apartmentAbove);
        addMoney(apartmentLuxury);
        addMoney(officeLowBudget);
        addMoney(officeStandard);
        addMoney(storeDefault);
    }

    /**
     * Needs sContext for the income lookup. It is set whenever the game came through
     * getInstance(Context).
     */
    private void payoutOfficeBuildings() {
        for (Tower tower : getOfficeBuildings()) {
            addMoney(Util.getIncomeOfTower(sContext, tower.getFloors()));
        }
    }

    /**
     * Fixed monthly charges for each m* infinite flag. They go through addMoney, so they are
     * negative and do not count as earnings.
     */
    private void payInfiniteSupplyItems() {
        if (isInfiniteHappiness()) {
            addMoney(-3_000);
        }

        if (isInfiniteHealth()) {
            addMoney(-10_000);
        }

        if (isInfiniteHunger()) {
            addMoney(-3_500);
        }
    }

    /**
     * Adds each owned item's monthly cost exactly as returned, so the sign of getMonthlyCost
     * decides whether money rises or falls.
     */
    private void payProperties() {
        for (RealEstate realEstate : getRealEstates()) {
            addMoney(realEstate.getMonthlyCost());
        }

        for (Transportation transportation : getTransportations()) {
            addMoney(transportation.getMonthlyCost());
        }
    }

    /**
     * Returns the live array. Writing to it changes the counts without bound checks or listeners.
     */
    public long[] getApartmentAmounts() {
        return mApartmentAmounts;
    }

    /**
     * The getters for the sets return the live collections, so changes through them skip the add
     * and remove helpers' return values. addHappiness reads the belongings set.
     */
    public Set<Belonging> getBelongings() {
        return mBelongings;
    }

    public Set<Education> getEducations() {
        return mEducations;
    }

    public long[] getOfficesAmounts() {
        return mOfficesAmounts;
    }

    public Set<RealEstate> getRealEstates() {
        return mRealEstates;
    }

    public long[] getStoresAmounts() {
        return mStoresAmounts;
    }

    public Set<Transportation> getTransportations() {
        return mTransportations;
    }

    /**
     * The plain setters only assign. They skip clamping, rounding, statistics, listeners and the
     * game-over check. For example, setHealth(0) fires nothing, but the next addHours returns at
     * once.
     */
    public void setTimeGameStarted(Calendar timeGameStarted) {
        this.mTimeGameStarted = timeGameStarted;
    }

    public void setTime(Calendar time) {
        this.mTime = time;
    }

    public void setMoney(double money) {
        this.mMoney = money;
    }

    /**
     * Stores the caller's array itself. Its length decides which levels the add, remove and has
     * methods accept.
     */
    public void setApartmentAmounts(long[] apartmentAmounts) {
        this.mApartmentAmounts = apartmentAmounts;
    }

    public void setBelongings(Set<Belonging> belongings) {
        this.mBelongings = belongings;
    }

    public void setBottles(long bottles) {
        this.mBottles = bottles;
    }

    public void setCallMoney(double callMoney) {
        this.mCallMoney = callMoney;
    }

    public void setEducations(Set<Education> educations) {
        this.mEducations = educations;
    }

    public void setHappiness(double happiness) {
        this.mHappiness = happiness;
    }

    public void setHealth(double health) {
        this.mHealth = health;
    }

    public void setHunger(double hunger) {
        this.mHunger = hunger;
    }

    public void setOfficeBuildings(List<Tower> officeBuildings) {
        this.mOfficeBuildings = officeBuildings;
    }

    public void setOfficesAmounts(long[] officesAmounts) {
        this.mOfficesAmounts = officesAmounts;
    }

    public void setRealEstates(Set<RealEstate> realEstates) {
        this.mRealEstates = realEstates;
    }

    public void setStoresAmounts(long[] storesAmounts) {
        this.mStoresAmounts = storesAmounts;
    }

    public void setTransportations(Set<Transportation> transportations) {
        this.mTransportations = transportations;
    }
}
