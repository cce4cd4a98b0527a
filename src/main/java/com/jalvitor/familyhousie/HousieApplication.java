package com.jalvitor.familyhousie;

import android.app.Application;

import io.socket.client.IO;

import java.net.URISyntaxException;

public class HousieApplication extends Application {
    public HousieApplication() {
        try {
            // The socket returned here is not kept.
            IO.socket( "http://203.0.113.10:4000",null);
        } catch (URISyntaxException e) {
            // A malformed address fails application construction outright.
            throw new RuntimeException(e);
        }
    }
}
