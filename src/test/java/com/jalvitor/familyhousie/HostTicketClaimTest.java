/*
 * Tests the game screen for host and member: board and ticket layout, the start countdown, called
 * numbers, marking cells, prize claims, the members list, sharing, quitting and reconnecting. Each
 * test reaches the screen through play, uses socket clients as the other players, and inspects the
 * screen's public fields and views. claim-won messages are JSON objects carrying btn, room and
 * winner.
 */
package com.jalvitor.familyhousie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalvitor.familyhousie.ui.GameOverDialog;
import com.jalvitor.familyhousie.ui.GameType;
import com.jalvitor.familyhousie.ui.HostTicketClaim;

import io.socket.client.Manager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

public class HostTicketClaimTest extends GameRoom {
    /**
     * The background a board cell is expected to take once its number is called.
     */
    static final int PURPLE = 0xffaa66cc;

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int color(View view) {
        // Only valid for views with a ColorDrawable background; any other background throws
        // ClassCastException.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static TextView cell(HostTicketClaim game, int row, int column) {
        // row 0 to 2 picks a ticket TableRow, and column is the child index within that row.
        return (TextView) ((TableRow) game.findViewById(new int[]{R.id.Row1, R.id.Row2, R.id.Row3}[row])).getChildAt(column);
    }

    static JSONObject claim(String btn, String room, String winner) {
        return new JSONObject(Map.of("btn", btn, "room", room, "winner", winner));
    }

    static void assertWon(HostTicketClaim game, View button, String text) {
        assertFalse(button.isEnabled());
        assertEquals(text, ((TextView) button).getText().toString());
        // A win plays the coin sound, so its shadow player must be in the STARTED state.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(game.coinSound).getState());
    }

    static AlertDialog back(HostTicketClaim game) {
        pressBack(game);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms that the back key opened the quit dialog instead of leaving at once.
        assertEquals("Quit Game", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    @Test
    public void hostSetsUpBoardTicketAndRoom() throws Exception {
        HostTicketClaim game = play("Kiran", "Kapoor", R.id.btnHost);
        assertEquals("Welcome Kiran to Kapoor family", text(game, R.id.txtPlayerName));
        for (int number = 1; number <= 90; number++) {
            assertEquals(String.valueOf(number), text(game, number));
            // Each board cell's view id is its number. (number + 9) / 10 places 1 to 10 in HRow1
            // and 11 to 20 in HRow2; for example, 90 gives 99 / 10 = 9, so HRow9.
            assertEquals(game.getResources().getIdentifier("HRow" + ((number + 9) / 10), "id", game.getPackageName()),
                    ((View) game.findViewById(number).getParent()).getId());
        }
        assertEquals(View.VISIBLE, game.startTimerButton.getVisibility());
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                int number = game.ticketNumbers.getJSONArray(0).getJSONArray(row).getInt(column);
                // A zero in the ticket JSON is a blank cell, shown as four spaces.
                assertEquals(number == 0 ? "    " : String.valueOf(number), cell(game, row, column).getText().toString());
            }
        }
        // The guest must hear a user list with the host first and the guest second.
        player("Guest").enter("Kapoor", "member").hears("\"users\":[{\"username\":\"Kiran\"},{\"username\":\"Guest\"}]");
    }

    @Test
    public void hostCountdownStartsGameForOthers() throws Exception {
        HostTicketClaim game = play("Gita", "Bose", R.id.btnHost);
        Player guest = player("Hari").enter("Bose", "member");
        // The click hides the start button and the guest hears a first tick of 1. After 5 s of
        // looper time the timer is still shown with at least 4000 left. After 12 s it is hidden,
        // the next-number button appears, and a second game-start reaches the guest.
        game.startTimerButton.performClick();
        assertEquals(View.INVISIBLE, game.startTimerButton.getVisibility());
        guest.hears("game-start 1");
        idleFor(5000);
        assertEquals(View.VISIBLE, game.timerView.getVisibility());
        assertTrue(game.timerView.getValue() >= 4000);
        idleFor(7000);
        assertEquals(View.INVISIBLE, game.timerView.getVisibility());
        assertEquals(View.VISIBLE, game.nextNumberButton.getVisibility());
        waitFor(() -> guest.count("game-start") == 2);
    }

