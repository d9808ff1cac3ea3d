/*
 * Replacement for the app's REST server, which can't be had: a small in-memory server (JDK
 * HttpServer and Gson) with exactly the endpoints the app's request classes call. The SMS gateway
 * is stood in for by printing "SMS to <phone>: <code>" on standard output; no push is sent. Each
 * search is printed as "Search by <user id> at <latitude>,<longitude>".
 * Start it alone with: java winkserver.WinkServer <port> (see README).
 */
package winkserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps users, pending phone codes, access tokens, winks, messages, blocks and uploaded pictures
 * in plain in-memory collections, and serves them as JSON over HTTP; users, winks, messages and
 * picture names all draw their ids from one counter. Every request passes through the synchronized
 * handle. Handle serves stored pictures, the country list, register and verify itself. Every other
 * request goes first through authorize, which maps a Bearer token to a user, and then through
 * route, which picks a handler from the verb and the path once its numeric segments are written as
 * {id}. A client must call register and then verify with the printed code, because only verify
 * hands out tokens. A thrown Failure becomes a JSON error with its own status and code; any other
 * runtime exception becomes status 400.
 */
public class WinkServer {

    /**
     * Seconds an unmatched wink stays live: 24 × 60 × 60 = 86400, one day. It is compared with
     * now(), which also counts seconds.
     */
    static final long WINK_LIFETIME = 24 * 60 * 60;
    static final double NEARBY_KM = 5;

    /**
     * Gson writes every field of a user into each reply that holds one, phone number and loggedIn
     * included.
     */
    static class User {
        long id;
        String mobilePhone;
        String username;
        String biography;
        int countryId;
        String gender;
        String lookingForGender;
        double latitude;
        double longitude;
        String topPicture;
        String bottomPicture;
        long lastTimeActive;
        boolean loggedIn;
    }

    /**
     * Holds the two User objects themselves, so Gson writes the whole sender and recipient into
     * each serialized wink.
     */
    static class Wink {
        long id;
        User sender;
        User recipient;
        boolean match;
        boolean chatStarted;
        long expiration;

        /**
         * Matches the pair in either order, so one test covers winks in both directions.
         */
        boolean isBetween(long a, long b) {
            return (sender.id == a && recipient.id == b) || (sender.id == b && recipient.id == a);
        }

        /**
         * A matched wink never expires. An unmatched one stops being live once now() passes
         * expiration, but it stays in mWinks.
         */
        boolean isLive() {
            return match || expiration >= now();
        }
    }

    /**
     * receivedTimestamp and viewedTimestamp stay 0 until updateMessages sets them.
     */
    static class Message {
        long id;
        long deviceMessageId;
        long conversationId;
        String content;
        long timestamp;
        long senderId;
        long recipientId;
        boolean read;
        boolean delivered;
        long receivedTimestamp;
        long viewedTimestamp;

        boolean isBetween(long a, long b) {
            return (senderId == a && recipientId == b) || (senderId == b && recipientId == a);
        }
    }

    /**
     * One row of the conversation list; conversations() builds these fresh on each request and
     * never stores them.
     */
    static class Conversation {
        long conversationId;
        boolean messagesInQueue;
        User user;
    }

    /**
     * status is the HTTP status of the response; code goes into the JSON error body next to the
     * message.
     */
    static class Failure extends RuntimeException {
        final int status;
        final int code;

