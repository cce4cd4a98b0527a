/*
 * Ties connection-error messages for the game socket to whether the whole app process is in the
 * foreground. When the process starts, a listener is attached to "connect_error" that posts a
 * short toast through a Handler on the main looper. When it stops, every "connect_error" listener
 * on that socket is removed. Each screen creates and registers its own instance, so several may be
 * attached at once.
 */
package com.jalvitor.familyhousie;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.socket.GameSocket;

import f.a.a.e_2;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

public class AppLifecycleObserver implements LifecycleObserver {

    public Context context;
    public Socket socket;

    public AppLifecycleObserver(Context context) {
        this.context = context;
        socket = GameSocket.initWithContext(context).socket;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // Calling off with only the event name drops every listener on "connect_error", including
        // ones other screens added, not just this object's.
        socket.off("connect_error");
    }

    public Emitter.Listener connectErrorListener = new Emitter.Listener() {
        public Handler handler = new Handler();

        @Override
        public void call(Object... objects) {
            // Socket events can arrive on a background thread, so the handler is rebuilt on the
            // main looper and the toast is posted there.
            handler = new Handler(context.getMainLooper());
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    e_2.a(context, "Error Connecting Server Check your Internet Connection", Toast.LENGTH_SHORT, true).show();
                }
            };
            handler.post(runnable);
        }
    };

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        socket.on("connect_error", connectErrorListener);
    }

}
