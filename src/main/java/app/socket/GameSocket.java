/*
 * Holds one process-wide Socket.IO client for the game server, created lazily on first request.
 * The client is set to a 60-second timeout with reconnection enabled. initWithContext also records
 * the application context on the shared instance.
 */
package app.socket;

import android.content.Context;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URISyntaxException;

public class GameSocket {

    public static GameSocket instance;

    public Context context;

    public Socket socket;

    public GameSocket(Context context) {
        try {
            IO.Options options = new IO.Options();
            options.timeout = 60000;
            options.reconnection = true;

            // The housie.server system property, when set, replaces the built-in address.
            socket = IO.socket(serverAddress(), options);
        } catch (URISyntaxException e) {
            // Wraps the checked URISyntaxException so a malformed server address fails
            // construction with an unchecked exception.
            throw new RuntimeException(e);
        }
    }

    public static GameSocket initWithContext(Context context) {
        if (instance == null) {
            instance = GameSocket.getInstance(context);
        }
        // Overwritten on every call, keeping the application context instead of the caller's
        // context.
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * The game server's address: the housie.server setting, or the server the app was made for.
     */
    public static String serverAddress() {
        return System.getProperty("housie.server", "http://203.0.113.10:4000");
    }

    public static synchronized GameSocket getInstance(Context context) {
        if (instance == null) {
            instance = new GameSocket(context);
        }
        return instance;
    }

}