        Failure(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final Gson mGson = new Gson();
    private final SecureRandom mRandom = new SecureRandom();
    private final String mCountries;
    private final Map<Long, User> mUsers = new LinkedHashMap<>();
    /**
     * Pending six-digit codes keyed "<countryId>:<phone>". An entry lasts until a matching verify
     * or a newer register for the same key.
     */
    private final Map<String, String> mCodes = new HashMap<>();
    /**
     * Maps a token to a user id. Each successful verify adds a token, so one user may hold several
     * until logout removes them all.
     */
    private final Map<String, Long> mTokens = new HashMap<>();
    private final List<Wink> mWinks = new ArrayList<>();
    private final List<Message> mMessages = new ArrayList<>();
    /**
     * Entries are "blockerId:blockedId"; blocked() checks both orders, so one entry cuts contact
     * both ways.
     */
    private final Set<String> mBlocks = new HashSet<>();
    /**
     * Uploaded image bytes by the name used in /Picture/<name>; no entry is ever removed.
     */
    private final Map<String, byte[]> mPictures = new HashMap<>();
    /**
     * One counter serves users, winks, messages and picture names, so none of these share an id.
     */
    private long mNextId = 1;
    private HttpServer mHttpServer;

    public WinkServer() throws IOException {
        // Reads countries.json from the classpath beside this class and keeps it as text for GET
        // /Country.
        try (InputStream in = WinkServer.class.getResourceAsStream("countries.json")) {
            mCountries = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws IOException {
        // The first argument is the port, 8080 when none is given; an argument that is not a
        // number throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        WinkServer server = new WinkServer().start(port);
        System.out.println("Wink server at http://127.0.0.1:" + server.getPort() + " (set -Dwink.api.url to it)");
    }

    /**
     * Listens on 127.0.0.1 at the port (0 for a free one).
     */
    public WinkServer start(int port) throws IOException {
        // A backlog of 0 leaves the queue length to the system. The single context "/" sends every
        // path to handle.
        mHttpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mHttpServer.createContext("/", this::handle);
        mHttpServer.start();
        return this;
    }

    public int getPort() {
        // After binding port 0, this gives the port the system picked.
        return mHttpServer.getAddress().getPort();
    }

    /**
     * Seconds since the epoch: the unit of expiration and of every timestamp.
     */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * The collections are not thread-safe; synchronizing here lets only one request at a time
     * touch them.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] answer;
        String contentType = "application/json; charset=utf-8";
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Object result;
            // The whole path must match, and a name may hold only word characters, dots and
            // dashes, so no slash: "/Picture/3-TopUserPicture-15.jpg" matches.
            Matcher picture = Pattern.compile("/Picture/([\\w.-]+)").matcher(path);
            if (picture.matches() && method.equals("GET")) {
                answer = mPictures.get(picture.group(1));
                if (answer == null) {
                    throw new Failure(404, 111, "Picture not found");
                }
                contentType = "image/jpeg";
            } else {
                // Only these three need no token. All else is authorized before the path is
                // checked, so an unknown path gives 401 without a valid token and 404 with one.
                if (path.equals("/Country") && method.equals("GET")) {
                    result = mGson.fromJson(mCountries, JsonElement.class);
                } else if (path.equals("/Account/Register") && method.equals("POST")) {
                    result = register(json(body));
                } else if (path.equals("/Account/VerifyMobilePhone") && method.equals("POST")) {
                    result = verify(json(body));
                } else {
                    result = route(method, path, authorize(exchange), body, exchange);
                }
                answer = mGson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            JsonObject error = new JsonObject();
            error.addProperty("error", f.getMessage());
            error.addProperty("code", f.code);
            answer = error.toString().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 400;
            answer = ("{\"error\":\"" + e + "\",\"code\":0}").replace("\\", "/").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        // Setting the length here fixes Content-Length, and it must happen before the body is
        // written.
        exchange.sendResponseHeaders(status, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
    }

    private JsonObject json(byte[] body) {
        // Text that parses to something other than an object, such as an array, yields an empty
        // object, so text() finds no keys. Invalid JSON throws and ends as a 400.
        JsonElement element = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject json, String key) {
        // A missing key and JSON null both give null. Numbers come back as text, so 7 gives "7";
        // countryId may therefore be sent as a number or a string.
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }

    private User authorize(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        // Strips the seven characters of "Bearer ". A header without that prefix counts as
        // missing.
        Long userId = header != null && header.startsWith("Bearer ") ? mTokens.get(header.substring(7)) : null;
        if (userId == null) {
            throw new Failure(401, 106, "Invalid or missing access token");
        }
        // Tokens exist only for stored users, and users are never removed, so the lookup finds
        // one. Each authorized call refreshes lastTimeActive.
        User me = mUsers.get(userId);
        me.lastTimeActive = now();
        return me;
    }

    private Object register(JsonObject request) {
        String phone = text(request, "mobilePhone");
        if (phone == null || phone.isEmpty()) {
            throw new Failure(400, 102, "Mobile phone not found");
        }
        // nextInt(1000000) gives 0 to 999999, and %06d pads it, so 42 becomes "000042": always six
        // digits.
        String code = String.format("%06d", mRandom.nextInt(1000000));
        // A new register for the same country and phone replaces the earlier code, so only the
        // latest works. A missing countryId gives the key "null:<phone>".
        mCodes.put(text(request, "countryId") + ":" + phone, code);
        System.out.println("SMS to " + phone + ": " + code);
        return new JsonObject();
    }

    private Object verify(JsonObject request) {
        String phone = text(request, "mobilePhone");
        String key = text(request, "countryId") + ":" + phone;
        String code = mCodes.get(key);
        if (code == null) {
            throw new Failure(400, 102, "Mobile phone not found");
        }
        // A wrong code leaves the pending one in place for another try. A right one is removed
        // below, so each code works only once.
        if (!code.equals(text(request, "verificationCode"))) {
            throw new Failure(400, 104, "Verification code invalid");
        }
        mCodes.remove(key);
        User user = null;
        // Finds the existing account with the same phone and the same countryId, compared as text.
        // An account is created only when none is found, so at most one matches.
        for (User u : mUsers.values()) {
            if (phone.equals(u.mobilePhone) && String.valueOf(u.countryId).equals(text(request, "countryId"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = mNextId++;
            user.mobilePhone = phone;
            // countryId must parse as an integer here, or the request fails with 400.
            user.countryId = Integer.parseInt(text(request, "countryId"));
            mUsers.put(user.id, user);
        }
        user.loggedIn = true;
        user.lastTimeActive = now();
        // Each login gets a fresh token; tokens from earlier logins stay valid.
        String token = UUID.randomUUID().toString();
        mTokens.put(token, user.id);
        JsonObject session = new JsonObject();
        session.add("user", mGson.toJsonTree(user));
        session.addProperty("accessToken", token);
        return session;
    }

    private Object route(String method, String path, User me, byte[] body, HttpExchange exchange) throws IOException {
        String[] p = path.substring(1).split("/");
        // Every all-digit segment becomes {id}, so "POST /User/42/Wink" gives "POST
        // /User/{id}/Wink", while paths with "me" stay as they are.
        String route = method + " " + path.replaceAll("/\\d+", "/{id}");
        // The id comes only from the second segment, as 42 from "/User/42/Wink". Otherwise it is
        // 0, which no user has, since ids start at 1.
        long id = p.length > 1 && p[1].matches("\\d+") ? Long.parseLong(p[1]) : 0;
        switch (route) {
            case "PUT /User":
                return updateUser(me, json(body));
            case "POST /User/Search":
                return search(me, json(body));
            case "GET /User/me/Wink":
                return winksOf(me);
            case "POST /User/{id}/Wink":
                return wink(me, user(id));
            case "DELETE /Wink/{id}":
                // The path number is compared with user ids: this removes every wink, live or
                // expired, between the caller and the user with that id.
                mWinks.removeIf(w -> w.isBetween(me.id, id));
                return new JsonObject();
            case "POST /User/{id}/Message":
                return postMessage(me, user(id), json(body));
            case "GET /User/{id}/Message":
                // The whole history with that user, in both directions and in sending order.
                return messages(me, m -> m.isBetween(me.id, id));
            case "GET /User/me/Messages":
                // Fetching does not mark these delivered, so they come back on each call until PUT
                // /User/me/Messages updates them.
                return messages(me, m -> m.recipientId == me.id && !m.delivered);
            case "PUT /User/me/Messages":
                return updateMessages(me, json(body));
            case "POST /User/{id}/StartTyping":
                // Only checks that the user exists; nothing is stored or forwarded.
                user(id);
                return new JsonObject();
            case "GET /User/me/Conversations":
                return conversations(me);
            case "POST /User/me/Picture":
                return postPictures(me, body, exchange);
            case "GET /User/{id}":
                return user(id);
            case "PUT /User/{id}/Block":
                return block(me, user(id));
            case "POST /Account/Logout":
                // Drops every token of the caller, the one in this request included.
                mTokens.values().removeIf(userId -> userId == me.id);
                me.loggedIn = false;
                return new JsonObject();
            default:
                throw new Failure(404, 0, "No endpoint " + method + " " + path);
        }
    }

    private User user(long id) {
        User user = mUsers.get(id);
        if (user == null) {
            throw new Failure(404, 103, "User not found");
        }
        return user;
    }

    private boolean blocked(long a, long b) {
        return mBlocks.contains(a + ":" + b) || mBlocks.contains(b + ":" + a);
    }

    private Object updateUser(User me, JsonObject request) {
        String username = text(request, "username");
        if (username != null) {
            for (User u : mUsers.values()) {
                // Compared ignoring case, and only against other users, so a user may send their
                // own name again or change its case.
                if (u != me && username.equalsIgnoreCase(u.username)) {
                    throw new Failure(400, 108, "Username already exists");
                }
            }
            me.username = username;
        }
        // Only fields that are present and non-null change. Latitude and longitude are tested
        // through text() and then read as doubles.
        if (text(request, "biography") != null) me.biography = text(request, "biography");
        if (text(request, "gender") != null) me.gender = text(request, "gender");
        if (text(request, "lookingForGender") != null) me.lookingForGender = text(request, "lookingForGender");
        if (text(request, "latitude") != null) me.latitude = request.get("latitude").getAsDouble();
        if (text(request, "longitude") != null) me.longitude = request.get("longitude").getAsDouble();
        return me;
    }

    /**
     * Others within NEARBY_KM of the given position, or listed by their beacon ids, not blocked.
     */
    private Object search(User me, JsonObject request) {
        // latitude and longitude are required; a missing one throws, and the request ends as a
        // 400.
        double latitude = request.get("latitude").getAsDouble();
        double longitude = request.get("longitude").getAsDouble();
        System.out.println("Search by " + me.id + " at " + latitude + "," + longitude);
        Set<String> beaconIds = new HashSet<>();
        // userIDs is a comma-separated list of user ids. When it is missing it becomes "null",
        // which matches no id.
        for (String beaconId : String.valueOf(text(request, "userIDs")).split(",")) {
            beaconIds.add(beaconId.trim());
        }
        List<User> users = new ArrayList<>();
        for (User u : mUsers.values()) {
            // A user at exactly 0,0 counts as having no position and is found only through the id
            // list.
            boolean near = (u.latitude != 0 || u.longitude != 0) && distanceKm(latitude, longitude, u.latitude, u.longitude) <= NEARBY_KM;
            if (u != me && !blocked(me.id, u.id) && (near || beaconIds.contains(String.valueOf(u.id)))) {
                users.add(u);
            }
        }
        JsonObject nearBy = new JsonObject();
        // All results are returned on a single page.
        nearBy.addProperty("totalCount", users.size());
        nearBy.addProperty("totalPages", 1);
        nearBy.addProperty("page", 1);
        nearBy.add("users", mGson.toJsonTree(users));
        return nearBy;
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        // Haversine distance on a 6371 km sphere. One degree of latitude is about 111.2 km, so
        // points 0.04° apart (about 4.45 km) fall within NEARBY_KM, and points 0.05° apart (about
        // 5.56 km) do not.
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Object winksOf(User me) {
        List<Wink> winks = new ArrayList<>();
        for (Wink w : mWinks) {
            if ((w.sender == me || w.recipient == me) && w.isLive()) {
                winks.add(w);
            }
        }
        return winks;
    }

    /**
     * A wink back on a live wink from the other user makes it a match; a live wink of mine is
     * answered as it is; otherwise a new wink lives WINK_LIFETIME seconds.
     */
    private Object wink(User me, User other) {
        if (other == me || blocked(me.id, other.id)) {
            throw new Failure(400, 105, "Wink not sent");
        }
        // mWinks is in creation order, so the first live wink between the pair decides.
        for (Wink w : mWinks) {
            if (w.isBetween(me.id, other.id) && w.isLive()) {
                // Only a wink back from the recipient makes a match. A repeated wink from the
                // sender returns the same wink and does not extend its expiration.
                if (w.recipient == me) {
                    w.match = true;
                }
                return w;
            }
        }
        // Reached when the pair has no wink at all or only expired ones.
        Wink wink = new Wink();
        wink.id = mNextId++;
        wink.sender = me;
        wink.recipient = other;
        wink.expiration = now() + WINK_LIFETIME;
        mWinks.add(wink);
        return wink;
    }

    private Object postMessage(User me, User other, JsonObject request) {
        if (blocked(me.id, other.id)) {
            throw new Failure(400, 100, "Chat message not sent");
        }
        Message message = new Message();
        message.id = mNextId++;
        // Defaults to 0 when the client sends no deviceMessageId.
        message.deviceMessageId = request.has("deviceMessageId") ? request.get("deviceMessageId").getAsLong() : 0;
        // Gives the same id for the pair in either order: users 3 and 12 give 3 × 1000000 + 12 =
        // 3000012.
        message.conversationId = Math.min(me.id, other.id) * 1000000 + Math.max(me.id, other.id);
        message.content = text(request, "message");
        message.timestamp = now();
        message.senderId = me.id;
        message.recipientId = other.id;
        mMessages.add(message);
        // Marks every wink between the pair, expired ones included.
        for (Wink w : mWinks) {
            if (w.isBetween(me.id, other.id)) {
                w.chatStarted = true;
            }
        }
        return message;
    }

    interface MessageFilter {
        boolean accept(Message message);
    }

    /**
     * MessagesDTO: the messages that pass the filter and the other users they involve.
     */
    private JsonObject messages(User me, MessageFilter filter) {
        List<Message> messages = new ArrayList<>();
        // Keyed by the other user's id, so each user appears once, in the order of their first
        // message.
        Map<Long, User> users = new LinkedHashMap<>();
        for (Message m : mMessages) {
            if (filter.accept(m)) {
                messages.add(m);
                long otherId = m.senderId == me.id ? m.recipientId : m.senderId;
                users.put(otherId, mUsers.get(otherId));
            }
        }
        JsonObject dto = new JsonObject();
        dto.add("messages", mGson.toJsonTree(messages));
        dto.add("users", mGson.toJsonTree(users.values()));
        return dto;
    }

    /**
     * Marks the caller's received messages delivered and, when asked, read.
     */
    private Object updateMessages(User me, JsonObject request) {
        Set<Long> updated = new HashSet<>();
        // The "messages" array and each element's "id" are required; if either is missing, the
        // request fails with 400.
        for (JsonElement element : request.getAsJsonArray("messages")) {
            JsonObject sent = element.getAsJsonObject();
            for (Message m : mMessages) {
                // Only messages the caller received are changed. Ids of other messages are skipped
                // and are missing from the reply.
                if (m.id == sent.get("id").getAsLong() && m.recipientId == me.id) {
                    if (sent.has("delivered") && sent.get("delivered").getAsBoolean() && !m.delivered) {
                        m.delivered = true;
                        m.receivedTimestamp = now();
                    }
                    // Read implies delivered. An earlier receivedTimestamp is kept, and it is
                    // filled here only when read comes before delivered.
                    if (sent.has("read") && sent.get("read").getAsBoolean() && !m.read) {
                        m.read = true;
                        m.delivered = true;
                        m.viewedTimestamp = now();
                        m.receivedTimestamp = m.receivedTimestamp == 0 ? now() : m.receivedTimestamp;
                    }
                    updated.add(m.id);
                }
            }
        }
        // Answers with the updated messages in the same messages-and-users shape as the fetch
        // calls.
        return messages(me, m -> updated.contains(m.id));
    }

    private Object conversations(User me) {
        Map<Long, Conversation> conversations = new LinkedHashMap<>();
        for (Message m : mMessages) {
            if (m.senderId == me.id || m.recipientId == me.id) {
                long otherId = m.senderId == me.id ? m.recipientId : m.senderId;
                Conversation c = conversations.get(otherId);
                if (c == null) {
                    c = new Conversation();
                    c.conversationId = m.conversationId;
                    c.user = mUsers.get(otherId);
                    conversations.put(otherId, c);
                }
                // Becomes true once any message to the caller in this conversation is undelivered,
                // and stays true.
                c.messagesInQueue |= m.recipientId == me.id && !m.delivered;
            }
        }
        return conversations.values();
    }

    private Object block(User me, User other) {
        // The key has one direction, but blocked() checks both orders.
        mBlocks.add(me.id + ":" + other.id);
        // Deletes winks and messages in both directions, so both users lose the history.
        mWinks.removeIf(w -> w.isBetween(me.id, other.id));
        mMessages.removeIf(m -> m.isBetween(me.id, other.id));
        return other;
    }

    /**
     * Stores the parts TopUserPicture and BottomUserPicture and serves them back at /Picture/<name>.
     */
    private Object postPictures(User me, byte[] body, HttpExchange exchange) {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        // A missing Content-Type becomes the text "null", which holds no boundary, so the request
        // fails with 400.
        Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(String.valueOf(contentType));
        if (!boundary.find()) {
            throw new Failure(400, 110, "Picture request invalid");
        }
        // Picture URLs are built from the client's Host header, so they point at the address the
        // client used.
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/Picture/";
        int stored = 0;
        for (Map.Entry<String, byte[]> part : multipartFiles(body, boundary.group(1)).entrySet()) {
            // Gives each upload a fresh name such as "3-TopUserPicture-15.jpg", which the picture
            // path accepts. An earlier picture stays stored under its own name.
            String name = me.id + "-" + part.getKey() + "-" + (mNextId++) + ".jpg";
            mPictures.put(name, part.getValue());
            if (part.getKey().equals("TopUserPicture")) {
                me.topPicture = base + name;
                stored++;
            } else if (part.getKey().equals("BottomUserPicture")) {
                me.bottomPicture = base + name;
                stored++;
            }
        }
        // Succeeds when at least one of the two named parts arrived.
        if (stored == 0) {
            throw new Failure(400, 111, "Picture image not found");
        }
        return me;
    }

    /**
     * The file parts of a multipart/form-data body by their part names.
     */
    static Map<String, byte[]> multipartFiles(byte[] body, String boundary) {
        Map<String, byte[]> files = new HashMap<>();
        // ISO-8859-1 maps each byte to one character, so offsets in the header text equal offsets
        // in the body.
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            // The +2 skips the CRLF after the delimiter.
            int headersStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, headersStart);
            // The closing "--boundary--" has no delimiter after it, so the loop ends there.
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, Math.max(0, headersEnd - headersStart), StandardCharsets.ISO_8859_1);
            // Only file parts, whose name is followed by filename, are kept; plain form fields are
            // skipped.
            Matcher name = Pattern.compile("name=\"([^\"]*)\"; filename=").matcher(headers);
            if (headersEnd > 0 && headersEnd < next && name.find()) {
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                // The content runs from after the blank line to just before the CRLF ahead of the
                // next delimiter. With headersEnd 100 and next 1206, that is bytes 104 through
                // 1203, 1100 bytes. A repeated part name keeps the later part.
                content.write(body, headersEnd + 4, next - 2 - (headersEnd + 4));
                files.put(name.group(1), content.toByteArray());
            }
            start = next;
        }
        return files;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
