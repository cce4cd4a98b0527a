/*
 * Robolectric tests of MainActivity, the login screen, built on helpers inherited from GameRoom.
 * They check what a launch shows, that a second launch over a running task closes at once, how
 * login treats empty, taken and double-tapped names, when the connection-error toast appears, and
 * that later screens reuse the socket MainActivity made. Results are read from fields of the
 * activities, from toasts and from the intents they start.
 */
package com.jalvitor.familyhousie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.facebook.ads.AdView;
import com.jalvitor.familyhousie.ui.GameOverDialog;
import com.jalvitor.familyhousie.ui.GameType;
import com.jalvitor.familyhousie.ui.HostTicketClaim;

import io.socket.client.Socket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class MainActivityTest extends GameRoom {
    /**
     * Text of the toast raised when the server can't be reached; the connect-error test checks for
     * it twice, once from the socket and once from a login tap.
     */
    static final String NO_SERVER = "Error Connecting Server Check your Internet Connection";

    @Test
    public void launcherShowsLoginScreen() {
        // The package manager's launcher intent, so the activity starts as it would from the home
        // screen; the relaunch below reuses the same intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.jalvitor.familyhousie");
        MainActivity main = open(MainActivity.class, launch);
        assertEquals("", main.usernameField.getText().toString());
        assertEquals("Family Housie v1.0", ((TextView) main.findViewById(R.id.txtVersion)).getText().toString());
        assertTrue(child(main, R.id.banner_container) instanceof AdView);

        // Launched again while the game is on top, the new login screen just closes.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, launch);
        // This has to be set before create(), because the check on it runs inside onCreate; set
        // afterwards, this instance would open a second login screen.
        shadowOf(again.get()).setIsTaskRoot(false);
        MainActivity closed = again.create().get();
        // As the framework does, which refuses an onCreate that skipped super.onCreate.
        assertTrue(closed.isFinishing() && (boolean) ReflectionHelpers.getField(closed, "mCalled"));
    }

    @Test
    public void loginOpensLobbyAndRefusesEmptyOrTakenNames() throws Exception {
        // Ravi is taken before the activity opens, which is why the login as Ravi below is refused
        // while the login as Meena goes through.
        player("Ravi").hears("user-create-status true");
        MainActivity main = main();
        // An empty name is refused on the device: the error is set on the field itself and no
        // toast is shown.
        main.findViewById(R.id.login).performClick();
        assertEquals("Member Name can't be empty", main.usernameField.getError().toString());

        main.usernameField.setText("Ravi");
        main.findViewById(R.id.login).performClick();
        // The refusal comes back from the server, so the toast appears some time after the click;
        // waitFor polls for it rather than checking at once.
        waitFor(() -> ShadowToast.showedToast("Member Name already exists. Please use another name"));

        // A double tap sends two logins, and still opens one lobby.
        main.usernameField.setText("Meena");
        main.findViewById(R.id.login).performClick();
        main.findViewById(R.id.login).performClick();
        // The first started intent has to be the lobby, carrying the chosen name as EXTRA_TEXT;
        // the second tap must not add another.
        Intent lobby = next();
        assertEquals(GameType.class.getName(), lobby.getComponent().getClassName());
        assertEquals("Meena", lobby.getStringExtra(Intent.EXTRA_TEXT));
        nothingElseStarted();
    }

    @Test
    public void connectErrorToastsWhileAppIsStarted() throws Exception {
        // Set before the activity creates its socket, so the app connects to a port freePort
        // picks, and the test expects that connection to fail.
        System.setProperty("housie.server", "http://127.0.0.1:" + freePort());
        // The toast depends on the app as a whole being seen as started, which needs
        // ProcessLifecycleOwner to be set up first.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        MainActivity main = open(MainActivity.class, null);
        waitFor(() -> ShadowToast.showedToast(NO_SERVER));

        // Once the app is stopped, the connect_error listener has to be removed, so that a failed
        // reconnect raises no toast in the background; idleFor(800) gives pending work time to run
        // first.
        controller(main).pause().stop();
        idleFor(800);
        assertFalse(main.socket.hasListeners("connect_error"));

        // Logging in without a connection toasts the same error and sends nothing.
        ShadowToast.reset();
        main.usernameField.setText("Ravi");
        main.findViewById(R.id.login).performClick();
        // Checked right away with no waitFor, so the toast has to be raised during the click
        // itself and not after a server reply.
        assertEquals(NO_SERVER, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyScreenSharesOneSocket() {
        Socket socket = main().socket;
        // A member's join payload, given as EXTRA_TEXT to the two screens that take one.
        String join = "{\"room\":\"Iyer\",\"mUsername\":\"Uma\",\"userType\":\"member\"}";
        // assertSame checks object identity, so a screen that built its own socket with the same
        // settings would fail here.
        assertSame(socket, open(GameType.class, new Intent().putExtra(Intent.EXTRA_TEXT, "Uma")).socket);
        assertSame(socket, open(HostTicketClaim.class, new Intent().putExtra(Intent.EXTRA_TEXT, join)).socketClient);
        assertSame(socket, open(GameOverDialog.class, new Intent().putExtra(Intent.EXTRA_TEXT, join)).socket);
        // The shared socket is set to reconnect by itself and to use a 60000 ms connection timeout
        // in its socket.io Manager.
        assertTrue(socket.io().reconnection());
        assertEquals(60000, socket.io().timeout());
    }
}
