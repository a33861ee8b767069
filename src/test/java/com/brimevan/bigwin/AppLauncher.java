/*
 * Drives MainActivity through a scripted run. Each tap name is looked up by reflection on R.id and
 * clicked on the showing dialog if that dialog holds the view, otherwise on the activity. The main
 * looper is then drained before the screen is read. A restart winds the activity down and builds a
 * new one, and every later step and the screenshot read the new one.
 */
package com.brimevan.bigwin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ssins.brimevan.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts MainActivity in its host, Robolectric, taps the views named in the system property
 * "taps" (comma-separated ids, or "restart"), prints what the screen shows after each, and saves
 * the window to target/screen.png. Its name keeps a plain "mvn test" from running it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // The host's part: under Robolectric, MediaPlayer.create returns null unless told the media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        print("start", controller.get(), null);
        // An unset property gives "", and splitting it yields one empty entry, which is skipped.
        // Doubled commas are skipped the same way. Example: -Dtaps=plusButton,spinButton clicks
        // plusButton, then spinButton.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            // Remembered so that a toast raised by this tap can be told apart from one left over
            // from an earlier step.
            Toast before = ShadowToast.getLatestToast();
            if (tap.equals("restart")) {
                controller.get().finish();
                controller.pause().stop().destroy();
                controller = Robolectric.buildActivity(MainActivity.class).setup();
            } else {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // The latest dialog may already be dismissed, hence the isShowing check before
                // searching it.
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(tap)) : null;
                if (view == null) {
                    // An id found in neither the dialog nor the activity leaves view null, so
                    // performClick throws and ends the run.
                    view = controller.get().findViewById(id(tap));
                }
                view.performClick();
            }
            // Runs work already posted to the main thread, such as a posted reel scroll, so print
            // sees the tap's effect.
            shadowOf(Looper.getMainLooper()).idle();
            Toast toast = ShadowToast.getLatestToast();
            // Compared by identity: only a toast that differs from the one held before the tap is
            // reported as a win.
            print(tap, controller.get(), toast != before ? toast : null);
        }
        View window = controller.get().getWindow().getDecorView();
        // The size comes from Robolectric's layout of the window. A zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class is what lets this draw real pixels.
        window.draw(new Canvas(bitmap));
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png");
    }

    private static int id(String name) throws Exception {
        // Reads the static int field with that name from the generated R.id class. An unknown name
        // throws NoSuchFieldException, which fails the run.
        return R.id.class.getField(name).getInt(null);
    }

    private static void print(String tap, MainActivity activity, Toast toast) {
        // Example line after a losing first spin: "spinButton: coins 995, bet 5, jackpot 100005,
        // music not playing" or "music playing", depending on the music state.
        System.out.println(tap + ": coins " + text(activity, R.id.myCoins) + ", bet " + text(activity, R.id.bet)
                + ", jackpot " + text(activity, R.id.jackpot)
                + (toast != null ? ", won " + ((TextView) toast.getView().findViewById(R.id.win_coins)).getText() : "")
                + ", music " + (activity.bgMusic.isPlaying() ? "playing" : "not playing"));
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