    @Test
    public void memberCountdownSpeaksStartOnce() throws Exception {
        Player host = player("Jai").enter("Das", "host");
        HostTicketClaim game = play("Kavi", "Das", R.id.btnJoin);
        for (int start = 0; start < 2; start++) {
            // Each round is a tick from the host client, after which the member's timer shows and
            // then hides within 12 s of looper time. Across both rounds, "Starting Game" must be
            // spoken only once.
            host.emit("game-tick", new JSONObject(Map.of("room", "Das", "tick", 1)));
            waitFor(() -> game.timerView.getVisibility() == View.VISIBLE);
            idleFor(12000);
            assertEquals(View.INVISIBLE, game.timerView.getVisibility());
        }
        assertEquals(List.of("Starting Game"), shadowOf(game.textToSpeech).getSpokenTextList());
    }

    @Test
    public void nextNumberIsShownAndSpokenByEveryPlayer() throws Exception {
        HostTicketClaim game = play("Lata", "Nair", R.id.btnHost);
        Player guest = player("Mohan").enter("Nair", "member");
        game.nextNumberButton.performClick();
        // Waits for both the stored number and the label, since the two may update in separate
        // steps.
        waitFor(() -> game.calledNumbers.size() == 1 && text(game, R.id.txtSeqNum).length() > 0);
        int number = game.calledNumbers.get(0);
        // The guest receives the number together with the running list, which here holds just that
        // one number.
        guest.hears("new-number {\"num\":" + number + ",\"numList\":[" + number + "]}");
        assertEquals(String.valueOf(number), text(game, R.id.txtSeqNum));
        assertEquals(PURPLE, color(game.findViewById(number)));
        waitFor(() -> ("Number " + number).equals(shadowOf(game.textToSpeech).getLastSpokenText()));
    }

    @Test
    public void tappingTicketCellTogglesMarkButNeverBlanks() throws Exception {
        HostTicketClaim game = play("Nita", "Pal", R.id.btnHost);
        int column = 0;
        // Finds the first non-zero cell of the first ticket row, so the tap lands on a number
        // rather than a blank.
        while (game.ticketNumbers.getJSONArray(0).getJSONArray(0).getInt(column) == 0) {
            column++;
        }
        TextView number = cell(game, 0, column);
        number.performClick();
        assertEquals(List.of(Integer.valueOf(number.getText().toString())), game.markedNumbers);
        assertEquals(game.getResources().getColor(android.R.color.holo_green_light), color(number));
        number.performClick();
        assertTrue(game.markedNumbers.isEmpty());
        // A second tap clears the mark and restores the unmarked background.
        assertEquals(0xff33b5e5, color(number));
        for (int blank = 0; blank < 9; blank++) {
            cell(game, 1, blank).performClick();
        }
        // Tapping all nine cells of the second row marks only five, so taps on the blank cells are
        // ignored.
        assertEquals(5, game.markedNumbers.size());
    }

    @Test
    public void claimsRefusedUntilMarksAndRowAreCalled() throws Exception {
        HostTicketClaim game = play("Om", "Rao", R.id.btnHost);
        // No number has been called yet, so every claim fails with its toast and all buttons stay
        // enabled, even with the whole first row marked.
        game.row1Button.performClick();
        assertEquals("First Row numbers do not Match", ShadowToast.getTextOfLatestToast());
        for (int column = 0; column < 9; column++) {
            cell(game, 0, column).performClick();
            // The claim is retried after each mark; marked numbers that were never called still
            // fail.
            game.quickFiveButton.performClick();
            assertEquals("Quick 5 numbers do not Match", ShadowToast.getTextOfLatestToast());
        }
        game.fullHouseButton.performClick();
        assertEquals("Full House numbers do not Match", ShadowToast.getTextOfLatestToast());
        assertTrue(game.quickFiveButton.isEnabled() && game.row1Button.isEnabled() && game.fullHouseButton.isEnabled());
    }

