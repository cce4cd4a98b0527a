/*
 * Login screen for the game. It registers a process lifecycle observer, connects the game socket,
 * shows the app version and a banner ad, and on login emits "new-user" with the trimmed name. The
 * single "user-create-status" reply either opens GameType with that name or shows a toast saying
 * the name is taken. Destroying the screen disconnects the socket, releases the ad and unregisters
 * the observer. Resuming the screen clears the name.
 */
package com.jalvitor.familyhousie;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.socket.GameSocket;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.jalvitor.familyhousie.ui.GameType;

import f.a.a.e_2;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class MainActivity extends AppCompatActivity {

    public String username;
    public EditText usernameField;

    public Socket socket;
    public AdView adView;
    public AppLifecycleObserver appLifecycleObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A launcher MAIN intent that reaches an instance which is not the task root is a second
        // launch. Finishing it lets the task already on screen resume instead of stacking a new
        // login screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_main);

        // Uses the application context so the observer does not hold this activity. onDestroy
        // removes it from the process lifecycle.
        appLifecycleObserver = new AppLifecycleObserver(getApplicationContext());
        ProcessLifecycleOwner.get().getLifecycle().addObserver(appLifecycleObserver);

        // This is the same call every screen makes to get its socket, so connect and disconnect
        // here affect what the other screens see.
        socket = GameSocket.initWithContext(MainActivity.this).socket;

        usernameField = findViewById(R.id.username);
        usernameField.setText("");

        // Connecting as the screen opens gives the socket time to be connected before the login
        // click checks socket.connected().
        socket.connect();

        PackageManager pm = getPackageManager();
        String packageName = getPackageName();
        // Shown as the version text when the package lookup fails.
        String versionName = "not available";
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        TextView txtVersion = findViewById(R.id.txtVersion);
        txtVersion.setText("Family Housie v" + versionName);

        Button login = findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the raw length is checked. A name made only of spaces passes and is then
                // sent as an empty string after trim.
                if (usernameField.getText().length() > 0) {
                    username = usernameField.getText().toString().trim();
                    // When the socket is not connected, nothing is emitted and only a long toast
                    // appears.
                    if (socket.connected()) {
                        // The server replies to new-user with user-create-status, handled once by
                        // userStatusListener, so a later reply opens no other screen.
                        socket.off("user-create-status", userStatusListener);
                        socket.once("user-create-status", userStatusListener);
                        socket.emit("new-user", username);
                        Log.i("GAME", "Main Activity Login for user " + username);
                    } else {
                        e_2.a(getApplicationContext(), "Error Connecting Server Check your Internet Connection", Toast.LENGTH_LONG, true).show();

                    }
                } else {
                    usernameField.setError("Member Name can't be empty");
                }
            }
        });

        AudienceNetworkAds.initialize(this);

        adView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

    }

    public Emitter.Listener connectErrorListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            // Moves the toast call onto the UI thread, because socket listeners are called on the
            // socket's own thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    e_2.a(getApplicationContext(), "Error Connecting Server Check your Internet Connection", Toast.LENGTH_SHORT, true);

                }
            });
        }
    };

    @Override
    public void onDestroy() {
        if (socket != null) {
            socket.off("connect_error", connectErrorListener);
            // Disconnects the socket that the other screens also get from GameSocket.
            socket.disconnect();
        }
        if (adView != null) {
            adView.destroy();
        }
        // Removes the observer added in onCreate so the process lifecycle keeps no reference to it
        // after this screen is gone.
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(appLifecycleObserver);
        super.onDestroy();
        Log.d("Destroy", "Main Activity");
    }

    public Emitter.Listener userStatusListener = new Emitter.Listener() {
        @Override
        public void call(Object... objects) {
            // The first reply argument is parsed as text. Only "true", in any case, counts as
            // success. For example, "TRUE" opens the lobby, while "false" or "yes" take the
            // name-taken branch.
            Boolean value = Boolean.parseBoolean(objects[0].toString());
            Log.i("LOGIN", "User Status: " + value);
            if (value) {
                Intent intent = new Intent(getApplicationContext(), GameType.class);
                // GameType reads this name from EXTRA_TEXT in both onCreate and onResume.
                intent.putExtra(Intent.EXTRA_TEXT, username);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            } else {
                // Posted to the UI thread because this listener runs on the socket thread.
                runOnUiThread(() -> e_2.d(getApplicationContext(), "Member Name already exists. Please use another name", Toast.LENGTH_SHORT, true).show());
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Clears the field and the stored name whenever the screen shows again, for example after
        // returning from another screen.
        usernameField.setText("");
        username = "";
        Log.d("MainActivity", "On Resume of Main Activity");
    }

}
