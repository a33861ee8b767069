/*
 * Runs a three-reel slot machine screen: three RecyclerViews share one endless adapter that cycles
 * seven symbol images, and each reel is scrolled to a position derived from the SlotGame result. A
 * spin click draws new symbols in SlotGame, unlocks the reels and smooth-scrolls them far down.
 * When a reel goes idle, its listener snaps it to its resting position and locks it again, and the
 * third reel's listener also refreshes the counters and shows the win splash. Coins, bet, jackpot
 * and the music and sound choices are kept in one SharedPreferences file, where updateDisplay
 * writes the counters as strings and loadGameState parses them on the next launch. Music follows
 * the activity lifecycle, and an interstitial ad is shown when settings close and on every second
 * win.
 */
package com.brimevan.bigwin;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.ssins.brimevan.R;

public class MainActivity extends AppCompatActivity {
    private SlotGame game;


    private RecyclerView reel1, reel2, reel3;

    private CustomLayoutManager layoutManager1, layoutManager2, layoutManager3;

    private SpinnerAdapter spinnerAdapter;


    /**
     * Read once in onCreate, before the stored flag is cleared, so it stays true for the rest of
     * the first launch.
     */
    private boolean firstRun;

    private TextView coinsText, betText, jackpotText;

    /**
     * Scratch values used only while loadGameState parses the stored strings; the live values are
     * held by game.
     */
    int coins, bet, jackpot;

    private SharedPreferences prefs;

    private ImageButton spinButton, plusButton, minusButton;

    private ImageView settingsButton;

    /**
     * Extra distance added to each reel's resting position for the spin animation. Each offset is
     * 70 more than the previous one and leaves remainder 2 when divided by 7 (72 = 70 + 2, 142 =
     * 140 + 2, 212 = 210 + 2). For the same symbol, the three animated targets therefore have the
     * same remainder modulo 7 and differ only in how far each reel travels.
     */
    private int offset1 = 72, offset2 = 142, offset3 = 212;

    /**
     * Start positions for the reels before any spin. They match reelTarget when every reel shows
     * symbol 1 (1 + 5 = 6).
     */
    private int target1 = 6, target2 = 6, target3 = 6;

    public MediaPlayer spinSound, winSound, bgMusic;

    /**
     * Symbol held at each adapter slot; slot i holds i + 1, the same 1 to 7 range that
     * SlotGame.randomSymbol draws.
     */
    private int[] symbolIds = {1, 2, 3, 4, 5, 6, 7};

    /**
     * The number of symbols, which the modulo in onBindViewHolder wraps positions by.
     */
    private int symbolCount = symbolIds.length;

    /**
     * Wins counted since the last interstitial attempt; reset to 0 each time it reaches 2.
     */
    private int adCounter;

    /**
     * 1 means on and any other value means off; they are stored under the keys "music" and
     * "sound".
     */
    private int musicSetting, soundSetting;

    /**
     * Loaded in onCreate and reloaded by its listener after each close; it is shown only when
     * isLoaded reports true.
     */
    private InterstitialAd interstitialAd;
    /**
     * These views belong to the settings dialog and are looked up again each time the dialog
     * opens; the on and off icons of each pair are kept with opposite visibility.
     */
    private ImageView musicOnIcon, soundOnIcon, musicOffIcon, soundOffIcon;

    /**
     * Puts coins, bet and jackpot into game: fixed starting values (1000 coins, bet 5, jackpot
     * 100000) on the first launch, otherwise the strings updateDisplay last saved. It must run
     * after game is created and before the first updateDisplay, because updateDisplay saves
     * whatever game currently holds.
     */
    private void loadGameState() {
        if (firstRun) {
            game.setCoins(1000);
            game.setBet(5);
            game.setJackpot(100000);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstRun", false);
            editor.apply();
        } else {
            // The counters are stored with putString, so they are read back with getString and
            // parsed; reading them with getInt would throw ClassCastException for these keys.
            String sCoins = prefs.getString("coins", "");
            String sBet = prefs.getString("bet", "");
            String sJackpot = prefs.getString("jackpot", "");
            Log.d("COINS", sCoins);
            coins = Integer.valueOf(sCoins);
            bet = Integer.valueOf(sBet);
            jackpot = Integer.valueOf(sJackpot);
            game.setCoins(coins);
            game.setBet(bet);
            game.setJackpot(jackpot);
        }
    }

