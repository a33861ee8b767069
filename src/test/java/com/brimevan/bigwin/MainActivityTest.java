/*
 * Checks MainActivity end to end under Robolectric. Each test launches the activity and clicks
 * through tap, which drains the main looper after every click. Results are read from the text
 * views, the "FirstRun" shared preferences, the latest toast and the activity's media players.
 * spinAndCheck recomputes the expected payout from the three payline symbols and asserts both the
 * screen and the saved values, so the random reels can be spun any number of times. Preferences
 * outlive relaunch within one test, and the persistence tests rely on that.
 */
package com.brimevan.bigwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ssins.brimevan.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Index symbol-1 holds the image for symbol 1..7. payline maps a drawable back to its symbol
     * through this order.
     */
    private static final int[] SYMBOLS = {R.drawable.combination_1, R.drawable.combination_2,
            R.drawable.combination_3, R.drawable.combination_4, R.drawable.combination_5,
            R.drawable.combination_6, R.drawable.combination_7};
    /**
     * Reel views from left to right, indexed 0..2 by payline.
     */
    private static final int[] REELS = {R.id.spinner1, R.id.spinner2, R.id.spinner3};

    private ActivityController<MainActivity> controller;

    @Before
    public void tellTheHostTheMedia() {
        // Without this provider, Robolectric's MediaPlayer.create returns null. Every source gets
        // a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private MainActivity launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Drains work posted to the main looper during setup, so tests start from a settled
        // screen.
        idle();
        return controller.get();
    }

    private void relaunch() {
        // Winds down the current activity before launch replaces controller. Shared preferences
        // written so far are kept.
        controller.pause().stop().destroy();
        launch();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A view in a showing dialog takes precedence over an activity view with the same id. A
        // dismissed latest dialog is ignored.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        (view != null ? view : controller.get().findViewById(id)).performClick();
        idle();
    }

    private String shown(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private String[] saved() {
        // A missing key gives null, which String.join renders as "null", so the comparison in
        // assertShownAndSaved fails.
        SharedPreferences prefs = controller.get().getSharedPreferences("FirstRun", 0);
        return new String[] {prefs.getString("coins", null), prefs.getString("bet", null),
                prefs.getString("jackpot", null)};
    }

    private void assertShownAndSaved(int coins, int bet, int jackpot) {
        String[] values = {String.valueOf(coins), String.valueOf(bet), String.valueOf(jackpot)};
        assertEquals(values[0], shown(R.id.myCoins));
        assertEquals(values[1], shown(R.id.bet));
        assertEquals(values[2], shown(R.id.jackpot));
        // All three saved values are compared as one string, such as "1000,5,100000", so a failure
        // shows the whole triple.
        assertEquals(String.join(",", values), String.join(",", saved()));
    }

    /** The symbol (1..7) in the payline, the middle row, of a reel. */
    private int payline(int reel) {
        RecyclerView view = controller.get().findViewById(REELS[reel]);
        // Child 1 is the second row laid out from the top. getCreatedFromResId gives the
        // drawable's resource id, which is matched against SYMBOLS.
        int drawable = shadowOf(((ImageView) view.getChildAt(1)).getDrawable()).getCreatedFromResId();
        for (int symbol = 1; symbol <= 7; symbol++) {
            if (SYMBOLS[symbol - 1] == drawable) {
                return symbol;
            }
        }
        // A drawable outside SYMBOLS fails the test rather than yielding a wrong symbol.
        throw new AssertionError("no symbol in the payline");
    }

    /** Spins and checks the result against the rules; returns the amount won, 0 on a loss. */
    private int spinAndCheck() {
        int coins = Integer.parseInt(shown(R.id.myCoins));
        int bet = Integer.parseInt(shown(R.id.bet));
        int jackpot = Integer.parseInt(shown(R.id.jackpot));
        Toast before = ShadowToast.getLatestToast();
        tap(R.id.spinButton);
        // tap has already drained the looper, so the paylines are read after any posted reel
        // scroll.
        int a = payline(0), b = payline(1), c = payline(2);
        int sevens = (a == 7 ? 1 : 0) + (b == 7 ? 1 : 0) + (c == 7 ? 1 : 0);
        // Any seven outranks three of a kind. Three sevens pay the whole jackpot, two pay 10x the
        // bet, one pays 5x. Otherwise three equal symbols 1..6 pay the bet times 2, 3, 5, 7, 10 or
        // 15. Example at bet 5: 4,4,4 pays 5*7 = 35, and 7,2,7 pays 5*10 = 50.
        int win = sevens == 3 ? jackpot : sevens > 0 ? bet * (sevens == 1 ? 5 : 10)
                : a == b && b == c ? bet * new int[] {2, 3, 5, 7, 10, 15}[a - 1] : 0;
        if (win == 0) {
            // A loss moves the bet from coins into the jackpot and raises no toast. Example:
            // 1000/5/100000 becomes 995/5/100005.
            assertShownAndSaved(coins - bet, bet, jackpot + bet);
            assertSame(before, ShadowToast.getLatestToast());
        } else {
            // A win is added to coins without deducting the bet. Only a three-sevens win empties
            // the jackpot.
            assertShownAndSaved(coins + win, bet, sevens == 3 ? 0 : jackpot);
            Toast splash = ShadowToast.getLatestToast();
            assertNotSame(before, splash);
            // The win toast carries a custom view whose win_coins text shows the amount won.
            assertEquals(String.valueOf(win),
                    ((TextView) splash.getView().findViewById(R.id.win_coins)).getText().toString());
            assertTrue(controller.get().winSound.isPlaying());
        }
        return win;
    }

    private int interstitialsShown() {
        // The InterstitialAd stub logs one line under this tag each time it is shown, so the count
        // is the number of ads shown so far in this test.
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void firstLaunchShowsAndSavesTheStartingValuesAndPlaysMusic() {
        MainActivity activity = launch();
        assertShownAndSaved(1000, 5, 100000);
        assertTrue(activity.bgMusic.isPlaying());
        for (int reel = 0; reel < 3; reel++) {
            assertEquals(1, payline(reel));
        }
    }

    @Test
    public void spinPaysByTheRulesForThePaylineAndLocksTheReels() {
        MainActivity activity = launch();
        // This first spin is checked only for starting the spin sound. The loop below starts from
        // whatever it left.
        tap(R.id.spinButton);
        assertTrue(activity.spinSound.isPlaying());
        boolean won = false, lost = false;
        // Stops as soon as both a win and a loss have been checked. The final assert needs both
        // within 200 spins.
        for (int spin = 0; spin < 200 && !(won && lost); spin++) {
            int win = spinAndCheck();
            won |= win > 0;
            lost |= win == 0;
        }
        assertTrue(won && lost);
        RecyclerView reel = activity.findViewById(R.id.spinner1);
        List<Integer> states = new ArrayList<>();
        reel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                states.add(newState);
            }
        });
        // In the RecyclerView stub, a smooth scroll reports SETTLING at once only when the layout
        // manager can scroll vertically. An empty states list therefore shows that the reel's
        // manager refuses to scroll.
        reel.smoothScrollToPosition(1000);
        idle();
        assertTrue("a reel at rest is locked", states.isEmpty());
    }

    @Test
    public void betPlusStepsUpToOneHundred() {
        MainActivity activity = launch();
        tap(R.id.plusButton);
        // Raising the bet from 5 to 10 charges the difference: coins go from 1000 to 995.
        assertShownAndSaved(995, 10, 100000);
        assertTrue(activity.spinSound.isPlaying());
        for (int i = 0; i < 20; i++) {
            tap(R.id.plusButton);
        }
        // Twenty more steps would pass 100, but the bet is held there. In all, 100 - 5 = 95 is
        // taken, leaving 905, so taps at the cap cost nothing.
        assertShownAndSaved(905, 100, 100000);
    }

    @Test
    public void betMinusStepsDownToFive() {
        MainActivity activity = launch();
        tap(R.id.plusButton);
        tap(R.id.plusButton);
        // Paused so that the next assert proves the minus tap itself restarts the spin sound.
        activity.spinSound.pause();
        tap(R.id.minusButton);
        assertShownAndSaved(995, 10, 100000);
        assertTrue(activity.spinSound.isPlaying());
        tap(R.id.minusButton);
        tap(R.id.minusButton);
        // From 10, one step reaches 5 and refunds 5; the second is held at the minimum. Coins
        // return to 1000.
        assertShownAndSaved(1000, 5, 100000);
    }

    @Test
    public void settingsSwitchMusicAndSoundAndKeepThem() {
        launch();
        tap(R.id.settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.music_on).getVisibility());
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.sounds_off).getVisibility());
        // Tapping an on button turns that setting off while the dialog stays open, now showing
        // music_off.
        tap(R.id.music_on);
        tap(R.id.sounds_on);
        assertFalse(controller.get().bgMusic.isPlaying());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.music_off).getVisibility());
        tap(R.id.close);
        assertFalse(dialog.isShowing());

        relaunch();
        tap(R.id.spinButton);
        assertFalse(controller.get().spinSound.isPlaying());
        SharedPreferences prefs = controller.get().getSharedPreferences("FirstRun", 0);
        // A default of 1 makes these asserts fail if the keys were never written.
        assertEquals(0, prefs.getInt("music", 1));
        assertEquals(0, prefs.getInt("sound", 1));
        assertFalse(controller.get().bgMusic.isPlaying());
        tap(R.id.settings);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.sounds_off).getVisibility());
        MainActivity before = controller.get();
        // The test expects music_off to bring up a new activity instance, close the dialog, and
        // release all three of the old activity's players (state END).
        tap(R.id.music_off);
        assertNotSame(before, controller.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (MediaPlayer player : new MediaPlayer[] {before.bgMusic, before.spinSound, before.winSound}) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
        assertTrue(controller.get().bgMusic.isPlaying());
        tap(R.id.settings);
        tap(R.id.sounds_off);
        // Turning sounds back on closes the dialog, whereas turning them off above left it open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tap(R.id.plusButton);
        assertTrue(controller.get().spinSound.isPlaying());

        relaunch();
        assertTrue(controller.get().bgMusic.isPlaying());
        // prefs was fetched before the later relaunches, yet it reads 1 here, the value stored
        // when sounds were switched back on.
        assertEquals(1, prefs.getInt("sound", 0));
    }

    @Test
    public void aLaterLaunchShowsWhatWasSaved() {
        launch();
        tap(R.id.plusButton);
        // The bet change guarantees that the saved values differ from the defaults in at least the
        // bet, which is 10.
        spinAndCheck();
        String[] first = saved();
        relaunch();
        assertEquals(first[0], shown(R.id.myCoins));
        assertEquals(first[1], shown(R.id.bet));
        assertEquals(first[2], shown(R.id.jackpot));
    }

    @Test
    public void interstitialsShowOnEverySecondWinAndWhenSettingsClose() {
        launch();
        tap(R.id.settings);
        tap(R.id.close);
        // Each close of the settings dialog shows one interstitial. The stub reports it as loaded
        // at once.
        assertEquals(1, interstitialsShown());
        tap(R.id.settings);
        tap(R.id.close);
        assertEquals(2, interstitialsShown());
        int wins = 0;
        for (int spin = 0; spin < 200 && wins < 2; spin++) {
            if (spinAndCheck() > 0) {
                wins++;
                // The first win shows no interstitial; the second adds the third one.
                assertEquals(wins == 2 ? 3 : 2, interstitialsShown());
            }
        }
        assertEquals(2, wins);
    }

    @Test
    public void musicPausesInTheBackgroundAndResumes() {
        MainActivity activity = launch();
        // The same activity's music must stop on pause and start again on resume.
        controller.pause();
        assertFalse(activity.bgMusic.isPlaying());
        controller.resume();
        assertTrue(activity.bgMusic.isPlaying());
    }
}
