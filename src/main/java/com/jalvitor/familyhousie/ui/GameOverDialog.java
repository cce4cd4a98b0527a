/*
 * End-of-game screen. It parses a JSON winners payload from EXTRA_TEXT, fills in any prize that
 * has no winner, and shows all five winners with banner and interstitial ads. Play again sends
 * room, name, role and playagain=true to HostTicketClaim. Exit and the back key emit a leave event
 * chosen by role and return to MainActivity. A "host-exited" event makes this player leave the
 * room and go to GameType. onNewIntent swaps the intent, and onResume re-parses it and redraws, so
 * a reused screen shows the latest results.
 */
package com.jalvitor.familyhousie.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.socket.GameSocket;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalvitor.familyhousie.AppLifecycleObserver;
import com.jalvitor.familyhousie.MainActivity;
import com.jalvitor.familyhousie.R;

import f.a.a.e_2;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class GameOverDialog extends AppCompatActivity implements KeyEvent.Callback {

    public String username;
    public String firstRowWinner;
    public String secondRowWinner;
    public String thirdRowWinner;
    public String quickFiveWinner;
    public String fullHouseWinner;
    public String userType;
    public String room;

    public Socket socket;

    public Boolean hostExited;

    public InterstitialAd interstitialAd;
    public AdView bannerAd;
    public AppLifecycleObserver appLifecycleObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_over_dialog);

        appLifecycleObserver = new AppLifecycleObserver(getApplicationContext());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        String jsonStringIntent = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        Log.i("WinnerList", jsonStringIntent);

        socket = GameSocket.initWithContext(GameOverDialog.this).socket;

        // Must run before showWinners and before any button click, because the labels and the
        // emitted events use the fields it sets.
        loadIntentWinners(jsonStringIntent);

        Button playagain = findViewById(R.id.btnPlayAgain);
        // Builds the same keys GameType sends to HostTicketClaim (room, mUsername, userType) and
        // adds playagain=true.
        playagain.setOnClickListener(view -> {
            JSONObject userinfo = new JSONObject();

            try {
                userinfo.put("room", room);
                userinfo.put("mUsername", username);
                userinfo.put("userType", userType);
                userinfo.put("playagain", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(getApplicationContext(), HostTicketClaim.class);
            intent.putExtra(Intent.EXTRA_TEXT, userinfo.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            // Finishing removes this screen from the back stack. The interstitial, if already
            // loaded, is shown after that.
            finish();
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        });

        Button exit = findViewById(R.id.btnExit);
        exit.setOnClickListener(view -> {
            // Any userType other than "member", in any case, is treated as the host and emits
            // "host-exit-room".
            if (userType.equalsIgnoreCase("member")) {
                socket.emit("leave-room", room);
            } else {
                socket.emit("host-exit-room", room);
            }
            // Removes every "disconnect" listener on the socket, not one specific listener.
            socket.off("disconnect");
            // Both emits run before room is cleared on the next lines, so they still carry the
            // room name.
            socket.emit("play-again", room);
            username = "";
            room = "";
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            // username was just set to "", so MainActivity receives an empty string.
            i.putExtra(Intent.EXTRA_TEXT, username);
            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(i);
            finish();
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        });

        showWinners();

        AudienceNetworkAds.initialize(this);

        bannerAd = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_90);

        LinearLayout adContainer = findViewById(R.id.go_banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

        // When host exits the game
        socket.on("host-exited", hostExitedListener);

        AudienceNetworkAds.initialize(this);
        // The listener's callbacks are all empty, so whether the ad is ready is checked only
        // through isAdLoaded at the buttons.
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitialad));

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        }).build());

        interstitialAd.loadAd();

    }

    /**
     * Runs on the UI thread. It marks the host as gone, emits "leave-room" for the current room,
     * toasts the server's first argument as the message, and opens GameType with the player's
     * name.
     */
    public Emitter.Listener hostExitedListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            runOnUiThread(() -> {
                hostExited = true;
                socket.emit("leave-room", room);
                String message = objects[0].toString();
                e_2.b(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                Intent intent = new Intent(GameOverDialog.this, GameType.class);
                intent.putExtra(Intent.EXTRA_TEXT, username);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                finish();
                Log.i("GameOver", "Username Exited" + username);
            });

        }
    };

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Uses the same leave rule as the exit button, but emits no "play-again" and shows no
        // interstitial. The key still goes on to super afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (userType.equalsIgnoreCase("member")) {
                socket.emit("leave-room", room);
            } else {
                socket.emit("host-exit-room", room);
            }
            socket.off("disconnect");
            username = "";
            room = "";
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.putExtra(Intent.EXTRA_TEXT, username);
            i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(i);
            finish();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * If "fullhouse" is present, any missing row1, row2, row3 or quickfive takes its value. For
     * example, {"row1":"X","fullhouse":"Y"} leaves row1 as X and sets the other three to Y.
     * Without it, every missing prize, fullhouse included, becomes "You". mUsername, userType and
     * room have no default. A missing one throws JSONException, which is caught, so that field and
     * every field read after it keep their previous values.
     */
    public final void loadIntentWinners(String jsonStringIntent) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(jsonStringIntent);
            if (jsonObject.has("fullhouse")) {
                if (!jsonObject.has("row1")) {
                    jsonObject.put("row1", jsonObject.getString("fullhouse"));
                }
                if (!jsonObject.has("row2")) {
                    jsonObject.put("row2", jsonObject.getString("fullhouse"));
                }
                if (!jsonObject.has("row3")) {
                    jsonObject.put("row3", jsonObject.getString("fullhouse"));
                }
                if (!jsonObject.has("quickfive")) {
                    jsonObject.put("quickfive", jsonObject.getString("fullhouse"));
                }
            } else {
                if (!jsonObject.has("row1")) {
                    jsonObject.put("row1", "You");
                }
                if (!jsonObject.has("row2")) {
                    jsonObject.put("row2", "You");
                }
                if (!jsonObject.has("row3")) {
                    jsonObject.put("row3", "You");
                }
                if (!jsonObject.has("quickfive")) {
                    jsonObject.put("quickfive", "You");
                }
                if (!jsonObject.has("fullhouse")) {
                    jsonObject.put("fullhouse", "You");
                }
            }
            username = jsonObject.getString("mUsername");
            firstRowWinner = jsonObject.getString("row1");
            secondRowWinner = jsonObject.getString("row2");
            thirdRowWinner = jsonObject.getString("row3");
            quickFiveWinner = jsonObject.getString("quickfive");
            fullHouseWinner = jsonObject.getString("fullhouse");
            userType = jsonObject.getString("userType");
            room = jsonObject.getString("room");
        } catch (
                JSONException e) {
            e.printStackTrace();

        }
        // userType is still null here if parsing failed before it was read.
        Log.i("USERTYPE", "extractIntentObject: Value of userType " + userType);
    }

    /**
     * Any winner field that is still null shows as the text "null" through string concatenation.
     */
    public final void showWinners() {
        TextView winQuickFive = findViewById(R.id.winQuickFive);
        winQuickFive.setText("Winner of Quick Five is " + quickFiveWinner);

        TextView winFirstRow = findViewById(R.id.winFirstRow);
        winFirstRow.setText("Winner of First Row is " + firstRowWinner);

        TextView winSecondRow = findViewById(R.id.winSecondRow);
        winSecondRow.setText("Winner of Second Row is " + secondRowWinner);

        TextView winThirdRow = findViewById(R.id.winThirdRow);
        winThirdRow.setText("Winner of Third Row is " + thirdRowWinner);

        TextView winFullHouse = findViewById(R.id.winFullHouse);
        winFullHouse.setText("Winner of Full House is " + fullHouseWinner);

    }

    @Override
    public void onDestroy() {
        // A closed screen keeps no listener, ad or observer; a later host exit reaches only open
        // screens.
        socket.off("host-exited", hostExitedListener);
        bannerAd.destroy();
        interstitialAd.destroy();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(appLifecycleObserver);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume, which follows onNewIntent, parse the new
        // payload rather than the first one.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first display the payload is parsed and
        // drawn twice.
        String jsonStringIntent = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        loadIntentWinners(jsonStringIntent);
        showWinners();
    }
}
