/*
 * Shows a dialog of game statistics: figures for the current session, read from the GameObject
 * tied to the activity, beside lifetime figures read from the GlobalObject singleton. Nearly all
 * the work happens in onCreateView, which inflates the layout, wires the close button, looks up
 * every text view, derives a few values and writes each formatted figure once. onCreate picks the
 * theme before the dialog exists, and onActivityCreated sets the window animation once it does.
 * The numbers are read only when the view is built and are not refreshed while the dialog stays
 * open.
 */
package com.obdenex.hobosimulator.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.util.Util;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class StatisticsDialog extends DialogFragment {
    /**
     * Text views for the per-session counters, bound in onCreateView and written once there.
     */
    private TextView txtSessionMoneyEarned;
    private TextView txtSessionBeggedMoney;
    private TextView txtSessionCollectedBottles;
    private TextView txtSessionTimesWorked;
    private TextView txtSessionBoughtRealEstate;
    private TextView txtSessionRenovatedRealEstate;
    private TextView txtSessionBuiltTower;
    private TextView txtSessionBoughtProperties;

    /**
     * Text views for the lifetime counters, bound and filled the same way as the session views.
     */
    private TextView txtLifetimeNumberSessions;
    private TextView txtLifetimeLongestSurvive;
    private TextView txtLifetimeGameBeaten;
    private TextView txtLifetimeBestTime;
    private TextView txtLifetimeEarning;
    private TextView txtLifetimeBeggedMoney;
    private TextView txtLifetimeCollectedBottles;
    private TextView txtLifetimeTimesWorked;
    private TextView txtLifetimeCareerRockstarChosen;
    private TextView txtLifetimeCareerCeoChosen;
    private TextView txtLifetimeCareerScientistChosen;
    private TextView txtLifetimeCareerPoliticsChosen;
    private TextView txtLifetimeCareerSportsStarChosen;
    private TextView txtLifetimePromotions;
    private TextView txtLifetimeBoughtRealEstate;
    private TextView txtLifetimeRenovatedRealEstate;
    private TextView txtLifetimeOverallBuiltTower;
    private TextView txtLifetimeHighestTower;
    private TextView txtLifetimeHighestTowerName;
    private TextView txtLifetimeOverallSkillLevel;
    private TextView txtLifetimeBoughtProperties;

    /**
     * Takes no arguments and sets no Bundle, so a recreated fragment needs no restored state; it
     * rebuilds from the game objects when its view is created.
     */
    public static StatisticsDialog newInstance() {
        return new StatisticsDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which is why it lives in onCreate rather
        // than later in the lifecycle.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() is non-null by this point because the dialog is created before
        // onActivityCreated runs; the animation style then applies when the window is shown and
        // dismissed.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view into its
        // dialog itself.
        View v = inflater.inflate(R.layout.dialog_statistics, container, false);
        v.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Each cast assumes the id names a TextView in dialog_statistics; an id missing from the
        // layout gives null, and the later setText would then throw a NullPointerException.
        txtSessionMoneyEarned = (TextView)v.findViewById(R.id.fragment_statistics_txt_session_money_earning);
        txtSessionBeggedMoney = (TextView)v.findViewById(R.id.fragment_statistics_txt_session_begged_money);
        txtSessionCollectedBottles = (TextView)v.findViewById(R.id.fragment_statistics_txt_session_collected_bottles);
        txtSessionTimesWorked = (TextView)v.findViewById(R.id.fragment_statistics_txt_session_times_worked);
        txtSessionBoughtRealEstate = (TextView)v.findViewById(R.id.fragment_statistics_txt_session_bought_real_estate);
        txtSessionRenovatedRealEstate = (TextView)v.findViewById(R.id.fragment_statistics_txt_session_renovated_real_estate);
        txtSessionBuiltTower = (TextView)v.findViewById(R.id.fragment_statistics_txt_session_built_towers);
        txtSessionBoughtProperties = (TextView)v.findViewById(R.id.fragment_statistics_txt_session_bought_properties);

        txtLifetimeNumberSessions = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_number_sessions);
        txtLifetimeLongestSurvive = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_longest_survive);
        txtLifetimeGameBeaten = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_game_beaten);
        txtLifetimeBestTime = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_best_time);
        txtLifetimeEarning = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_earning);
        txtLifetimeBeggedMoney = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_begged_money);
        txtLifetimeCollectedBottles = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_collected_bottles);
        txtLifetimeTimesWorked = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_times_worked);
        txtLifetimeCareerRockstarChosen = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_career_rockstar_choosen);
        txtLifetimeCareerCeoChosen = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_career_ceo_choosen);
        txtLifetimeCareerScientistChosen = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_career_scientist_choosen);
        txtLifetimeCareerPoliticsChosen = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_career_politics_choosen);
        txtLifetimeCareerSportsStarChosen = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_career_sports_star_choosen);
        txtLifetimePromotions = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_promotions);
        txtLifetimeBoughtRealEstate = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_bought_real_estate);
        txtLifetimeRenovatedRealEstate = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_renovated_real_estate);
        txtLifetimeOverallBuiltTower = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_overall_built_tower);
        txtLifetimeHighestTower = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_highest_tower);
        txtLifetimeHighestTowerName = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_highest_tower_name);
        txtLifetimeOverallSkillLevel = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_overall_skill_level);
        txtLifetimeBoughtProperties = (TextView)v.findViewById(R.id.fragment_statistics_txt_lifetime_bought_property);

        // Update views:
        NumberFormat format = DecimalFormat.getNumberInstance();
        // GameObject is looked up with the activity, so this depends on the fragment being
        // attached, which holds while onCreateView runs.
        GameObject gameObject = GameObject.getInstance(getActivity());
        GlobalObject globalObject = GlobalObject.getInstance();

        // The stored duration is treated as milliseconds, and each integer division truncates; for
        // example 93,600,000 ms gives 26 hours, then 1 day and 2 hours, with any leftover minutes
        // dropped.
        long longestSurviveHours = globalObject.statLongestSurvive / 1000 / 60 / 60;
        long longestSurviveDays = longestSurviveHours / 24;
        longestSurviveHours = longestSurviveHours % 24;

        // Same split as above for the best time, so both rows can feed the same day and hour
        // format string.
        long bestTimeHours = globalObject.statBestTime / 1000 / 60 / 60;
        long bestTimeDays = bestTimeHours / 24;
        bestTimeHours = bestTimeHours % 24;

        // Summed from the six skills below; each skill adds only its completed levels, so a skill
        // below 100 progress adds nothing.
        int overallSkill = 0;
        double skillMakingMusic = globalObject.getSkillProgress(Skill.MAKING_MUSIC);
        double skillIntelligence = globalObject.getSkillProgress(Skill.INTELLIGENCE);
        double skillSpeaking = globalObject.getSkillProgress(Skill.SPEAKING);
        double skillAgility = globalObject.getSkillProgress(Skill.AGILITY);
        double skillGambling = globalObject.getSkillProgress(Skill.GAMBLING);
        double skillCharisma = globalObject.getSkillProgress(Skill.CHARISMA);

        // Every full 100 progress points of a skill count as one level
        overallSkill += (int)((skillMakingMusic - (skillMakingMusic % 100.0)) / 100.0);
        // Subtracting the remainder before dividing keeps only whole hundreds; for example 250.5
        // progress leaves 50.5 as remainder, 200 after subtracting, and adds 2 levels.
        overallSkill += (int)((skillAgility - (skillAgility % 100.0)) / 100.0);
        overallSkill += (int)((skillGambling - (skillGambling % 100.0)) / 100.0);
        overallSkill += (int)((skillIntelligence - (skillIntelligence % 100.0)) / 100.0);
        overallSkill += (int)((skillCharisma - (skillCharisma % 100.0)) / 100.0);
        overallSkill += (int)((skillSpeaking - (skillSpeaking % 100.0)) / 100.0);

        // Money values go through Util's currency formatting, while plain counts below use the
        // locale number format so large values get grouping separators.
        txtSessionMoneyEarned.setText(Util.getCurrencyFormatted(gameObject.statMoneyEarned));
        txtSessionBeggedMoney.setText(Util.getCurrencyFormatted(gameObject.statStreetMoney));
        // format comes from the default locale, so separators differ by device, for example 12,345
        // or 12.345.
        txtSessionCollectedBottles.setText(format.format(gameObject.statCollectedBottles));
        txtSessionTimesWorked.setText(format.format(gameObject.statTimesWorked));
        txtSessionBoughtRealEstate.setText(format.format(gameObject.statBoughtRealEstate));
        txtSessionRenovatedRealEstate.setText(format.format(gameObject.statRenovatedRealEstate));
        txtSessionBuiltTower.setText(format.format(gameObject.statBuiltTower));
        txtSessionBoughtProperties.setText(format.format(gameObject.statBoughtProperties));

        txtLifetimeNumberSessions.setText(format.format(globalObject.statNumberSessions));
        // Both time rows reuse the same string resource, passing days first and hours second to
        // match its placeholders.
        txtLifetimeLongestSurvive.setText(getString(R.string.dia_game_over_time, longestSurviveDays, longestSurviveHours));
        txtLifetimeGameBeaten.setText(format.format(globalObject.statGameBeaten));
        txtLifetimeBestTime.setText(getString(R.string.dia_game_over_time, bestTimeDays, bestTimeHours));
        txtLifetimeEarning.setText(Util.getCurrencyFormatted(globalObject.statEarning));
        txtLifetimeBeggedMoney.setText(Util.getCurrencyFormatted(globalObject.statStreetMoney));
        txtLifetimeCollectedBottles.setText(format.format(globalObject.statCollectedBottles));
        txtLifetimeTimesWorked.setText(format.format(globalObject.statTimesWorked));
        txtLifetimeCareerRockstarChosen.setText(format.format(globalObject.statCareerRockstarChosen));
        txtLifetimeCareerCeoChosen.setText(format.format(globalObject.statCareerCeoChosen));
        txtLifetimeCareerScientistChosen.setText(format.format(globalObject.statCareerScientistChosen));
        txtLifetimeCareerPoliticsChosen.setText(format.format(globalObject.statCareerPoliticsChosen));
        txtLifetimeCareerSportsStarChosen.setText(format.format(globalObject.statCareerSportsStarChosen));
        txtLifetimePromotions.setText(format.format(globalObject.statPromotions));
        txtLifetimeBoughtRealEstate.setText(format.format(globalObject.statBoughtRealEstate));
        txtLifetimeRenovatedRealEstate.setText(format.format(globalObject.statRenovatedRealEstate));
        txtLifetimeOverallBuiltTower.setText(format.format(globalObject.statOverallBuiltTower));
        txtLifetimeHighestTower.setText(format.format(globalObject.statHighestTower));
        // The tower name is shown as stored, with no number formatting applied.
        txtLifetimeHighestTowerName.setText(globalObject.statHighestTowerName);
        // The summed skill levels are formatted like the other counts so that grouping matches the
        // neighbouring rows.
        txtLifetimeOverallSkillLevel.setText(format.format(overallSkill));
        txtLifetimeBoughtProperties.setText(format.format(globalObject.statBoughtProperties));
        // The filled view becomes the dialog's content; closing it goes only through the close
        // button's dismiss call or the dialog's own default handling.
        return v;
    }
}
