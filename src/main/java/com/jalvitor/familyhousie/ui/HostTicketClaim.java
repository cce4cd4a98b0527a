/*
 * Runs one player's screen for a numbers-calling game held in a room. It shows the player's ticket
 * and a 1 to 90 board, follows the numbers the server calls over a shared Socket.IO socket, lets
 * the player mark ticket cells and claim prizes, and shows other players' wins. onCreate reads the
 * intent's JSON, builds the buttons and board, registers one listener per server event and asks
 * for a ticket; onResume then sends join-room, and the server's replies drive the listeners.
 * Listeners run off the main thread and pass view work to runOnUiThread. They share markedNumbers,
 * calledNumbers, ticketNumbers and claimData, which collects the winners and goes to
 * GameOverDialog once full house is won.
 */
package com.jalvitor.familyhousie.ui;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import at.grabner.circleprogress.CircleProgressView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.jalvitor.familyhousie.AppLifecycleObserver;
import com.jalvitor.familyhousie.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.host.timer.ClaimCountdownTimer;
import app.host.timer.HostCountdownTimer;

import app.socket.GameSocket;

import f.a.a.e_2;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostTicketClaim extends AppCompatActivity implements KeyEvent.Callback {

    /**
     * Comes from GameSocket in onCreate and is shared with other screens, so every listener added
     * here must be removed by event and listener instance, as onDestroy and the quit dialog do.
     */
    public Socket socketClient;
    /**
     * Filled from the intent keys "room", "mUsername" and "userType" in both onCreate and
     * onResume; userType is compared to "host" ignoring case, and any other value is treated as a
     * member.
     */
    public String roomName, username, userType;
    public TextToSpeech textToSpeech;
    /**
     * Holds the text of the last called number from the "num" field; it is both displayed and used
     * as the resource name when looking up the board cell.
     */
    public String currentNumber = "";
    /**
     * markedNumbers grows and shrinks with ticket cell clicks in addNumberCell; calledNumbers is
     * rebuilt from scratch from each list the server sends, so it never holds stale or merged
     * entries.
     */
    public ArrayList<Integer> markedNumbers, calledNumbers;
    /**
     * An array of tickets, each an array of rows of numbers where 0 means a blank cell;
     * checkRowMatch reads only the first ticket.
     */
    public JSONArray ticketNumbers;
    public Button quickFiveButton, row1Button, row2Button, row3Button, fullHouseButton, nextNumberButton, startTimerButton;
    public MediaPlayer coinSound;
    public CircleProgressView timerView;
    /**
     * pendingStartSpeech is null until onCreate sets it to true, and gameStartListener clears it
     * after speaking, so "Starting Game" is spoken at most once per screen; playAgain starts false
     * and is set from the intent.
     */
    public Boolean pendingStartSpeech, playAgain = false;
    /**
     * Keys used are quickfive, row1, row2, row3, fullhouse, mUsername, userType and room;
     * JSONObject.put overwrites, so each prize keeps only its latest winner.
     */
    public JSONObject claimData;
    /**
     * Rebuilt from the server's "users" array on every join and leave event and shown as a list
     * when the members button is pressed.
     */
    public List<CharSequence> joinedUsers = new ArrayList<>();
    public CharSequence[] memberNames;
    public MaterialAlertDialogBuilder alertBuilder;
    /**
     * Filled in onResume and sent again by connectListener, so a reconnect rejoins the same room
     * as the same user.
     */
    public JSONObject joinData = new JSONObject();
    public InterstitialAd interstitialAd;
    public AdView bannerAd;
    public AppLifecycleObserver lifecycleObserver;

    /**
     * A socket listener that runs a ClaimCountdownTimer on this screen, its claim.
     */
    public abstract class ClaimTicker implements Emitter.Listener {
        /**
         * Captures the enclosing activity so the timer, which receives this listener rather than
         * the activity, can reach the screen's views and state.
         */
        public final HostTicketClaim claim = HostTicketClaim.this;
    }

    /**
     * Handles "game-start"; the first argument is read as an integer through toString, so a number
     * or a numeric string both parse.
     */
    public ClaimTicker gameStartListener = new ClaimTicker() {
        @Override
        public void call(final Object... args) {

            runOnUiThread(() -> {
                int startNum = Integer.parseInt(args[0].toString());
                if (BuildConfig.DEBUG) {
                    Log.d("TicketAndClaim", "Starting Game " + pendingStartSpeech);

                }
                // A value of zero or less changes nothing, so only a positive start value shows
                // the timer and starts the countdown.
                if (startNum > 0) {

                    if (pendingStartSpeech) {
                        // QUEUE_FLUSH drops anything still queued, so the announcement is not
                        // delayed behind an earlier number.
                        textToSpeech.speak("Starting Game", TextToSpeech.QUEUE_FLUSH, null, null);
                        pendingStartSpeech = false;
                    }
                    timerView.setVisibility(View.VISIBLE);


                    // Inside this lambda, this is the anonymous ClaimTicker and not the activity;
                    // the 11000 ms length ticking every 1000 ms matches the 11000 maximum set on
                    // timerView in onCreate.
                    new ClaimCountdownTimer(this, 11000L, 1000L).start();

                }
            });
        }
    };
    /**
     * Fires on every connect event of the shared socket, including reconnects; it only emits, so
     * it does not need the UI thread.
     */
    public Emitter.Listener connectListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            Log.i("SOCKET", "Reconnecting on onReconnect");
            // Emits only while connected; before onResume has run, joinData is still an empty
            // object.
            if (socketClient.connected()) {
                Log.i("SOCKET", "Reconnecting on CONNECTED");
                socketClient.emit("new-user", username);
                socketClient.emit("join-room", joinData);
            }
        }
    };
    /**
     * Expects a JSON payload with the leaver's "username" and the room's remaining "users"; the
     * list is rebuilt rather than having one name removed.
     */
    public Emitter.Listener userLeftListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(() -> {

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(args[0]));

                    e_2.d(getApplicationContext(), "User " + jsonObject.get("username").toString() + " left the game"
                            , Toast.LENGTH_SHORT, true).show();
                    JSONArray jsonArray = jsonObject.getJSONArray("users");


                    joinedUsers.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        // contains skips repeated usernames, so a server list naming one user
                        // twice shows that user once.
                        if (!joinedUsers.contains(jsonObject1.get("username").toString())) {
                            joinedUsers.add(jsonObject1.get("username").toString());
                            if (BuildConfig.DEBUG) {
                                Log.d("TicketAndClaim", "Left " + jsonObject1.get("username").toString());
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    };
    /**
     * Same list rebuild as on leave, and when the event is this player's own join it also replays
     * the room's earlier wins and called numbers onto this screen.
     */
    public Emitter.Listener userJoinedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(() -> {

                try {
                    JSONObject jsonObject = new JSONObject(String.valueOf(args[0]));

                    Log.i("TicketAndClaim", "User Connected JSON Object " + args[0]);
                    e_2.c(getApplicationContext(), "User " + jsonObject.get("username").toString() + " joined the game"
                            , Toast.LENGTH_SHORT, true).show();
                    JSONArray jsonArray = jsonObject.getJSONArray("users");

                    joinedUsers.clear();
                    Log.i("TicketAndClaim", "Joined User Length " + jsonArray.length());

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        if (!joinedUsers.contains(jsonObject1.get("username").toString())) {
                            joinedUsers.add(jsonObject1.get("username").toString());
                            if (BuildConfig.DEBUG) {
                                Log.d("TicketAndClaim", "Joined " + jsonObject1.get("username").toString());
                            }
                        }
                    }
                    // The intent carries "playagain" for a new round; then the room's old wins and
                    // numbers are not replayed, so buttons and board start fresh.
                    if (!playAgain) {
                        Log.i("TicketAndClaim", "Joined User Name " + username);
                        // Only the echo of this player's own join restores state; other players'
                        // joins update the member list only.
                        if (username.equalsIgnoreCase(jsonObject.get("username").toString())) {
                            // Each roomclaim key maps to one prize; for example
                            // {"firstrowwin":"X"} disables Row 1, labels it "X won Row 1" and
                            // stores row1 = X in claimData.
                            if (jsonObject.has("roomclaim")) {
                                JSONObject roomClaim = (JSONObject) jsonObject.get("roomclaim");

                                if (roomClaim.has("quickfivewin")) {
                                    quickFiveButton.setEnabled(false);
                                    quickFiveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                                    quickFiveButton.setText(roomClaim.getString("quickfivewin") + " won Quick 5");
                                    saveClaimData("quickfive", roomClaim.getString("quickfivewin"));
                                }
                                if (roomClaim.has("firstrowwin")) {
                                    row1Button.setEnabled(false);
                                    row1Button.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                                    row1Button.setText(roomClaim.getString("firstrowwin") + " won Row 1");
                                    saveClaimData("row1", roomClaim.getString("firstrowwin"));
                                }
                                if (roomClaim.has("secondrowwin")) {
                                    row2Button.setEnabled(false);
                                    row2Button.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                                    row2Button.setText(roomClaim.getString("secondrowwin") + " won Row 2");
                                    saveClaimData("row2", roomClaim.getString("secondrowwin"));
                                }
                                if (roomClaim.has("thirdrowwin")) {
                                    row3Button.setEnabled(false);
                                    row3Button.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                                    row3Button.setText(roomClaim.getString("thirdrowwin") + " won Row 3");
                                    saveClaimData("row3", roomClaim.getString("thirdrowwin"));
                                }
                                if (roomClaim.has("fullhousewin")) {
                                    fullHouseButton.setEnabled(false);
                                    fullHouseButton.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                                    fullHouseButton.setText(roomClaim.getString("fullhousewin") + " full house");
                                    saveClaimData("fullhouse", roomClaim.getString("fullhousewin"));
                                }
                            }
                            if (jsonObject.has("sequencedonelist")) {

                                JSONArray jsonArray2 = (JSONArray) jsonObject.get("sequencedonelist");

                                // Replaced rather than appended, so the list matches the server's
                                // record of numbers already called.
                                calledNumbers = new ArrayList<Integer>();
                                for (int i = 0; i < jsonArray2.length(); i++) {
                                    // The cast needs each element to be a JSON integer; any other
                                    // type throws ClassCastException, which the JSONException
                                    // catch does not handle.
                                    calledNumbers.add((Integer) jsonArray2.get(i));
                                    // The cell is looked up through getIdentifier with the
                                    // number's text as the resource name.
                                    int id = getResources().getIdentifier(jsonArray2.get(i).toString(), "id", getPackageName());
                                    TextView numberCell = findViewById(id);
                                    numberCell.setBackgroundColor(getResources().getColor(android.R.color.holo_purple));
                                }
                            }
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });
        }
    };
    /**
     * Handles "host-exited": this player leaves the room too, shows the server's message and
     * returns to GameType with the username before closing this screen.
     */
    public Emitter.Listener hostExitedListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            runOnUiThread(() -> {
                socketClient.emit("leave-room", roomName);
                e_2.b(getApplicationContext(), args[0].toString(), Toast.LENGTH_SHORT, true).show();
                Intent intent = new Intent(getApplicationContext(), GameType.class);
                intent.putExtra(Intent.EXTRA_TEXT, username);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
                Log.i("TicketAndClaim", "Username Exited" + username);
            });
        }
    };

    /**
     * Handles another player's full house win, with the winner's name as the first argument, and
     * ends the game on this screen.
     */
    public Emitter.Listener fullHouseListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            // Built before posting so that the lambda captures an effectively final value; for
            // winner X this reads "X won Full House".
            String toastmessage = args[0].toString() + " won Full House";
            runOnUiThread(() -> {
                Button buttonFullHouse = findViewById(R.id.btnFullHouse);
                buttonFullHouse.setEnabled(false);
                buttonFullHouse.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                buttonFullHouse.setText(toastmessage);
                e_2.c(getApplicationContext(), toastmessage, Toast.LENGTH_SHORT, true).show();
                coinSound.start();
                saveClaimData("fullhouse", args[0].toString());
                Intent intent = new Intent(HostTicketClaim.this, GameOverDialog.class);
                // room is saved just before the JSON is serialised so GameOverDialog gets the room
                // along with every prize winner recorded so far.
                saveClaimData("room", roomName);
                intent.putExtra(Intent.EXTRA_TEXT, claimData.toString());
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();

            });
        }

    };
    /**
     * Same as the full house handler but the game goes on: the button is locked with the winner's
     * name and row3 is stored, with no change of screen.
     */
    public Emitter.Listener row3Listener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            String toastmessage = args[0].toString() + " won Row 3";
            runOnUiThread(() -> {
                Button buttonRow3 = findViewById(R.id.btnRow3);
                buttonRow3.setEnabled(false);
                buttonRow3.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                buttonRow3.setText(toastmessage);
                e_2.c(getApplicationContext(), toastmessage, Toast.LENGTH_SHORT, true).show();
                coinSound.start();
                saveClaimData("row3", args[0].toString());

            });
        }

    };
    /**
     * Mirrors row3Listener for the second row and stores the winner under row2.
     */
    public Emitter.Listener row2Listener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            String toastmessage = args[0].toString() + " won Row 2";
            runOnUiThread(() -> {
                Button buttonRow2 = findViewById(R.id.btnRow2);
                buttonRow2.setEnabled(false);
                buttonRow2.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                buttonRow2.setText(toastmessage);
                e_2.c(getApplicationContext(), toastmessage, Toast.LENGTH_SHORT, true).show();
                coinSound.start();
                saveClaimData("row2", args[0].toString());
            });
        }

    };
    /**
     * Mirrors row3Listener for the first row and stores the winner under row1.
     */
    public Emitter.Listener row1Listener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            String toastmessage = args[0].toString() + " won Row 1";
            runOnUiThread(() -> {
                Button buttonRow1 = findViewById(R.id.btnRow1);
                buttonRow1.setEnabled(false);
                buttonRow1.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                buttonRow1.setText(toastmessage);
                e_2.c(getApplicationContext(), toastmessage, Toast.LENGTH_SHORT, true).show();
                coinSound.start();
                saveClaimData("row1", args[0].toString());

            });
        }

    };
    /**
     * Mirrors row3Listener for Quick 5 and stores the winner under quickfive.
     */
    public Emitter.Listener quickFiveListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            String toastmessage = args[0].toString() + " won Quick 5";
            runOnUiThread(() -> {
                Button buttonQuickFive = findViewById(R.id.btnQuickFive);
                buttonQuickFive.setEnabled(false);
                buttonQuickFive.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                buttonQuickFive.setText(toastmessage);
                e_2.c(getApplicationContext(), toastmessage, Toast.LENGTH_SHORT, true).show();
                coinSound.start();
                saveClaimData("quickfive", args[0].toString());

            });
        }

    };
    /**
     * Handles "new-number" with a payload like {"num": 42, "numList": [..., 42]}; getString turns
     * a numeric num into its text.
     */
    public Emitter.Listener newNumberListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            try {
                JSONObject jsonObject = new JSONObject(String.valueOf(args[0]));
                currentNumber = jsonObject.getString("num");
                JSONArray jsonArray = (JSONArray) jsonObject.get("numList");
                // The whole called list is rebuilt from numList, so a player who missed earlier
                // events still gets a complete list for claim checks.
                calledNumbers = new ArrayList<Integer>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    calledNumbers.add((Integer) jsonArray.get(i));
                }
                // Looked up before posting so the runnable captures a final int; parsing stays on
                // the socket thread and only view changes go to the UI thread.
                final int numberId = getResources().getIdentifier(currentNumber, "id", getPackageName());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TextView currentNumberText = findViewById(R.id.txtSeqNum);
                        currentNumberText.setText(currentNumber);

                        TextView numberCell = findViewById(numberId);
                        numberCell.setBackgroundColor(getResources().getColor(android.R.color.holo_purple));
                    }
                });

                // Called from the socket thread; QUEUE_FLUSH cuts off the previous number's
                // announcement if it is still being spoken.
                textToSpeech.speak("Number " + currentNumber, TextToSpeech.QUEUE_FLUSH, null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles "new-ticket", whose argument is already a JSONArray of tickets, each made of rows of
     * columns.
     */
    public Emitter.Listener newTicketListener = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            JSONArray jsonArray = (JSONArray) args[0];
            ticketNumbers = jsonArray;
            for (int count = 0; count < jsonArray.length(); count++) {
                // draw every ticket
                try {
                    // Rows are matched by index alone, so row r of every ticket fills the TableRow
                    // named "Row" + (r + 1).
                    for (int rowCount = 0; rowCount < jsonArray.getJSONArray(count).length(); rowCount++) {
                        String rowId = "Row" + (rowCount + 1);
                        int id = getResources().getIdentifier(rowId, "id", getPackageName());
                        final TableRow row = findViewById(id);
                        for (int columnCount = 0; columnCount < jsonArray.getJSONArray(count).getJSONArray(rowCount).length(); columnCount++) {
                            // Each value is unboxed to int; 0 stands for a blank cell, which
                            // addNumberCell draws empty.
                            final int number = (int) jsonArray.getJSONArray(count).getJSONArray(rowCount).get(columnCount);
                            // One runnable is posted per cell, in column order, so cells are added
                            // to the row left to right.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addNumberCell(HostTicketClaim.this, number, row);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }


        }
    };

    /**
     * Builds one ticket cell and attaches a click handler that toggles the number in and out of
     * activity.markedNumbers.
     */
    public static void addNumberCell(HostTicketClaim activity, int number, TableRow row) {
        // Starts at 1 so the first click makes it 2 (even) and marks the cell, the second makes it
        // 3 (odd) and unmarks it, and so on.
        final AtomicInteger markCount = new AtomicInteger(1);
        final TextView numberCell = new TextView(activity.getApplicationContext());
        TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        // Equal weights share the row width evenly among the cells.
        params.weight = 5f;
        params.rightMargin = 5;
        params.bottomMargin = 5;
        numberCell.setGravity(Gravity.CENTER);
        numberCell.setLayoutParams(params);
        numberCell.setBackgroundColor(Color.parseColor("#ff33b5e5"));
        numberCell.setTextSize(30);
        numberCell.setTextColor(Color.parseColor("#FFFFFF"));
        if (number != 0) {
            numberCell.setText(Integer.toString(number));
        } else {
            // Blanks are shown as four spaces; the click handler recognises a blank by exactly
            // this text, so both must change together.
            numberCell.setText("    ");
            numberCell.setBackgroundColor(Color.parseColor("#FFF3BE70"));
        }
        numberCell.setOnClickListener((View v) -> {
            markCount.getAndIncrement();
            if (markCount.get() % 2 == 0) {
                // Blank cells count clicks but are never coloured green or added to markedNumbers.
                if (!numberCell.getText().toString().equalsIgnoreCase("    ")) {
                    numberCell.setBackgroundColor(activity.getResources().getColor(android.R.color.holo_green_light));
                    activity.markedNumbers.add(number);
                }
            } else {
                if (numberCell.getText().toString().equalsIgnoreCase("    ")) {
                    numberCell.setBackgroundColor(Color.parseColor("#FFF3BE70"));
                } else {
                    numberCell.setBackgroundColor(Color.parseColor("#ff33b5e5"));
                }
                // Boxing makes this remove the value; remove(int) would remove by index, so
                // unmarking 42 would remove the 43rd entry or throw.
                activity.markedNumbers.remove(new Integer(number));
            }
        });
        row.addView(numberCell);
    }

    /**
     * Order matters here: claimData must exist before saveClaimData, the intent must be read
     * before the greeting and host check, and the new-ticket listener is registered before
     * send-new-ticket is emitted so the reply is not missed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host_ticket_claim);
        // Register the lifecycle observer
        lifecycleObserver = new AppLifecycleObserver(getApplicationContext());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(lifecycleObserver);


        claimData = new JSONObject();
        // The Audience Network SDK is initialised before the interstitial is built; its listener
        // callbacks are empty, so loading and errors are not acted on.
        AudienceNetworkAds.initialize(this);
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitialad));
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {

                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {

                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {

                            }

                            @Override
                            public void onAdClicked(Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {

                            }
                        })
                        .build());
        interstitialAd.loadAd();
        this.joinedUsers = new ArrayList<>();
        final Intent mIntent = getIntent();
        markedNumbers = new ArrayList<Integer>();
        this.calledNumbers = new ArrayList<Integer>();
        // The extra is a JSON string with mUsername, room and userType; playagain is read by key
        // presence only, so its value is ignored.
        String mStringIntent = mIntent.getStringExtra(Intent.EXTRA_TEXT);
        try {
            JSONObject jsonObject = new JSONObject(mStringIntent);
            username = jsonObject.getString("mUsername");
            roomName = jsonObject.getString("room");
            userType = jsonObject.getString("userType");
            playAgain = jsonObject.has("playagain");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        TextView playerNameTextView = findViewById(R.id.txtPlayerName);
        playerNameTextView.setText("Welcome " + username + " to " + roomName + " family");
        saveClaimData("mUsername", username);


        // Played on every prize won, by this player or by others.
        coinSound = MediaPlayer.create(getApplicationContext(), R.raw.coins);
        // get the shared socket

        socketClient = GameSocket.initWithContext(this).socket;

        quickFiveButton = findViewById(R.id.btnQuickFive);
        // Needs at least five marked numbers and every marked number to have been called; for
        // example, marked 3, 17, 42, 55 and 80 with all five called sends the claim, while an
        // uncalled 80 shows the mismatch message.
        quickFiveButton.setOnClickListener((View v) -> {
            if (markedNumbers.size() >= 5) {
                boolean quickfiveWon = true;
                for (Integer markedNumber : markedNumbers) {
                    if (!calledNumbers.contains(markedNumber)) {
                        quickfiveWon = false;
                    }
                }
                if (quickfiveWon) {
                    // The button class doubles as the socket event name the listeners subscribe
                    // to, so other players learn of the win through the same events.
                    sendClaim(".btn-first-five");
                    quickFiveButton.setEnabled(false);
                    quickFiveButton.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                    quickFiveButton.setText("You won Quick 5");
                    saveClaimData("quickfive", "You");
                    coinSound.start();
                } else {
                    e_2.b(getApplicationContext(), "Quick 5 numbers do not Match", Toast.LENGTH_SHORT, true).show();
                }
            } else {
                e_2.b(getApplicationContext(), "Quick 5 numbers do not Match", Toast.LENGTH_SHORT, true).show();
            }
        });

        row1Button = findViewById(R.id.btnRow1);
        row1Button.setOnClickListener((View v) -> {
            // checkRowMatch takes 0 to 2 for a single row; 3 is used for full house.
            if (checkRowMatch(0)) {
                sendClaim(".btn-first-row");
                row1Button.setEnabled(false);
                row1Button.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                row1Button.setText("You won Row 1");
                saveClaimData("row1", "You");
                coinSound.start();
            } else {
                e_2.b(getApplicationContext(), "First Row numbers do not Match", Toast.LENGTH_SHORT, true).show();
            }
        });

        row2Button = findViewById(R.id.btnRow2);
        row2Button.setOnClickListener((View v) -> {
            if (checkRowMatch(1)) {
                sendClaim(".btn-second-row");
                row2Button.setEnabled(false);
                row2Button.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                row2Button.setText("You won Row 2");
                saveClaimData("row2", "You");

                coinSound.start();
            } else {
                e_2.b(getApplicationContext(), "Second Row numbers do not Match", Toast.LENGTH_SHORT, true).show();
            }
        });


        row3Button = findViewById(R.id.btnRow3);
        row3Button.setOnClickListener((View v) -> {
            if (checkRowMatch(2)) {
                sendClaim(".btn-third-row");
                row3Button.setEnabled(false);
                row3Button.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                row3Button.setText("You won Row 3");
                saveClaimData("row3", "You");
                coinSound.start();
            } else {
                e_2.b(getApplicationContext(), "Third Row numbers do not Match", Toast.LENGTH_SHORT, true).show();
            }
        });

        fullHouseButton = findViewById(R.id.btnFullHouse);
        fullHouseButton.setOnClickListener((View v) -> {
            // Full house checks every row of the first ticket and then ends the game for this
            // player with the collected claimData.
            if (checkRowMatch(3)) {
                sendClaim(".btn-full-house");
                fullHouseButton.setEnabled(false);
                fullHouseButton.setBackgroundColor(getResources().getColor(android.R.color.holo_orange_light));
                fullHouseButton.setText("You won Full House");
                saveClaimData("fullhouse", "You");
                saveClaimData("room", roomName);
                coinSound.start();
                Intent gameoverintent = new Intent(this, GameOverDialog.class);
                gameoverintent.putExtra(Intent.EXTRA_TEXT, claimData.toString());
                // finish only schedules the close, so startActivity on the next line still runs
                // and opens GameOverDialog.
                finish();
                startActivity(gameoverintent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                e_2.b(getApplicationContext(), "Full House numbers do not Match", Toast.LENGTH_SHORT, true).show();
            }
        });

        //text to speech initialize
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            // Runs asynchronously after construction; on success with US English available it
            // returns quietly, otherwise it only logs the reason.
            @Override
            public void onInit(int status) {
                String toastMessage;
                if (status == TextToSpeech.SUCCESS) {
                    int res = textToSpeech.setLanguage(Locale.US);
                    if (res == TextToSpeech.LANG_MISSING_DATA || res == TextToSpeech.LANG_NOT_SUPPORTED) {
                        toastMessage = "This Language is not supported";
                    } else {
                        return;
                    }
                } else {
                    toastMessage = "Initilization Failed!";
                }
                Log.e("error", toastMessage);
            }
        });


        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle("Family Members");
        builder.setCancelable(true);
        // The same builder is reused on every press of the members button; setItems replaces the
        // list each time.
        alertBuilder = builder;

        //list the joined users on fab OnClick
        FloatingActionButton fltBtnMembers = findViewById(R.id.fltBtnMembers);
        fltBtnMembers.setOnClickListener((View v) -> {
            // Takes a snapshot of joinedUsers at the moment of the click, so later joins show on
            // the next press.
            memberNames = this.joinedUsers.toArray(new CharSequence[this.joinedUsers.size()]);
            AlertDialog.Builder memberBuilder = alertBuilder;
            memberBuilder.setItems(memberNames, null);
            memberBuilder.setIcon(R.drawable.ic_person_blue);
            memberBuilder.create().show();
        });


        timerView = findViewById(R.id.pcircleView);
        // 11000 matches the 11000 ms length of both countdown timers, so a full run fills the
        // circle.
        timerView.setMaxValue(11000);
        timerView.setValue(0);
        timerView.setUnit("s");
        timerView.setUnitVisible(true);
        timerView.setAutoTextSize(true);
        timerView.setTextMode(CircleProgressView.TextMode.TEXT);

        pendingStartSpeech = true;
        Log.i("USERTYPE", "extractIntentObject: Value of userType " + userType);
        nextNumberButton = findViewById(R.id.btnNextNum);
        // The host hides next number, creates the room, asks for the number sequence and gets a
        // start-timer button; a member only records its type.
        if (userType.equalsIgnoreCase("host")) {
            nextNumberButton.setVisibility(View.INVISIBLE);
            // ask the server to create the room and send the game sequence
            socketClient.emit("create-room", roomName);
            socketClient.emit("send-game-sequence", roomName);
            saveClaimData("userType", "host");
            startTimerButton = findViewById(R.id.btnStartTimer);
            startTimerButton.setVisibility(View.VISIBLE);
            // One press hides the button, tells the room that tick 1 began through "game-tick",
            // and starts the host's 11 s countdown with the same data object.
            startTimerButton.setOnClickListener((View v) -> {

                startTimerButton.setVisibility(View.INVISIBLE);
                timerView.setVisibility(View.VISIBLE);
                JSONObject data = new JSONObject();
                try {
                    data.put("room", roomName);
                    data.put("tick", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                socketClient.emit("game-tick", data);
                new HostCountdownTimer(HostTicketClaim.this, 11000, 1000, data).start();
            });

        } else {
            saveClaimData("userType", "member");
        }

        // Reset again after setup, before any number can arrive, so the next-number check starts
        // from an empty list.
        this.calledNumbers = new ArrayList<Integer>();
        nextNumberButton.setOnClickListener((View v) -> {              // go to next number
            // The board holds 90 numbers, so no further number is requested once all 90 are in the
            // called list.
            if (this.calledNumbers.size() != 90) {
                socketClient.emit("next-number", roomName);
            }
        });


        // Registered before send-new-ticket goes out, so the ticket reply always has a listener.
        socketClient.on("new-ticket", newTicketListener);
        socketClient.emit("send-new-ticket", username);
        socketClient.on("new-number", newNumberListener);
        socketClient.on(".btn-first-five", quickFiveListener);
        socketClient.on(".btn-first-row", row1Listener);
        socketClient.on(".btn-second-row", row2Listener);
        socketClient.on(".btn-third-row", row3Listener);
        socketClient.on(".btn-full-house", fullHouseListener);
        socketClient.on("host-exited", hostExitedListener);
        socketClient.on("user-connected", userJoinedListener);
        socketClient.on("user-disconnected", userLeftListener);
        // The shared socket fires connect again after each reconnect, which lets connectListener
        // rejoin the room.
        socketClient.on("connect", connectListener);
        socketClient.on("game-start", gameStartListener);

        ImageButton whatsAppButton = findViewById(R.id.btnWhatsApp);

        // Opens a plain send intent carrying the room name so the player can invite others through
        // any app that accepts shared text.
        whatsAppButton.setOnClickListener((View v) -> {
            Intent whatsAppIntent = new Intent();
            whatsAppIntent.setAction(Intent.ACTION_SEND);
            whatsAppIntent.putExtra(Intent.EXTRA_TEXT, "Please join my family room to play the Family Housie Game.\nFamily Room: " + roomName + "\nDownload Family Housie from Play store\nhttps://play.google.com/store/apps/details?id=com.jalvitor.familyhousie");
            whatsAppIntent.setType("text/rtf");
            startActivity(whatsAppIntent);
        });
        AudienceNetworkAds.initialize(this);
        bannerAd = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.ht_banner_container);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();


        /**
         * The board is a table of 9 rows with 10 numbers each (1 to 90).
         * Row i starts at i * 10 + 1 and holds the next 10 numbers.
         *
         * */

        for (int i = 0; i <= 8; i++) {
            // Covers i * 10 + 1 through i * 10 + 10; for example i = 8 gives 81 to 90 in row
            // HRow9.
            for (int number = i * 10 + 1, j = i * 10 + 1; number <= j + 9; number++) {
                String rowId = "HRow" + (i + 1);
                int id = getResources().getIdentifier(rowId, "id", getPackageName());
                TableRow row = findViewById(id);
                TextView numberCell = new TextView(getApplicationContext());
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                params.weight = 1f;
                params.rightMargin = 1;
                params.bottomMargin = 1;
                numberCell.setGravity(Gravity.CENTER);
                numberCell.setLayoutParams(params);
                numberCell.setBackgroundColor(Color.parseColor("#2D9C27B0"));
                numberCell.setTextSize(11);
                numberCell.setText(Integer.toString(number));
                numberCell.setTextColor(Color.parseColor("#FFFFFF"));
                // Each board cell's view id is set to its own number.
                numberCell.setId(number);
                row.addView(numberCell);
            }
        }


    }

    /**
     * Shuts down speech and ads before super.onDestroy and then detaches this screen from the
     * shared socket.
     */
    @Override
    public void onDestroy() {
        // Close the Text to Speech Library
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            if (BuildConfig.DEBUG) {
                Log.d("TAG", "TTS Destroyed");
            }
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
        // Passing only the event name removes every connect listener on the shared socket, not
        // just connectListener.
        socketClient.off("connect");
        // A finished game hears nothing more: its other listeners, its observer and its coin
        // sound go with it.
        socketClient.off("new-ticket", newTicketListener);
        socketClient.off("new-number", newNumberListener);
        socketClient.off(".btn-first-five", quickFiveListener);
        socketClient.off(".btn-first-row", row1Listener);
        socketClient.off(".btn-second-row", row2Listener);
        socketClient.off(".btn-third-row", row3Listener);
        socketClient.off(".btn-full-house", fullHouseListener);
        socketClient.off("host-exited", hostExitedListener);
        socketClient.off("user-connected", userJoinedListener);
        socketClient.off("user-disconnected", userLeftListener);
        socketClient.off("game-start", gameStartListener);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(lifecycleObserver);
        if (coinSound != null) {
            coinSound.release();
        }
        Log.d("Destroy", "HostTicketClaim Activity");

    }

    /**
     * Intercepts the back key to confirm quitting; for back, the event is not passed to super, so
     * the default back action does not close the screen here.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle("Quit Game");
            builder.setMessage("Are you sure you want to leave the game?");

            builder.setNegativeButton("No", (dialog, id) -> dialog.cancel());

            builder.setPositiveButton("Yes", (dialog, id) -> {
                // Listeners are removed before announcing the exit, so this screen does not react
                // to the events caused by its own leaving.
                socketClient.off("new-ticket", newTicketListener);
                socketClient.off("new-number", newNumberListener);
                socketClient.off(".btn-first-five", quickFiveListener);
                socketClient.off(".btn-first-row", row1Listener);
                socketClient.off(".btn-second-row", row2Listener);
                socketClient.off(".btn-third-row", row3Listener);
                socketClient.off(".btn-full-house", fullHouseListener);
                socketClient.off("user-connected", userJoinedListener);
                socketClient.off("host-exited", hostExitedListener);
                // Without a listener argument this removes every user-disconnected listener on the
                // shared socket.
                socketClient.off("user-disconnected");
                // A host sends host-exit-room, which sends host-exited to the other players; a
                // member just leaves the room.
                if (userType.equalsIgnoreCase("host")) {
                    socketClient.emit("host-exit-room", roomName);
                } else {
                    socketClient.emit("leave-room", roomName);
                }
                Intent intent = new Intent(getApplicationContext(), GameType.class);
                intent.putExtra(Intent.EXTRA_TEXT, username);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();

                // Shown after the switch to GameType only if loading had already finished;
                // otherwise nothing is shown.
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    Log.d("TAG", "The interstitial wasn't loaded yet.");
                }
            });
            builder.create().show();
            return false;

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Builds a fresh local object that shadows the claimData field, so the saved winners are not
     * sent; the payload is the button class, the room and this player as winner.
     */
    public final void sendClaim(String btnClass) {
        JSONObject claimData = new JSONObject();
        try {
            claimData.put("btn", btnClass);
            claimData.put("room", roomName);
            claimData.put("winner", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketClient.emit("claim-won", claimData);
    }

    /**
     * JSONObject.put overwrites an existing key, so saving the same prize twice keeps the second
     * winner.
     */
    public final void saveClaimData(String key, String value) {
        try {
            claimData.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a claim against called numbers: first every marked number anywhere on the ticket must
     * have been called, then every non-blank number in the chosen row of the first ticket must
     * have been called.
     */
    public final boolean checkRowMatch(int rowcount) {
        boolean foundInCalledNumber = true;
        try {
            for (Integer markedNumber : markedNumbers) {
                if (!calledNumbers.contains(markedNumber)) {
                    foundInCalledNumber = false;
                    return false;
                }
            }
            // Row cells need not be marked; only being called counts. For example, row 0 [4, 0,
            // 23, 0, 51, ...] passes once 4, 23, 51 and the rest are called, and the 0 blanks are
            // skipped.
            if (rowcount != 3) {
                for (int i = 0; i < ticketNumbers.getJSONArray(0).getJSONArray(rowcount).length(); i++) {
                    int numberValue = (int) ticketNumbers.getJSONArray(0).getJSONArray(rowcount).get(i);
                    if (numberValue != 0) {
                        if (!calledNumbers.contains(numberValue)) {
                            foundInCalledNumber = false;
                            return foundInCalledNumber;
                        }
                    }
                }
            } else {
                // rowcount 3 means full house, so every row of the first ticket must be fully
                // called.
                for (int rowCnt = 0; rowCnt < ticketNumbers.getJSONArray(0).length(); rowCnt++) {
                    for (int i = 0; i < ticketNumbers.getJSONArray(0).getJSONArray(rowCnt).length(); i++) {
                        int numberValue = (int) ticketNumbers.getJSONArray(0).getJSONArray(rowCnt).get(i);
                        if (numberValue != 0) {
                            if (!calledNumbers.contains(numberValue)) {
                                foundInCalledNumber = false;
                                return foundInCalledNumber;
                            }
                        }
                    }
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return foundInCalledNumber;
    }


    /**
     * setIntent stores the new intent so the onResume that follows reads the updated extras
     * instead of the ones from onCreate.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

    }

    /**
     * Runs on every return to the screen: it re-reads the intent, refreshes the greeting and type,
     * and sends join-room again; the server answers through user-connected, which restores earlier
     * wins and numbers unless playagain is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        String mStringIntent = getIntent().getStringExtra(Intent.EXTRA_TEXT);  // JSONObject as String
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(mStringIntent);
            username = jsonObject.getString("mUsername");
            roomName = jsonObject.getString("room");
            userType = jsonObject.getString("userType");
            playAgain = jsonObject.has("playagain");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (BuildConfig.DEBUG) {
            Log.d("TicketAndClaim", "OnResume: Value of userType " + userType);
        }
        TextView playerNameTextView = findViewById(R.id.txtPlayerName);
        playerNameTextView.setText("Welcome " + username + " to " + roomName + " family");
        // claimData keeps the prizes won so far, and the user and type are saved again.
        saveClaimData("mUsername", username);

        if (userType.equalsIgnoreCase("host")) {
            saveClaimData("userType", "host");
        } else {
            saveClaimData("userType", "member");
        }
        try {
            // joinData is filled here before being emitted, and connectListener reuses the same
            // object when the socket reconnects.
            joinData.put("username", username);
            joinData.put("room", roomName);
            joinData.put("usertype", userType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socketClient.emit("join-room", joinData);
        if (BuildConfig.DEBUG) {
            Log.d("TicketAndClaim", " GAMETYPE On New Intent for user " + getIntent().getStringExtra(Intent.EXTRA_TEXT));

            Log.d("TicketAndClaim", "On Resume of TicketAndClaim Activity");
        }
    }
}
