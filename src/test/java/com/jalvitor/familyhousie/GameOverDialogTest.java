/*
 * Tests the end-of-game screen against the shared game server. Each test opens the screen with a
 * JSON extra naming the player, room, role and any winners. It then checks either the winner texts
 * or the screen and socket events that the buttons and the back key lead to. Other players are
 * plain socket clients from the base class, and next() reads the screen the app asked to start so
 * the test can open it itself.
 */
package com.jalvitor.familyhousie;

import static com.jalvitor.familyhousie.HostTicketClaimTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.facebook.ads.AdView;
import com.jalvitor.familyhousie.ui.GameOverDialog;
import com.jalvitor.familyhousie.ui.GameType;
import com.jalvitor.familyhousie.ui.HostTicketClaim;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class GameOverDialogTest extends GameRoom {

    /**
     * The JSON is concatenated by hand, so winners must be an empty string or a fragment that
     * begins with a comma, such as ",\"row1\":\"X\"".
     */
    static GameOverDialog over(String name, String room, String userType, String winners) {
        return open(GameOverDialog.class, new Intent().putExtra(Intent.EXTRA_TEXT, "{\"mUsername\":\"" + name
                + "\",\"room\":\"" + room + "\",\"userType\":\"" + userType + "\"" + winners + "}"));
    }

    @Test
    public void winnersFillFromFullHouseOrYou() {
        // Only fullhouse and row1 are given, so the three missing prizes are expected to repeat
        // the full-house winner.
        GameOverDialog over = over("Ila", "Roy", "member", ",\"fullhouse\":\"Jay\",\"row1\":\"Kim\"");
        assertEquals("Winner of Quick Five is Jay", text(over, R.id.winQuickFive));
        assertEquals("Winner of First Row is Kim", text(over, R.id.winFirstRow));
        assertEquals("Winner of Second Row is Jay", text(over, R.id.winSecondRow));
        assertEquals("Winner of Third Row is Jay", text(over, R.id.winThirdRow));
        assertEquals("Winner of Full House is Jay", text(over, R.id.winFullHouse));

        // Without a fullhouse key, each missing prize is expected to read "You"; only row2 keeps
        // its named winner.
        over.loadIntentWinners("{\"mUsername\":\"Ila\",\"room\":\"Roy\",\"userType\":\"member\",\"row2\":\"Kim\"}");
        assertEquals("You You Kim You You", String.join(" ", over.quickFiveWinner, over.firstRowWinner,
                over.secondRowWinner, over.thirdRowWinner, over.fullHouseWinner));
    }

    @Test
    public void playAgainReopensRoomWithFreshSequence() throws Exception {
        HostTicketClaim game = play("Lila", "Bhat", R.id.btnHost);
        // One number is called first, so the later check can show that the reopened room starts a
        // fresh sequence: one click there yields exactly one called number.
        game.nextNumberButton.performClick();
        waitFor(() -> game.calledNumbers.size() == 1);
        over("Lila", "Bhat", "host", "").findViewById(R.id.btnPlayAgain).performClick();
        Intent again = next();
        assertEquals(HostTicketClaim.class.getName(), again.getComponent().getClassName());
        JSONObject info = new JSONObject(again.getStringExtra(Intent.EXTRA_TEXT));
        // Besides room, name and role, the intent must carry playagain set to "true".
        assertEquals("Bhat Lila host true", String.join(" ", info.getString("room"), info.getString("mUsername"),
                info.getString("userType"), info.getString("playagain")));

        HostTicketClaim newGame = open(HostTicketClaim.class, again);
        newGame.nextNumberButton.performClick();
        waitFor(() -> !newGame.calledNumbers.isEmpty());
        assertEquals(1, newGame.calledNumbers.size());
    }

    @Test
    public void exitLeavesRoomThenReturnsToLogin() throws Exception {
        Player host = player("Mala").enter("Seth", "host");
        play("Neel", "Seth", R.id.btnJoin);
        // Exiting as a member must make the host hear this member disconnect before the app
        // returns to the login screen.
        over("Neel", "Seth", "member", "").findViewById(R.id.btnExit).performClick();
        host.hears("user-disconnected {\"username\":\"Neel\"");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void backKeyAsHostEndsRoomThenReturnsToLogin() throws Exception {
        play("Omi", "Puri", R.id.btnHost);
        Player guest = player("Pari").enter("Puri", "member");
        GameOverDialog over = over("Omi", "Puri", "host", "");
        // The back key as host is expected to end the room, which the guest confirms by hearing
        // host-exited.
        pressBack(over);
        guest.hears("host-exited");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void hostLeavingSendsPlayerToLobby() throws Exception {
        Player host = player("Ria").enter("Vyas", "host");
        play("Sam", "Vyas", R.id.btnJoin);
        GameOverDialog over = over("Sam", "Vyas", "member", "");
        // The host's leave comes from a separate client. It must finish this screen, reopen the
        // lobby with only the username as its extra, and show a toast naming the room.
        host.emit("host-exit-room", "Vyas");
        waitFor(over::isFinishing);
        Intent lobby = next();
        assertEquals(GameType.class.getName(), lobby.getComponent().getClassName());
        assertEquals("Sam", lobby.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowToast.showedToast("The host has left the family Vyas"));
    }

    @Test
    public void bannersShowAndUnloadedInterstitialIsNotShown() {
        GameType lobby = open(GameType.class, new Intent().putExtra(Intent.EXTRA_TEXT, "Tina"));
        // The banner is expected as the first child of each screen's banner container. Exiting
        // must lead straight to the login screen, with no other screen started before it.
        assertTrue(child(lobby, R.id.banner_GTcontainer) instanceof AdView);
        HostTicketClaim game = open(HostTicketClaim.class, new Intent().putExtra(Intent.EXTRA_TEXT,
                "{\"mUsername\":\"Tina\",\"room\":\"Gupta\",\"userType\":\"member\"}"));
        assertTrue(child(game, R.id.ht_banner_container) instanceof AdView);
        GameOverDialog over = over("Tina", "Gupta", "member", "");
        assertTrue(child(over, R.id.go_banner_container) instanceof AdView);
        over.findViewById(R.id.btnExit).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }
}
