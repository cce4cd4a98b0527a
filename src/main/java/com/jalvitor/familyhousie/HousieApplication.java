/*
 * Builds a Socket.IO client for the game server address as the application object is constructed,
 * and turns an invalid address into an unchecked exception that stops startup.
 */
package com.jalvitor.familyhousie;

import android.app.Application;

import app.socket.GameSocket;

import io.socket.client.IO;

import java.net.URISyntaxException;

public class HousieApplication extends Application {
    public HousieApplication() {
        try {
            IO.socket(GameSocket.serverAddress(), null);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
