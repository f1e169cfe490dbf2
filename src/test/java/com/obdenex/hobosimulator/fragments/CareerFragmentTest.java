/*
 * Robolectric tests of the career tab. They cover starting each career through a confirmation
 * dialog, refusals for missing requirements, pay and hours for work, promotions with their cost,
 * chance and requirements, and giving up. startGame fixes the dice, raises every skill to 100
 * except gambling at 0, fills health, hunger and happiness, and sets a known date. It records that
 * date in start so that hoursPassed measures only what the test's own actions cost. answer, settle
 * and promote drive dialogs and snackbars so that each read message belongs to the click just
 * made.
 */
package com.obdenex.hobosimulator.fragments;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.MainActivity;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.career.Athlete;
import com.obdenex.hobosimulator.model.career.Career;
import com.obdenex.hobosimulator.model.career.Ceo;
import com.obdenex.hobosimulator.model.career.Politician;
import com.obdenex.hobosimulator.model.career.Rockstar;
import com.obdenex.hobosimulator.model.career.Scientist;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.properties.Belonging;
import com.obdenex.hobosimulator.model.properties.RealEstate;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CareerFragmentTest extends GameTestCase {

    /**
     * One hour in milliseconds, used to turn clock differences into whole hours.
     */
    private static final long HOUR = 3_600_000L;
    /**
     * Same order as the careers and expected arrays in
     * eachCareerStartsAtItsFirstStepAfterItsConfirmation, which index all three together.
     */
    private static final int[] ITEMS = {R.id.fragment_career_item_rockstar, R.id.fragment_career_item_ceo,
            R.id.fragment_career_item_scientist, R.id.fragment_career_item_politician, R.id.fragment_career_item_athlete};

    private MainActivity game;
    private GameObject gameObject;
    private GlobalObject globalObject;
    /**
     * The game time in epoch milliseconds right after startGame, the base for hoursPassed.
     */
    private long start;

    @Before
    public void startGame() throws Exception {
        useRandom(new FixedDice());
        gameObject = GameObject.getInstance(app);
        globalObject = GlobalObject.getInstance();
        // no looping music, whose playback events would keep the clock-advancing idle busy
        globalObject.settingMusic = false;
        // Judging by the refusal messages, 100 points is level 1 and 300 is level 3, so 100 meets
        // every first-step skill need checked here.
        for (Skill skill : Skill.values()) {
            globalObject.getSkills().put(skill, 100.0);
        }
        globalObject.getSkills().put(Skill.GAMBLING, 0.0);
        gameObject.setHealth(1);
        gameObject.setHunger(1);
        gameObject.setHappiness(1);
        gameObject.getTime().set(2023, Calendar.MARCH, 8, 12, 0, 0);
        // Taken after the time is set, so leftover milliseconds in the Calendar cancel out in
        // hoursPassed.
        start = gameObject.getTime().getTimeInMillis();
    }

    /** Opens the career tab on a game that already follows the given career at the given level. */
    private void openAt(Career career, int level) {
        // Career and level are set before openGame so that the tab is built showing this career.
        gameObject.setActiveCareer(career);
        gameObject.setCareerLevel(level);
        game = openGame(3);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return game.findViewById(id).isShown();
    }

    /** Clicks the view, then the given button of the dialog it opens, and returns the dialog's message. */
    private String answer(View view, String tag, int button) {
        // Settles first so that the snackbar a caller reads afterwards comes from this click, not
        // from an earlier one.
        settle();
        view.performClick();
        idle();
        // The dialog is found through its fragment tag, so tag must match the one the clicked view
        // shows.
        Dialog dialog = ((DialogFragment) game.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        String message = ((TextView) dialog.findViewById(R.id.dia_alert_message)).getText().toString();
        dialog.findViewById(button).performClick();
        idle();
        // Confirms that the chosen button closes the dialog as well as acting on it.
        assertFalse(dialog.isShowing());
        return message;
    }

    /** Lets the last message time out, so that only the next click's message shows. */
    private static void settle() {
        // Advances the paused main looper by five seconds and runs every task that falls due,
        // including pending message timeouts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private String promote() {
        settle();
        // The click goes to the pay layout nested in the next-step button.
        game.findViewById(R.id.fragment_career_active_btn_next_step).findViewById(R.id.view_pay_layout).performClick();
        return snackbar(game);
    }

    private long hoursPassed() {
        // Integer division drops partial hours.
        return (gameObject.getTime().getTimeInMillis() - start) / HOUR;
    }

    @Test
    public void eachCareerStartsAtItsFirstStepAfterItsConfirmation() {
        // The scientist career needs a small flat, as the refusal test shows, so this lets all
        // five careers start.
        gameObject.addRealEstate(RealEstate.SMALL_FLAT);
        game = openGame(3);
        Career[] careers = {new Rockstar(), new Ceo(), new Scientist(), new Politician(), new Athlete()};
        String[][] expected = {
                {"Rockstar", "Band with friends", "Jam in the garage", "Local band", "80%", "350.00"},
                {"CEO", "Post office clerk", "Sort letters", "Assistant", "85%", "400.00"},
                {"Scientist", "Bedroom lab", "Mix things in the bedroom", "Basement lab", "85%", "409.50"},
                {"Politician", "Street activist", "Hand out flyers", "Local councillor", "85%", "378.00"},
                {"Athlete", "Hobby jogger", "Jog around the block", "Amateur runner", "85%", "310.00"}};
        // For each career, the test declines once and checks that nothing changed, then accepts
        // and checks the first step. It gives up at the end so that the choice list is shown again
        // for the next item.
        for (int i = 0; i < ITEMS.length; i++) {
            assertEquals(game.getString(careers[i].getConfirmationResource()),
                    answer(game.findViewById(ITEMS[i]), "career confirmation", R.id.dia_alert_txt_negative));
            assertNull(gameObject.getActiveCareer());

            answer(game.findViewById(ITEMS[i]), "career confirmation", R.id.dia_alert_txt_positive);

            assertEquals(careers[i].getClass(), gameObject.getActiveCareer().getClass());
            assertEquals(1, gameObject.getCareerLevel());
            assertFalse(shown(R.id.fragment_career_lay_choose_career));
            assertEquals(expected[i][0], text(R.id.fragment_career_active_txt_title));
            assertEquals(expected[i][1], text(R.id.fragment_career_active_txt_act_progress));
            assertEquals(expected[i][2], text(R.id.fragment_career_active_btn_work));
            assertEquals(expected[i][3], text(R.id.fragment_career_active_txt_next_progress));
            assertEquals(expected[i][4], text(R.id.fragment_career_active_txt_chance_next_step));
            // The cost sits in a child of the next-step pay view, not in the button text.
            assertEquals(expected[i][5], ((TextView) game.findViewById(R.id.fragment_career_active_btn_next_step)
                    .findViewById(R.id.view_pay_button_cost)).getText().toString());

            answer(game.findViewById(R.id.fragment_career_btn_give_up), "career give up", R.id.dia_alert_txt_positive);
        }
        // Five accepted careers add up to five across the per-career counters, whichever counter
        // each one lands in.
        assertEquals(5, globalObject.statCareerRockstarChosen + globalObject.statCareerCeoChosen
                + globalObject.statCareerScientistChosen + globalObject.statCareerPoliticsChosen
                + globalObject.statCareerSportsStarChosen);
    }

    @Test
    public void aCareerIsRefusedWithTheFirstMissingRequirement() {
        // 99.5 is just short of level 1, so the rockstar career is refused for music alone.
        globalObject.getSkills().put(Skill.MAKING_MUSIC, 99.5);
        game = openGame(3);
        answer(game.findViewById(R.id.fragment_career_item_rockstar), "career confirmation", R.id.dia_alert_txt_positive);
        assertEquals("To start this career you need: Making music lvl 1", snackbar(game));
        answer(game.findViewById(R.id.fragment_career_item_scientist), "career confirmation", R.id.dia_alert_txt_positive);
        // All skills meet the scientist's needs, so the first missing requirement it reports is
        // the flat.
        assertEquals("To start this career you need: Small flat", snackbar(game));

        // Neither refusal started a career or changed the level.
        assertNull(gameObject.getActiveCareer());
        assertEquals(0, gameObject.getCareerLevel());
        assertTrue(shown(R.id.fragment_career_lay_choose_career));
    }

    @Test
    public void workingPaysTheCurrentStepByTheCareersSkillAndTakesItsHours() {
        globalObject.getSkills().put(Skill.SPEAKING, 200.0);
        openAt(new Ceo(), 2);
        assertEquals("Assistant", text(R.id.fragment_career_active_txt_act_progress));

        game.findViewById(R.id.fragment_career_active_btn_work).performClick();

        // 1.6 ^ level 2 * 1.00952 ^ speaking 200
        assertEquals("You earned 17.03.", snackbar(game));
        // 1.6² = 2.56 and 1.00952²⁰⁰ is about 6.65, so the pay is 17.03, added to the starting 5.
        assertEquals(5 + 17.03, gameObject.getMoney(), 1e-9);
        // One shift of work at this step moves the clock three hours.
        assertEquals(3, hoursPassed());
        assertTrue(gameObject.getHealth() < 1 && gameObject.getHunger() < 1 && gameObject.getHappiness() < 1);
        // Each shift of work adds one to the session's work counter.
        assertEquals(1, gameObject.statTimesWorked);
    }

    @Test
    public void aPromotionChargesTheShownCostAndOnSuccessMovesToTheNextStep() {
        globalObject.getSkills().put(Skill.SPEAKING, 300.0);
        // One cent above the 400 cost, because a promotion needs more money than it costs; the
        // cent is what remains afterwards.
        gameObject.setMoney(400.01);
        // Raises the first CEO step's chance from the 85% seen in the first test to the 100%
        // asserted below, so the promotion cannot fail.
        gameObject.shopBetterPromotionChance = true;
        openAt(new Ceo(), 1);
        assertEquals("400.00", ((TextView) game.findViewById(R.id.fragment_career_active_btn_next_step)
                .findViewById(R.id.view_pay_button_cost)).getText().toString());
        assertEquals("100%", text(R.id.fragment_career_active_txt_chance_next_step));

        promote();

        assertEquals(2, gameObject.getCareerLevel());
        assertEquals(0.01, gameObject.getMoney(), 1e-9);
        // A promotion attempt takes one hour.
        assertEquals(1, hoursPassed());
        assertEquals("Assistant", text(R.id.fragment_career_active_txt_act_progress));
        assertEquals("Desk job", text(R.id.fragment_career_active_txt_next_progress));
        assertEquals("95%", text(R.id.fragment_career_active_txt_chance_next_step));

        // The steps are shared between Ceo instances, so changing a fresh Ceo's step changes the
        // game's; index 2 is the desk job, the next step from level 2.
        Career.CareerStep deskJob = new Ceo().getCareerSteps().get(2);
        gameObject.shopBetterPromotionChance = false;
        // The desk job needs a bag and a jacket, as the requirement test shows, and costs 2000, so
        // 2000.01 is just enough.
        gameObject.addBelonging(Belonging.BAG);
        gameObject.addBelonging(Belonging.JACKET);
        gameObject.setMoney(2000.01);
        deskJob.setChanceToGet(0);
        try {
            assertEquals(game.getString(R.string.fragment_career_active_message_improvement_failed), promote());
        } finally {
            // Puts back 0.75 even when the assertion fails, so later tests do not run with a zero
            // chance.
            deskJob.setChanceToGet(0.75);
        }
        assertEquals(2, gameObject.getCareerLevel());
        // A failed promotion still costs the 2000 and an hour, just like a successful one.
        assertEquals(0.01, gameObject.getMoney(), 1e-9);
        assertEquals(2, hoursPassed());
    }

    @Test
    public void aPromotionIsRefusedWithTheFirstMissingRequirementOrWithoutMoreMoneyThanItsCost() {
        globalObject.getSkills().put(Skill.SPEAKING, 299.0);
        // Plenty of money, so only the other requirements can block the first attempts.
        gameObject.setMoney(100000);
        openAt(new Ceo(), 2);

        // Requirements are reported one at a time, in the order Bag, Jacket, then Speaking.
        assertEquals("For this promotion you need: Bag", promote());
        gameObject.addBelonging(Belonging.BAG);
        assertEquals("For this promotion you need: Jacket", promote());
        gameObject.addBelonging(Belonging.JACKET);
        // 299 is just short of the 300 that level 3 needs.
        assertEquals("For this promotion you need: Speaking lvl 3", promote());
        globalObject.getSkills().put(Skill.SPEAKING, 300.0);
        // Money equal to the 2000 cost is refused; it has to be more than the cost.
        gameObject.setMoney(2000);
        assertEquals(game.getString(R.string.general_insufficient_money), promote());

        assertEquals(2, gameObject.getCareerLevel());
        assertEquals(2000, gameObject.getMoney(), 0);
        // No refusal spent money or time.
        assertEquals(0, hoursPassed());
    }

    @Test
    public void givingUpAsksFirstAndThenShowsTheCareerChoiceAgain() {
        openAt(new Athlete(), 3);
        assertEquals(game.getString(R.string.fragment_career_active_txt_confirmation_give_up),
                answer(game.findViewById(R.id.fragment_career_btn_give_up), "career give up", R.id.dia_alert_txt_negative));
        // Declining keeps both the career and its level.
        assertEquals(3, gameObject.getCareerLevel());
        assertFalse(shown(R.id.fragment_career_lay_choose_career));

        answer(game.findViewById(R.id.fragment_career_btn_give_up), "career give up", R.id.dia_alert_txt_positive);

        assertNull(gameObject.getActiveCareer());
        assertEquals(0, gameObject.getCareerLevel());
        assertTrue(shown(R.id.fragment_career_lay_choose_career));
        // After giving up, the give-up button and the active-step layout are hidden as well.
        assertFalse(shown(R.id.fragment_career_btn_give_up));
        assertFalse(shown(R.id.fragment_career_lay_act_step));
    }
}