    /**
     * SlotGame's getters return strings, so setText receives text rather than an int resource ID.
     * The same strings are saved for the next launch, and this method runs after every change to
     * coins, bet or jackpot.
     */
    private void updateDisplay() {
        jackpotText.setText(game.getJackpot());
        coinsText.setText(game.getCoins());
        betText.setText(game.getBet());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("coins", game.getCoins());
        editor.putString("bet", game.getBet());
        editor.putString("jackpot", game.getJackpot());
        editor.apply();
    }
    /**
     * Builds a fresh dialog on each call, wires the music and sound toggles, and sets the icons
     * from the current settings before showing it.
     */
    private void showSettingsDialog() {
        final Dialog dialog = new Dialog(this, R.style.WinDialog);
        dialog.getWindow().setContentView(R.layout.settings);
        dialog.getWindow().setGravity(Gravity.CENTER_HORIZONTAL);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        ImageView close = dialog.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }
        });
        musicOnIcon = dialog.findViewById(R.id.music_on);
        musicOnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicSetting = 0; // Music off
                applyMusic();
                musicOnIcon.setVisibility(View.INVISIBLE);
                musicOffIcon.setVisibility(View.VISIBLE);
                // Saved so that the next onCreate restores music as off.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("music", musicSetting);
                editor.apply();
            }
        });
        musicOffIcon = dialog.findViewById(R.id.music_off);
        musicOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                musicSetting = 1; // Music on
                bgMusic.start();
                // recreate() asks for the activity to be rebuilt, and the remaining lines still
                // run in this handler, so the new setting is written here.
                recreate();
                dialog.dismiss();
                musicOnIcon.setVisibility(View.VISIBLE);
                musicOffIcon.setVisibility(View.INVISIBLE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("music", musicSetting);
                editor.apply();
            }
        });
        soundOnIcon = dialog.findViewById(R.id.sounds_on);
        soundOnIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes; every play site checks soundSetting == 1, so no player
                // needs to be stopped.
                soundSetting = 0; // Sounds off
                soundOnIcon.setVisibility(View.INVISIBLE);
                soundOffIcon.setVisibility(View.VISIBLE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("sound", soundSetting);
                editor.apply();
            }
        });
        soundOffIcon = dialog.findViewById(R.id.sounds_off);
        soundOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundSetting = 1; // Sounds on
                recreate();
                dialog.dismiss();
                soundOnIcon.setVisibility(View.VISIBLE);
                soundOffIcon.setVisibility(View.INVISIBLE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("sound", soundSetting);
                editor.apply();
            }
        });
        // The icon fields were just reassigned from this dialog, so their visibility can only be
        // set after the lookups above.
        updateMusicIcons();
        updateSoundIcons();
        dialog.show();
    }

    // Checks if music is set to "on" and starts/pauses music accordingly
    private void applyMusic() {
        if (musicSetting == 1) {
            bgMusic.start();
        } else {
            bgMusic.pause();
        }
    }

    private void updateMusicIcons() {
        if (musicSetting == 1) { // music on
            musicOnIcon.setVisibility(View.VISIBLE);
            musicOffIcon.setVisibility(View.INVISIBLE);
        } else {
            musicOnIcon.setVisibility(View.INVISIBLE);
            musicOffIcon.setVisibility(View.VISIBLE);
        }
    }

    private void updateSoundIcons() {
        if (soundSetting == 1) { // sound on
            soundOnIcon.setVisibility(View.VISIBLE);
            soundOffIcon.setVisibility(View.INVISIBLE);
        } else {
            soundOnIcon.setVisibility(View.INVISIBLE);
            soundOffIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The platform rejects a window feature requested after content is added, so this call has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_inter));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // An interstitial can be shown only once, so a new one is requested whenever the shown one
        // is closed.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });

        bgMusic = MediaPlayer.create(this, R.raw.bg_music);
        bgMusic.setLooping(true);
        spinSound = MediaPlayer.create(this, R.raw.spin);
        winSound = MediaPlayer.create(this, R.raw.win);
        // One preferences file holds the first-run flag, both settings and the three counters.
        prefs = getSharedPreferences("FirstRun", MODE_PRIVATE);
        firstRun = prefs.getBoolean("firstRun", true);
        // On the first launch music is not started here; onResume, which follows onCreate, calls
        // applyMusic with the default setting of 1.
        if (firstRun) {
            musicSetting = 1; // music on by default
            soundSetting = 1; // sounds on by default
            SharedPreferences.Editor editor = prefs.edit();
            // Clearing the stored flag leaves the firstRun field true, so loadGameState further
            // down still applies the starting values.
            editor.putBoolean("firstRun", false);
            editor.apply();
        } else {
            musicSetting = prefs.getInt("music", 1);
            soundSetting = prefs.getInt("sound", 1);
            applyMusic();
        }
        Log.d("MUSIC", String.valueOf(musicSetting));
        game = new SlotGame();
        settingsButton = findViewById(R.id.settings);
        spinButton = findViewById(R.id.spinButton);
        plusButton = findViewById(R.id.plusButton);
        minusButton = findViewById(R.id.minusButton);
        jackpotText = findViewById(R.id.jackpot);
        coinsText = findViewById(R.id.myCoins);
        betText = findViewById(R.id.bet);

        // One adapter instance serves all three reels; it holds no per-reel state, so each reel's
        // scroll position alone decides which symbols it shows.
        spinnerAdapter = new SpinnerAdapter();

        reel1 = findViewById(R.id.spinner1);
        reel2 = findViewById(R.id.spinner2);
        reel3 = findViewById(R.id.spinner3);
        reel1.setHasFixedSize(true);
        reel2.setHasFixedSize(true);
        reel3.setHasFixedSize(true);
        // Scrolling stays disabled except during a spin, so the reels cannot be dragged by touch.
        layoutManager1 = new CustomLayoutManager(this);
        layoutManager1.setScrollEnabled(false);
        reel1.setLayoutManager(layoutManager1);
        layoutManager2 = new CustomLayoutManager(this);
        layoutManager2.setScrollEnabled(false);
        reel2.setLayoutManager(layoutManager2);
        layoutManager3 = new CustomLayoutManager(this);
        layoutManager3.setScrollEnabled(false);
        reel3.setLayoutManager(layoutManager3);
        reel1.setAdapter(spinnerAdapter);
        reel2.setAdapter(spinnerAdapter);
        reel3.setAdapter(spinnerAdapter);
        reel1.scrollToPosition(target1);
        reel2.scrollToPosition(target2);
        reel3.scrollToPosition(target3);
        // The order matters: loadGameState fills game first, then updateDisplay shows those values
        // and saves them.
        loadGameState();
        updateDisplay();

        // When reel 1 stops, it jumps from its animated target back to reelTarget(0), 72 positions
        // earlier, and is locked again.
        reel1.addOnScrollListener(new RecyclerView.OnScrollListener() {
              @Override
              public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                  super.onScrollStateChanged(recyclerView, newState);
                  if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                      reel1.scrollToPosition(game.reelTarget(0));
                      layoutManager1.setScrollEnabled(false);
                  }
              }
          }

        );
        reel2.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            reel2.scrollToPosition(game.reelTarget(1));
                            layoutManager2.setScrollEnabled(false);
                        }
                    }
                }

        );
        // Only this reel's listener refreshes the counters and handles a win; its spin has the
        // longest distance, 212 extra positions.
        reel3.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            reel3.scrollToPosition(game.reelTarget(2));
                            layoutManager3.setScrollEnabled(false);
                            updateDisplay();
                            // won stays true until setWon(false) below, because spin only ever
                            // sets it to true.
                            if (game.hasWon()) {
                                // A reel can still come to rest after onDestroy released the players.
                                if (soundSetting == 1 && !isDestroyed()) {
                                    winSound.start();
                                }
                                // For example, the first win takes the counter to 1 and shows no
                                // ad; the second takes it to 2, shows the interstitial if one is
                                // loaded, and resets the counter to 0 in either case.
                                adCounter++;
                                Log.d("ADS", String.valueOf(adCounter));
                                if (adCounter == 2) {
                                    if (interstitialAd.isLoaded()) {
                                        interstitialAd.show();
                                    }
                                    adCounter = 0;
                                }
                                LayoutInflater inflater = getLayoutInflater();
                                // Builds a Toast with a custom view that shows getLastWin, the
                                // amount paid for the last spin.
                                View splashlayout = inflater.inflate(R.layout.win_splash, findViewById(R.id.win_splash));
                                TextView winCoinsText = splashlayout.findViewById(R.id.win_coins);
                                winCoinsText.setText(game.getLastWin());
                                Toast splashtoast = new Toast(MainActivity.this);
                                splashtoast.setDuration(Toast.LENGTH_SHORT);
                                splashtoast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                splashtoast.setView(splashlayout);
                                splashtoast.show();
                                // Clearing the flag stops the next losing spin from repeating this
                                // win handling.
                                game.setWon(false);
                            }
                        }
                    }
                }

        );

        // Scrolling is enabled first, because a locked layout manager reports no vertical scroll.
        // spin() then draws the symbols, and each reel smooth-scrolls to its reelTarget plus its
        // offset; for example, symbol 3 on every reel gives targets 80, 150 and 220.
        spinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundSetting == 1) {
                    spinSound.start();
                }
                layoutManager1.setScrollEnabled(true);
                layoutManager2.setScrollEnabled(true);
                layoutManager3.setScrollEnabled(true);
                // game's coins and jackpot change here, but the counters on screen keep their old
                // values until reel 3's listener calls updateDisplay.
                game.spin();
                target1 = game.reelTarget(0) + offset1;
                target2 = game.reelTarget(1) + offset2;
                target3 = game.reelTarget(2) + offset3;
                reel1.smoothScrollToPosition(target1);
                reel2.smoothScrollToPosition(target2);
                reel3.smoothScrollToPosition(target3);
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (soundSetting == 1) {
                    spinSound.start();
                }
                // increaseBet also takes 5 coins and decreaseBet returns them, so the display is
                // refreshed after each press.
                game.increaseBet();
                updateDisplay();
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (soundSetting == 1) {
                    spinSound.start();
                }
                game.decreaseBet();
                updateDisplay();
            }
        });
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (soundSetting == 1) {
                    spinSound.start();
                }
                showSettingsDialog();
            }
        });


    }

    /**
     * Music pauses whenever the activity leaves the foreground; onResume restarts it only if the
     * setting is on.
     */
    @Override
    public void onPause() {
        super.onPause();
        bgMusic.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyMusic();
    }

    /**
     * Releases the three players; a listener that fires later must not use them, which the
     * isDestroyed check in the win handling covers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        bgMusic.release();
        spinSound.release();
        winSound.release();
    }

    /**
     * Endless adapter: it reports Integer.MAX_VALUE items so the reels can scroll far in one
     * direction, and it maps each position onto the seven symbols by remainder.
     */
    private class SpinnerAdapter extends RecyclerView.Adapter<SymbolHolder> {



        @Override
        public int getItemCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public void onBindViewHolder(SymbolHolder holder, int position) {
            // For example, position 80 gives 80 % 7 = 3 and symbolIds[3] = 4, so combination_4 is
            // bound; positions below 7 are used as they are.
            int adjPosition = position;
            if (position >= symbolCount) {
                adjPosition = position % symbolCount;
            }

            switch (symbolIds[adjPosition]) {

                case 1:
                    holder.symbolImage.setImageResource(R.drawable.combination_1);
                    break;
                case 2:
                    holder.symbolImage.setImageResource(R.drawable.combination_2);
                    break;
                case 3:
                    holder.symbolImage.setImageResource(R.drawable.combination_3);
                    break;
                case 4:
                    holder.symbolImage.setImageResource(R.drawable.combination_4);
                    break;
                case 5:
                    holder.symbolImage.setImageResource(R.drawable.combination_5);
                    break;
                case 6:
                    holder.symbolImage.setImageResource(R.drawable.combination_6);
                    break;
                case 7:
                    holder.symbolImage.setImageResource(R.drawable.combination_7);
                    break;
            }


        }

        @Override
        public SymbolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater viewInflater = LayoutInflater.from(MainActivity.this);
            View symbolView = viewInflater.inflate(R.layout.spinner_item, parent, false);
            return new SymbolHolder(symbolView);

        }

    }

    /**
     * Keeps the image view of one cell, so binding does not search the view tree again.
     */
    private class SymbolHolder extends RecyclerView.ViewHolder  {

        ImageView symbolImage;

        public SymbolHolder(View itemView) {
            super(itemView);

            symbolImage = itemView.findViewById(R.id.spinner_item);

        }

    }

}
