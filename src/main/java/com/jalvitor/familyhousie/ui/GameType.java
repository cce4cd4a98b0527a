/*
 * Lobby where a logged-in name picks a family (room) name to join or host. Each button
 * re-registers its two reply listeners, stores the field text and emits a validate request. The
 * reply event decides what happens. "guest-valid-room" and "host-invalid-room" open
 * HostTicketClaim with room, name and role ("member" or "host"). "guest-invalid-room" and
 * "host-valid-room" only show a toast. onResume and onDestroy remove those four listeners, and
 * onNewIntent lets a reused lobby pick up a new name.
 */
package com.jalvitor.familyhousie.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.socket.GameSocket;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.jalvitor.familyhousie.AppLifecycleObserver;
import com.jalvitor.familyhousie.R;

import f.a.a.e_2;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class GameType extends AppCompatActivity implements KeyEvent.Callback {
    public TextView welcomeView;
    public TextView roomNameView;

    public String username;
    public Socket socket;
    public JSONObject roomInfo;
    public String requestedRoom;
    public AppLifecycleObserver appLifecycleObserver;

    public AdView bannerAd;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game_type);

        appLifecycleObserver = new AppLifecycleObserver(getApplicationContext());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        Intent getIntent = getIntent();
        // The name arrives as EXTRA_TEXT from MainActivity or GameOverDialog.
        username = getIntent.getStringExtra(Intent.EXTRA_TEXT);
        welcomeView = findViewById(R.id.txtWelcome);
        welcomeView.setText("Welcome " + username);
        Log.i("GAME", " GAMETYPE CREATED for user " + username);

        roomNameView = findViewById(R.id.txtRoomName);
        socket = GameSocket.initWithContext(GameType.this).socket;

        //for fixed portrait mode
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Button gamejoin = findViewById(R.id.btnJoin);
        gamejoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click first drops what earlier clicks, or earlier lobbies, left on these
                // events, so one reply opens one room.
                socket.off("guest-valid-room");
                socket.off("guest-invalid-room");
                socket.on("guest-valid-room", guestRoomAvailableListener);
                socket.on("guest-invalid-room", guestRoomMissingListener);
                // With an empty field the listeners stay registered but nothing is emitted, so
                // only the toast appears.
                if (roomNameView.getText().length() > 0) {
                    requestedRoom = roomNameView.getText().toString();
                    socket.emit("guest-validate-room", roomNameView.getText());
                    Log.i("Validate Room", "onClick: Validate Room" + roomNameView.getText());
                } else {
                    e_2.b(getApplicationContext(), "Family Name can't be empty", Toast.LENGTH_LONG, true).show();
                    return;
                }
            }
        });

        Button gamestart = findViewById(R.id.btnHost);
        gamestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // For hosting, "host-valid-room" means the name is already in use and
                // "host-invalid-room" means it is free, which is the reverse of the join replies.
                socket.off("host-valid-room");
                socket.off("host-invalid-room");
                socket.on("host-valid-room", hostRoomTakenListener);
                socket.on("host-invalid-room", hostRoomAvailableListener);

                if (roomNameView.getText().length() > 0) {
                    requestedRoom = roomNameView.getText().toString();
                    socket.emit("host-validate-room", roomNameView.getText());
                    Log.i("Validate Room", "onClick: Host Validate Room" + roomNameView.getText());
                } else {
                    e_2.b(getApplicationContext(), "Family Name can't be empty", Toast.LENGTH_LONG, true).show();
                    return;
                }

            }
        });

        AudienceNetworkAds.initialize(this);

        bannerAd = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_GTcontainer);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Removes all "connect" and "connect_error" listeners, including any the lifecycle
        // observers attached, and then lets super handle the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            socket.off("connect");
            socket.off("connect_error");
        }
        return super.onKeyUp(keyCode, event);
    }

    public Emitter.Listener guestRoomAvailableListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            // The room name is the one sent with the request, whatever the field holds now.
            roomInfo = new JSONObject();
            try {
                roomInfo.put("room", requestedRoom);
                roomInfo.put("mUsername", username);
                roomInfo.put("userType", "member");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The role "member" in this payload is what GameOverDialog later checks to choose
            // "leave-room" over "host-exit-room".
            Intent intent = new Intent(GameType.this, HostTicketClaim.class);
            intent.putExtra(Intent.EXTRA_TEXT, roomInfo.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            // Finishing the lobby triggers onDestroy, which removes the reply listeners.
            finish();

        }
    };

    public Emitter.Listener hostRoomAvailableListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            Log.i("HOST ROOM", String.valueOf(objects[0]));
            roomInfo = new JSONObject();
            try {
                roomInfo.put("room", requestedRoom);
                roomInfo.put("mUsername", username);
                roomInfo.put("userType", "host");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Same payload as a join, except the role is "host".
            Intent intent = new Intent(GameType.this, HostTicketClaim.class);
            intent.putExtra(Intent.EXTRA_TEXT, roomInfo.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            finish();
        }
    };

    public Emitter.Listener guestRoomMissingListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            // The toast is posted to the UI thread because the reply arrives on the socket thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e_2.b(getApplicationContext(), "Family name not available. Please ask host to start the Game.", Toast.LENGTH_LONG, true).show();
                }
            });
        }
    };

    public Emitter.Listener hostRoomTakenListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            // Reads the field only for logging, so the log shows its current text, which may
            // differ from the name that was sent.
            Log.i("Validate Room", "onClick: Host In Validate Room" + roomNameView.getText());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e_2.b(getApplicationContext(), "Family name already exists. Please try another name.", Toast.LENGTH_LONG, true).show();
                }
            });
        }
    };

    @Override
    public void onResume() {
        // With these removed, a reply arriving while no click is pending does nothing. The next
        // click registers the listeners again.
        socket.off("host-valid-room", hostRoomTakenListener);
        socket.off("host-invalid-room", hostRoomAvailableListener);
        socket.off("guest-valid-room", guestRoomAvailableListener);
        socket.off("guest-invalid-room", guestRoomMissingListener);

        roomNameView.setText("");
        // Requests a new banner each time the lobby is shown, not only when it is created.
        bannerAd.loadAd();
        super.onResume();
        // Re-reads the name because onNewIntent may have replaced the intent since onCreate.
        username = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        welcomeView = findViewById(R.id.txtWelcome);
        welcomeView.setText("Welcome " + username);
        Log.i("GAME", " GAMETYPE On New Intent for user " + getIntent().getStringExtra(Intent.EXTRA_TEXT).toString());
    }

    @Override
    public void onDestroy() {
        // A finished lobby keeps no reply listener, and no observer, on the shared socket.
        socket.off("host-valid-room", hostRoomTakenListener);
        socket.off("host-invalid-room", hostRoomAvailableListener);
        socket.off("guest-valid-room", guestRoomAvailableListener);
        socket.off("guest-invalid-room", guestRoomMissingListener);
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(appLifecycleObserver);
        super.onDestroy();
        Log.d("Destroy", "HostTicketClaim Activity");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume runs after this and reads the name from the replaced intent.
        setIntent(intent);
    }
}
