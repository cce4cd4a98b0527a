/*
 * Base class for the app's screen tests. It starts one game server on a free loopback port for the
 * whole run, points the app at it through a system property, and clears the app's shared socket
 * reference before each test. Helpers open screens through Robolectric controllers kept in a
 * static map, idle the main looper while polling for conditions, and take the next started intent
 * so a test can open that screen itself. Other players are socket.io clients registered per test
 * and disconnected afterwards, together with the app's socket.
 */
package com.jalvitor.familyhousie;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import app.socket.GameSocket;

import com.jalvitor.familyhousie.ui.GameType;
import com.jalvitor.familyhousie.ui.HostTicketClaim;

import housie.GameServer;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the game server stand-in once on a free loopback port and points the app at it. Tests
 * do only the device's part (starting the next screen from the recorded intent) and the other
 * players' part (plain socket.io clients).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameRoom {
    /**
     * Every event a Player listens for; an event missing from this list is never recorded, so
     * hears and count cannot see it.
     */
    static final String[] EVENTS = {"user-create-status", "guest-valid-room", "guest-invalid-room",
            "host-valid-room", "host-invalid-room", "new-ticket", "user-connected", "user-disconnected",
            "game-start", "new-number", "host-exited", ".btn-first-five", ".btn-first-row",
            ".btn-second-row", ".btn-third-row", ".btn-full-house"};
    /**
     * Static so the running server outlives each test instance, since JUnit builds a new instance
     * for every test method.
     */
    static GameServer server;
    static String url;
    /**
     * Lets a test drive later lifecycle steps of a screen it opened; the map is emptied after each
     * test, but the activities themselves are not destroyed there.
     */
    static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    final List<Player> players = new ArrayList<>();

    @Before
    public void pointAppAtServer() throws Exception {
        // url doubles as the started flag: the first test starts the server and every later test
        // reuses it.
        if (url == null) {
            server = new GameServer(freePort());
            server.server.start();
            url = "http://127.0.0.1:" + server.server.getConfiguration().getPort();
        }
        System.setProperty("housie.server", url);
        // Dropping the previous test's socket reference keeps one test's connection out of the
        // next.
        GameSocket.instance = null;
        // Gives ShadowMediaPlayer data for the coins sound resource, with a 50 ms duration and no
        // preparation delay, so the screens can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.coins), new ShadowMediaPlayer.MediaInfo(50, 0));
    }

    @After
    public void disconnect() {
        // Only set if a test opened a screen that created the app's socket.
        if (GameSocket.instance != null) {
            GameSocket.instance.socket.disconnect();
        }
        players.forEach(player -> player.socket.disconnect());
        controllers.clear();
    }

    static int freePort() throws Exception {
        // Port 0 asks the system for any free port; the socket is closed again before the game
        // server binds that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** Idles the main looper until done holds, for at most 10 s. */
    static void waitFor(BooleanSupplier done) {
        // Polls rather than blocks: each round runs the due main-looper tasks, checks the
        // condition, then sleeps 20 ms so socket threads can deliver. The assertion fails the test
        // once 10 s have passed.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(20_000_000);
        }
    }

    /** Runs the main looper's tasks due within millis of its clock. */
    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent next() {
        // A one-element array lets the lambda keep the intent it polled, since captured locals
        // must be effectively final.
        Intent[] started = {null};
        // getNextStartedActivity removes the intent it returns, so each call consumes one started
        // screen.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Fails if another screen is started within half a second. */
    static void nothingElseStarted() {
        long end = System.currentTimeMillis() + 500;
        // Waits out the full half second while still idling the looper, so late callbacks get the
        // chance to start a screen.
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() carries the screen through create, start, resume and visible before it is
        // returned.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The lifecycle of a screen that open() started, for what the system does to it later. */
    static ActivityController<?> controller(Activity activity) {
        return controllers.get(activity);
    }

    static MainActivity main() {
        MainActivity main = open(MainActivity.class, null);
        // Later steps such as the login click must not run before the app's socket reports
        // connected.
        waitFor(main.socket::connected);
        return main;
    }

    static Intent login(String name) {
        MainActivity main = main();
        main.usernameField.setText(name);
        main.findViewById(R.id.login).performClick();
        return next();
    }

    /** Logs in, enters room with the Join or Host button, and waits for the ticket. */
    static HostTicketClaim play(String name, String room, int button) {
        GameType lobby = open(GameType.class, login(name));
        lobby.roomNameView.setText(room);
        lobby.findViewById(button).performClick();
        HostTicketClaim game = open(HostTicketClaim.class, next());
        // Nine cells in the third ticket row show that the ticket has arrived and been drawn.
        waitFor(() -> ((TableRow) game.findViewById(R.id.Row3)).getChildCount() == 9);
        return game;
    }

    static void pressBack(Activity activity) {
        // Both a down and an up event are dispatched, as a real key press would produce.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    static View child(Activity activity, int container) {
        // Takes the container's first child, which is where tests expect the banner to be.
        return ((ViewGroup) activity.findViewById(container)).getChildAt(0);
    }

    Player player(String name) throws Exception {
        Player player = new Player(name);
        players.add(player);
        return player;
    }

    /** Another player: a plain socket.io client that records every event it hears. */
    static class Player {
        final String name;
        final Socket socket;
        final List<String> heard = new CopyOnWriteArrayList<>();

        Player(String name) throws Exception {
            this.name = name;
            IO.Options options = new IO.Options();
            // forceNew gives each Player its own connection instead of sharing one manager with
            // other clients to the same URL.
            options.forceNew = true;
            socket = IO.socket(url, options);
            for (String event : EVENTS) {
                // Stores "event firstArg", or "event " with nothing after it when no argument
                // came, so tests match by substring.
                socket.on(event, args -> heard.add(event + " " + (args.length > 0 ? args[0] : "")));
            }
            socket.connect();
            // The name is announced right after connecting, before any room action.
            socket.emit("new-user", name);
        }

        void hears(String text) {
            // Built on waitFor, so it also idles the app's looper and fails after 10 s.
            waitFor(() -> heard.stream().anyMatch(line -> line.contains(text)));
        }

        long count(String text) {
            // Does not wait, so callers that expect a change poll it inside waitFor.
            return heard.stream().filter(line -> line.contains(text)).count();
        }

        /** Joins room as userType, creating a new game there first when hosting. */
        Player enter(String room, String userType) {
            if (userType.equals("host")) {
                socket.emit("create-room", room);
                socket.emit("send-game-sequence", room);
            }
            socket.emit("join-room", new JSONObject(Map.of("username", name, "room", room, "usertype", userType)));
            // The join counts as done once an event carrying this player's username has been
            // heard.
            hears("\"username\":\"" + name + "\"");
            return this;
        }

        void emit(String event, Object... args) {
            socket.emit(event, args);
        }
    }
}