    @Test
    public void goodClaimsWinAndFullHouseEndsGame() throws Exception {
        Player host = player("Pia").enter("Rai", "host");
        HostTicketClaim game = play("Puja", "Rai", R.id.btnJoin);
        for (int call = 0; call < 90; call++) {
            // Ninety calls exhaust the board, so every number on the ticket has been called before
            // any claim is made.
            host.emit("next-number", "Rai");
        }
        waitFor(() -> game.calledNumbers.size() == 90);
        for (int column = 0; column < 9; column++) {
            cell(game, 0, column).performClick();
        }
        game.quickFiveButton.performClick();
        assertWon(game, game.quickFiveButton, "You won Quick 5");
        host.hears(".btn-first-five Puja");
        game.row2Button.performClick();
        assertWon(game, game.row2Button, "You won Row 2");
        host.hears(".btn-second-row Puja");
        game.fullHouseButton.performClick();
        host.hears(".btn-full-house Puja");
        Intent over = next();
        assertEquals(GameOverDialog.class.getName(), over.getComponent().getClassName());
        // The end screen's extra holds name, role and room, plus the prizes this device won, each
        // recorded as "You", in exactly this key order.
        assertEquals("{\"mUsername\":\"Puja\",\"userType\":\"member\",\"quickfive\":\"You\",\"row2\":\"You\",\"fullhouse\":\"You\",\"room\":\"Rai\"}",
                over.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void othersWinsDisableButtonsAndFullHouseEndsGame() throws Exception {
        Player host = player("Rohan").enter("Sen", "host");
        HostTicketClaim game = play("Sita", "Sen", R.id.btnJoin);
        // A claim-won from another client disables the matching button, relabels it with the
        // winner and shows a toast.
        host.emit("claim-won", claim(".btn-first-row", "Sen", "Rohan"));
        waitFor(() -> !game.row1Button.isEnabled());
        assertWon(game, game.row1Button, "Rohan won Row 1");
        assertTrue(ShadowToast.showedToast("Rohan won Row 1"));
        host.emit("claim-won", claim(".btn-full-house", "Sen", "Rohan"));
        Intent end = next();
        JSONObject winners = new JSONObject(end.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Rohan", winners.getString("row1"));
        assertEquals("Rohan", winners.getString("fullhouse"));
        assertEquals("Sen", winners.getString("room"));

        // Played again: a win outlasts a pause, and the closed screens hear nothing more.
        controller(game).pause().stop().destroy();
        GameOverDialog over = open(GameOverDialog.class, end);
        over.findViewById(R.id.btnPlayAgain).performClick();
        HostTicketClaim again = open(HostTicketClaim.class, next());
        controller(over).pause().stop().destroy();
        host.emit("claim-won", claim(".btn-second-row", "Sen", "Kabir"));
        waitFor(() -> !again.row2Button.isEnabled());
        controller(again).pause().resume();
        host.emit("claim-won", claim(".btn-full-house", "Sen", "Rohan"));
        assertEquals("Kabir", new JSONObject(next().getStringExtra(Intent.EXTRA_TEXT)).getString("row2"));
        controller(again).pause().stop().destroy();
        // With every game screen destroyed, the host leaving must start no screen at all.
        host.emit("host-exit-room", "Sen");
        nothingElseStarted();
    }

    @Test
    public void lateJoinerCatchesUpAndMembersAreListed() throws Exception {
        Player host = player("Tara").enter("Gill", "host");
        host.emit("next-number", "Gill");
        host.emit("next-number", "Gill");
        host.emit("claim-won", claim(".btn-first-five", "Gill", "Tara"));
        // Waiting for the reply to this validation keeps the member from joining until the host's
        // earlier emits have gone out.
        host.emit("guest-validate-room", "Gill");
        host.hears("guest-valid-room");
        HostTicketClaim game = play("Usha", "Gill", R.id.btnJoin);
        // Joining late, the screen must catch up on the won prize, both called numbers and the
        // member list.
        waitFor(() -> !game.quickFiveButton.isEnabled());
        assertEquals("Tara won Quick 5", game.quickFiveButton.getText().toString());
        assertEquals(2, game.calledNumbers.size());
        for (int number : game.calledNumbers) {
            assertEquals(PURPLE, color(game.findViewById(number)));
        }
        assertEquals(List.of("Tara", "Usha"), game.joinedUsers);

        Player late = player("Vik").enter("Gill", "member");
        waitFor(() -> game.joinedUsers.size() == 3 && ShadowToast.showedToast("User Vik joined the game"));
        // leave-room drops the member from joinedUsers and shows a toast naming them.
        late.emit("leave-room", "Gill");
        waitFor(() -> game.joinedUsers.size() == 2 && ShadowToast.showedToast("User Vik left the game"));

        game.findViewById(R.id.fltBtnMembers).performClick();
        AlertDialog members = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Family Members", ((TextView) members.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Tara", members.getListView().getAdapter().getItem(0));
        assertEquals("Usha", members.getListView().getAdapter().getItem(1));
    }

    @Test
    public void shareSendsRoomName() throws Exception {
        HostTicketClaim game = play("Wasi", "Khan", R.id.btnHost);
        game.findViewById(R.id.btnWhatsApp).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must include the room name on a line of its own.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Family Room: Khan\n"));
    }

    @Test
    public void quitAsMemberOnlyAfterYes() throws Exception {
        Player host = player("Xena").enter("Jain", "host");
        HostTicketClaim game = play("Yash", "Jain", R.id.btnJoin);
        AlertDialog quit = back(game);
        // Choosing the negative button only closes the dialog; the screen stays open.
        quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !quit.isShowing());
        assertFalse(game.isFinishing());

        back(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.hears("user-disconnected {\"username\":\"Yash\"");
        Intent lobby = next();
        assertEquals(GameType.class.getName(), lobby.getComponent().getClassName());
        assertEquals("Yash", lobby.getStringExtra(Intent.EXTRA_TEXT));
        // After quitting, the screen has taken its listeners off the socket.
        assertFalse(game.socketClient.hasListeners("new-number") || game.socketClient.hasListeners("user-disconnected"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void quitAsHostEndsRoomForOthers() throws Exception {
        HostTicketClaim game = play("Zoya", "Lal", R.id.btnHost);
        Player guest = player("Amit").enter("Lal", "member");
        back(game).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The host's quit reaches the guest as host-exited, with the room named in the message.
        guest.hears("host-exited The host has left the family Lal");
        assertEquals(GameType.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void hostLeavingSendsMemberToLobby() throws Exception {
        Player host = player("Bina").enter("Sood", "host");
        HostTicketClaim game = play("Chetan", "Sood", R.id.btnJoin);
        // The member's screen finishes and reopens the lobby with its username.
        host.emit("host-exit-room", "Sood");
        Intent lobby = next();
        assertEquals(GameType.class.getName(), lobby.getComponent().getClassName());
        assertEquals("Chetan", lobby.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(ShadowToast.showedToast("The host has left the family Sood") && game.isFinishing());
    }

    @Test
    public void reconnectRejoinsRoom() throws Exception {
        HostTicketClaim game = play("Deep", "Modi", R.id.btnHost);
        Player guest = player("Esha").enter("Modi", "member");
        long joins = guest.count("user-connected {\"username\":\"Deep\"");
        // The network drops: the transport under the socket closes.
        Field engine = Manager.class.getDeclaredField("engine");
        engine.setAccessible(true);
        ((io.socket.engineio.client.Socket) engine.get(game.socketClient.io())).close();
        // The guest hearing another user-connected for the host shows the app rejoined the room
        // after reconnecting; nothingElseStarted then checks that no screen changed.
        waitFor(() -> guest.count("user-connected {\"username\":\"Deep\"") > joins);
        nothingElseStarted();
    }
}
