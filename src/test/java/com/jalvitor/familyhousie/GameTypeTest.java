/*
 * Takes the lobby through four cases: an empty name, an existing room chosen to host, a new room
 * hosted, and an existing room joined. A socket client hosts the existing room first. A second
 * lobby, opened from the same login intent, checks that the destroyed first lobby no longer reacts
 * to replies.
 */
package com.jalvitor.familyhousie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalvitor.familyhousie.ui.GameType;
import com.jalvitor.familyhousie.ui.HostTicketClaim;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameTypeTest extends GameRoom {

    @Test
    public void joinOrHostFamilyRoom() throws Exception {
        player("Dev").enter("Sharma", "host");
        Intent anu = login("Anu");
        GameType lobby = open(GameType.class, anu);
        assertEquals("Welcome Anu", lobby.welcomeView.getText().toString());

        lobby.findViewById(R.id.btnJoin).performClick();
        // An empty family name is refused at once with a toast, without a server round trip.
        assertEquals("Family Name can't be empty", ShadowToast.getTextOfLatestToast());

        lobby.roomNameView.setText("Sharma");
        lobby.findViewById(R.id.btnHost).performClick();
        waitFor(() -> ShadowToast.showedToast("Family name already exists. Please try another name."));

        lobby.roomNameView.setText("Verma");
        lobby.findViewById(R.id.btnHost).performClick();
        assertRoom(next(), "Verma", "host");
        // The host click must start exactly one game screen.
        nothingElseStarted();
        assertTrue(lobby.isFinishing());
        controller(lobby).pause().stop().destroy();
        // Once destroyed, the lobby must have removed its listeners for both host replies;
        // otherwise it could still react to later replies on the shared socket.
        assertFalse(lobby.socket.hasListeners("host-valid-room") || lobby.socket.hasListeners("host-invalid-room"));

        // A later lobby, as after quitting that game: the finished one must not answer.
        lobby = open(GameType.class, anu);
        lobby.roomNameView.setText("Nowhere");
        lobby.findViewById(R.id.btnJoin).performClick();
        waitFor(() -> ShadowToast.showedToast("Family name not available. Please ask host to start the Game."));

        lobby.roomNameView.setText("Sharma");
        lobby.findViewById(R.id.btnJoin).performClick();
        assertRoom(next(), "Sharma", "member");
        nothingElseStarted();
    }

    /**
     * The username is fixed to the one this test logs in with.
     */
    static void assertRoom(Intent intent, String room, String userType) throws Exception {
        assertEquals(HostTicketClaim.class.getName(), intent.getComponent().getClassName());
        JSONObject info = new JSONObject(intent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(room, info.getString("room"));
        assertEquals("Anu", info.getString("mUsername"));
        assertEquals(userType, info.getString("userType"));
    }
}
