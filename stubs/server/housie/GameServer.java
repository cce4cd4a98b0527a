// Stand-in for the family housie game server, not the real one: a socket.io server on a loopback
// port that answers the events the app emits, with its users and rooms held in memory. It pings
// every second, so that a client's upgrade from polling to a websocket never waits long for its
// pending poll to return.
package housie;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BiConsumer;

/**
 * Every event handler runs under one lock on this object, and the disconnect listener takes the
 * same lock, so all of them share the names and rooms maps one at a time. A game follows the order
 * create-room, send-game-sequence, then repeated next-number calls. join-room replays the room's
 * claims and called numbers, so a player who joins mid-game can catch up. Broadcasts that pass the
 * sending client go to everyone else in the room, not to that client.
 */
public class GameServer {

    /** The claim events the clients send, and the roomclaim keys a late joiner reads them under. */
    static final Map<String, String> CLAIM_KEYS = Map.of(".btn-first-five", "quickfivewin",
            ".btn-first-row", "firstrowwin", ".btn-second-row", "secondrowwin",
            ".btn-third-row", "thirdrowwin", ".btn-full-house", "fullhousewin");

    /**
     * A room's state: users maps session ids to usernames in join order; claims maps roomclaim
     * keys to winners; sequence is the shuffled draw order; called is the part of sequence dealt
     * so far.
     */
    static class Room {
        final Map<UUID, String> users = new LinkedHashMap<>();
        final Map<String, String> claims = new LinkedHashMap<>();
        final List<Integer> sequence = new ArrayList<>();
        final List<Integer> called = new ArrayList<>();
    }

    public final SocketIOServer server;
    /**
     * The username each session chose, checked so that two live sessions never hold the same name.
     */
    private final Map<UUID, String> names = new LinkedHashMap<>();
    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private final Random random = new Random();

    public GameServer(int port) {
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setPingInterval(1000);
        server = new SocketIOServer(config);

        on("new-user", (client, name) -> {
            // A name is free if no session holds it or the asking session already holds it. For
            // example, if A holds "ann", B asking for "ann" gets false, while A asking again gets
            // true.
            boolean free = !names.containsValue(name) || name.equals(names.get(client.getSessionId()));
            if (free) {
                names.put(client.getSessionId(), (String) name);
            }
            client.sendEvent("user-create-status", free);
        });
        on("guest-validate-room", (client, room) ->
                client.sendEvent(rooms.containsKey(room) ? "guest-valid-room" : "guest-invalid-room", room));
        on("host-validate-room", (client, room) ->
                client.sendEvent(rooms.containsKey(room) ? "host-valid-room" : "host-invalid-room", room));
        // An existing room keeps its state; only a missing name gets a fresh Room.
        on("create-room", (client, room) -> rooms.computeIfAbsent((String) room, name -> new Room()));
        on("send-game-sequence", (client, room) -> {
            Room game = rooms.computeIfAbsent((String) room, name -> new Room());
            game.sequence.clear();
            for (int number = 1; number <= 90; number++) {
                game.sequence.add(number);
            }
            Collections.shuffle(game.sequence, random);
            // Clearing called and claims starts a new game with the reshuffled 1 to 90 while
            // keeping the room's users.
            game.called.clear();
            game.claims.clear();
        });
        // The reply goes only to the asking client, as a list holding one ticket.
        on("send-new-ticket", (client, name) -> client.sendEvent("new-ticket", (Object) List.of(ticket())));
        on("join-room", (client, data) -> {
            Map<?, ?> join = (Map<?, ?>) data;
            String roomName = (String) join.get("room");
            Room game = rooms.computeIfAbsent(roomName, name -> new Room());
            // The client joins the socket.io room before the broadcast, so the joiner also
            // receives user-connected.
            client.joinRoom(roomName);
            game.users.put(client.getSessionId(), (String) join.get("username"));
            Map<String, Object> joined = userList(join.get("username"), game);
            joined.put("roomclaim", new LinkedHashMap<>(game.claims));
            joined.put("sequencedonelist", new ArrayList<>(game.called));
            server.getRoomOperations(roomName).sendEvent("user-connected", joined);
        });
        on("game-tick", (client, data) -> {
            Map<?, ?> tick = (Map<?, ?>) data;
            // The sender is passed as the client to exclude, so the tick reaches every other
            // member of the room.
            server.getRoomOperations((String) tick.get("room")).sendEvent("game-start", client, tick.get("tick"));
        });
        on("next-number", (client, room) -> {
            Room game = rooms.get(room);
            // called stays a prefix of sequence, so the next number is sequence[called.size()]:
            // with 3 called, the fourth is dealt. Before send-game-sequence, or after all 90, both
            // sizes match and nothing is sent.
            if (game != null && game.called.size() < game.sequence.size()) {
                game.called.add(game.sequence.get(game.called.size()));
                Map<String, Object> number = new LinkedHashMap<>();
                number.put("num", game.called.get(game.called.size() - 1));
                number.put("numList", new ArrayList<>(game.called));
                server.getRoomOperations((String) room).sendEvent("new-number", number);
            }
        });
        on("claim-won", (client, data) -> {
            Map<?, ?> claim = (Map<?, ?>) data;
            Room game = rooms.get(claim.get("room"));
            // Only the five known buttons are recorded, and a later claim of the same kind
            // overwrites the winner. The broadcast below still goes out for an unknown button or
            // room.
            if (game != null && CLAIM_KEYS.containsKey(claim.get("btn"))) {
                game.claims.put(CLAIM_KEYS.get(claim.get("btn")), (String) claim.get("winner"));
            }
            server.getRoomOperations((String) claim.get("room")).sendEvent((String) claim.get("btn"), client, claim.get("winner"));
        });
        on("leave-room", (client, room) -> {
            client.leaveRoom((String) room);
            Room game = rooms.get(room);
            if (game != null) {
                // This is null when the session was not in the room.
                String name = game.users.remove(client.getSessionId());
                server.getRoomOperations((String) room).sendEvent("user-disconnected", userList(name, game));
            }
        });
        on("host-exit-room", (client, room) -> {
            // The room's state is dropped before the others are told, and the exiting host is
            // excluded from the message.
            rooms.remove(room);
            server.getRoomOperations((String) room).sendEvent("host-exited", client, "The host has left the family " + room);
            client.leaveRoom((String) room);
        });
        // This listener is not registered through on(), so it takes the lock itself. A
        // disconnected user leaves every room silently, without a user-disconnected event.
        server.addDisconnectListener(client -> {
            synchronized (this) {
                names.remove(client.getSessionId());
                rooms.values().forEach(game -> game.users.remove(client.getSessionId()));
            }
        });
    }

