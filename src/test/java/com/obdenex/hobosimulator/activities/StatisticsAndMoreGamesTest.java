/*
 * Robolectric tests of two main-menu screens: the statistics dialog and the more-games list. The
 * statistics test writes known values into the GameObject and GlobalObject singletons before it
 * builds MainMenuActivity, then compares each formatted field and checks that closing the dialog
 * removes its fragment. The more-games tests start a local HttpServer on port 8008 that serves
 * files under stubs/cross-selling. They then poll with idleUntil until the progress bar is gone
 * and each image has loaded, and check the tiles, the images and the store intent. The unreachable
 * case starts no server, and stopServer shuts the server after each test.
 */
package com.obdenex.hobosimulator.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.obdenex.hobosimulator.GameTestCase;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.views.LazyImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics lets bitmaps decoded from the served images carry real pixels, which centre()
 * reads to tell the two images apart.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsAndMoreGamesTest extends GameTestCase {

    /**
     * Stays null in every test that never calls serveCrossSelling, including the
     * unreachable-server test.
     */
    private HttpServer mServer;

    @After
    public void stopServer() {
        if (mServer != null) {
            // A delay of 0 stops at once without waiting for open exchanges, which frees port 8008
            // for the next test that binds it.
            mServer.stop(0);
        }
    }

    /**
     * Serves the cross-selling stand-in's folder where R.string.CROSS_SELLING_URL points.
     */
    private void serveCrossSelling() throws Exception {
        File root = new File("stubs/cross-selling");
        // The port is fixed, so only one server can run at a time; a backlog of 0 leaves the queue
        // length to the system default.
        mServer = HttpServer.create(new InetSocketAddress("localhost", 8008), 0);
        mServer.createContext("/", exchange -> {
            // The request path is resolved under the root folder, so a request for /a/b.png reads
            // stubs/cross-selling/a/b.png.
            File file = new File(root, exchange.getRequestURI().getPath());
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            // One tile is sent in chunks, without a content length.
            boolean chunked = file.getName().equals("street_chess.png");
            // For sendResponseHeaders, -1 means no body and 0 means chunked with no length. A
            // missing file therefore gets a 404 with no body, street_chess.png is streamed
            // chunked, and every other file gets its exact byte count.
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length == 0 ? -1 : chunked ? 0 : body.length);
            // Closing the response body ends the exchange; for the chunked tile this also sends
            // the final chunk the client waits for.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // The server handles requests on its own thread, so the test thread can poll the UI while
        // downloads run.
        mServer.start();
    }

    /**
     * Polls at most 500 times with 20 ms sleeps, about 10 seconds in all, and stops as soon as the
     * condition holds.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Sleeping gives the server thread time to answer, and idle() after it lets posted
            // work run before the condition is checked again.
            idle();
        }
        // If the condition never came true within the 500 rounds, the test fails here instead of
        // running on with stale views.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void statisticsShowThisGameAndAllGamesAndClose() {
        GameObject game = GameObject.getInstance(app);
        game.statMoneyEarned = 1234.5;
        game.statStreetMoney = 12.5;
        game.statCollectedBottles = 42;
        game.statTimesWorked = 3;
        game.statBoughtRealEstate = 2;
        game.statRenovatedRealEstate = 1;
        game.statBuiltTower = 1;
        game.statBoughtProperties = 5;
        GlobalObject global = GlobalObject.getInstance();
        global.statNumberSessions = 4;
        // 97,200,000 ms is 27 hours, shown below as 1 day and 3 hours; 277,200,000 ms is 77 hours,
        // shown as 3 days and 5 hours.
        global.statLongestSurvive = 97_200_000L;
        global.statBestTime = 277_200_000L;
        global.statEarning = 5000;
        global.statStreetMoney = 99;
        global.statCollectedBottles = 1234;
        global.statHighestTowerName = "Hobo Tower";

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.main_menu_btn_statistics).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("statistics");
        View view = dialog.getView();
        assertTrue(view.isShown());

        // Expected session texts, in the same order as sessionIds: money is scaled to thousands
        // with two decimals (1234.5 becomes "1.23 k"), begged money keeps two decimals (12.5
        // becomes "12.50"), and counts are plain integers.
        String[] session = {"1.23 k", "12.50", "42", "3", "2", "1", "1", "5"};
        int[] sessionIds = {R.id.fragment_statistics_txt_session_money_earning,
                R.id.fragment_statistics_txt_session_begged_money, R.id.fragment_statistics_txt_session_collected_bottles,
                R.id.fragment_statistics_txt_session_times_worked, R.id.fragment_statistics_txt_session_bought_real_estate,
                R.id.fragment_statistics_txt_session_renovated_real_estate,
                R.id.fragment_statistics_txt_session_built_towers, R.id.fragment_statistics_txt_session_bought_properties};
        for (int i = 0; i < session.length; i++) {
            assertEquals(session[i], text(view, sessionIds[i]));
        }
        assertEquals("4", text(view, R.id.fragment_statistics_txt_lifetime_number_sessions));
        assertEquals("1 days and 3 hours", text(view, R.id.fragment_statistics_txt_lifetime_longest_survive));
        assertEquals("3 days and 5 hours", text(view, R.id.fragment_statistics_txt_lifetime_best_time));
        // 5000 becomes "5.00 k", 99 becomes "99.00", and the lifetime bottle count 1234 is shown
        // with a grouping comma, unlike the session count.
        assertEquals("5.00 k", text(view, R.id.fragment_statistics_txt_lifetime_earning));
        assertEquals("99.00", text(view, R.id.fragment_statistics_txt_lifetime_begged_money));
        assertEquals("1,234", text(view, R.id.fragment_statistics_txt_lifetime_collected_bottles));
        assertEquals("Hobo Tower", text(view, R.id.fragment_statistics_txt_lifetime_highest_tower_name));

        view.findViewById(R.id.btn_close).performClick();
        idle();
        assertNull(menu.getSupportFragmentManager().findFragmentByTag("statistics"));
    }

    /**
     * Flattens the table's rows into one list in row-major order; every child of the table must be
     * a ViewGroup row.
     */
    private static List<View> tiles(TableLayout table) {
        List<View> tiles = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                tiles.add(row.getChildAt(c));
            }
        }
        return tiles;
    }

    private static int centre(LazyImageView image) {
        // Returns 0, a transparent black that matches neither expected opaque colour, while no
        // bitmap is set, so idleUntil keeps waiting.
        if (!(image.getDrawable() instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The centre pixel lies inside both the circle and the square, whereas a corner of the
        // circle's image would not.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void moreGamesShowsTheOtherAppsWithTheirImagesAndOpensTheirStorePage() throws Exception {
        // The server has to be listening before the menu opens the screen and starts its request.
        serveCrossSelling();
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.main_menu_btn_more_games).performClick();
        idle();
        View progress = menu.findViewById(R.id.progressBar1);
        // The progress bar going GONE marks the end of loading the list.
        idleUntil(() -> progress.getVisibility() == View.GONE);

        assertTrue(menu.findViewById(R.id.layoutHeader).isShown());
        List<View> tiles = tiles((TableLayout) menu.findViewById(R.id.tableApps));
        assertEquals(2, tiles.size());
        String[] names = {"Bottle Hunter", "Street Chess"};
        // The served images are a green circle and a blue square.
        int[] colors = {0xFF2E7D32, 0xFF1565C0};
        for (int i = 0; i < names.length; i++) {
            ViewGroup tile = (ViewGroup) tiles.get(i);
            // In each tile, child 0 is the image and child 1 is the app name.
            assertEquals(names[i], ((TextView) tile.getChildAt(1)).getText().toString());
            LazyImageView image = (LazyImageView) tile.getChildAt(0);
            // Copied into a local because the lambda below can only capture an effectively final
            // value, which i is not.
            int color = colors[i];
            // Images load after the tiles appear, so each one is awaited separately; the second
            // arrives chunked.
            idleUntil(() -> centre(image) == color);
        }

        ((ViewGroup) tiles.get(0)).getChildAt(0).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Only the prefix is checked; the trailing & shows more query parameters follow the
        // package id.
        assertTrue(store.getDataString().startsWith("market://details?id=com.example.bottlehunter&"));
    }

    @Test
    public void withTheServerUnreachableMoreGamesStaysEmptyWithoutHeader() throws Exception {
        // No server is started here, and the server from any earlier test was stopped in
        // stopServer, so the list request cannot succeed.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        menu.findViewById(R.id.main_menu_btn_more_games).performClick();
        idle();
        View progress = menu.findViewById(R.id.progressBar1);
        idleUntil(() -> progress.getVisibility() == View.GONE);
        // A failed load still hides the progress bar, but leaves the header hidden and the table
        // with no rows.
        assertEquals(View.GONE, menu.findViewById(R.id.layoutHeader).getVisibility());
        assertEquals(0, ((TableLayout) menu.findViewById(R.id.tableApps)).getChildCount());
    }
}
