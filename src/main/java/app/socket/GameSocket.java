package app.socket;

import android.content.Context;

import g.a.b.o;

import java.net.URISyntaxException;

public class GameSocket {

    public static GameSocket instance;

    public Context context;

    public o socket;

    /**
     * The context argument is not stored here. A malformed address surfaces as an unchecked
     * RuntimeException.
     */
    public GameSocket(Context context) {
        try {
            g.a.b.b_2.a_2 options = new g.a.b.b_2.a_2();
            options.y = 60000;
            options.r = true;

            socket = g.a.b.b_2.a("http://203.0.113.10:4000", options);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Not synchronized, unlike getInstance. The stored context is replaced on every call, even
     * when the instance already exists.
     */
    public static GameSocket initWithContext(Context context_) {
        if (instance == null) {
            instance = GameSocket.getInstance(context_);
        }
        instance.context = context_;
        return instance;
    }

    public static synchronized GameSocket getInstance(Context context) {
        if (instance == null) {
            instance = new GameSocket(context);
        }
        return instance;
    }

}