    /**
     * The data arrives untyped, so each handler casts it: a room name as a String, or a Map for
     * join, tick and claim.
     */
    private void on(String event, BiConsumer<SocketIOClient, Object> handler) {
        server.addEventListener(event, Object.class, (client, data, ackRequest) -> {
            synchronized (this) {
                handler.accept(client, data);
            }
        });
    }

    /**
     * Builds the payload {username, users: [{username}, ...]}, listing the room's users in join
     * order.
     */
    private static Map<String, Object> userList(Object username, Room game) {
        List<Map<String, String>> users = new ArrayList<>();
        game.users.values().forEach(name -> users.add(Map.of("username", name)));
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("username", username);
        list.put("users", users);
        return list;
    }

    /**
     * One ticket: 3 rows of 9 columns, 5 numbers in each row and 0 for a blank. Column c holds
     * numbers from 10c+1 to 10c+10, none twice.
     */
    List<List<Integer>> ticket() {
        List<List<Integer>> rows = new ArrayList<>();
        // used spans all three rows, so no number repeats down a column.
        List<Integer> used = new ArrayList<>();
        for (int row = 0; row < 3; row++) {
            List<Integer> columns = new ArrayList<>(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8));
            Collections.shuffle(columns, random);
            // Blank cells stay 0; only the five shuffled-first columns receive numbers.
            List<Integer> cells = new ArrayList<>(Collections.nCopies(9, 0));
            for (int column : columns.subList(0, 5)) {
                int number;
                do {
                    // Column 2, for example, gives 21 plus 0 to 9, so 21 to 30. The retry ends
                    // because a column is picked at most three times and offers ten values.
                    number = 10 * column + 1 + random.nextInt(10);
                } while (used.contains(number));
                used.add(number);
                cells.set(column, number);
            }
            rows.add(cells);
        }
        return rows;
    }
}
