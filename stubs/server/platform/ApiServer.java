package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the event platform's API server, which can't be had here. It serves the data file
 * it is given on this machine's loopback address: it checks logins against the file's accounts,
 * hands out and refreshes tokens, and serves the event's content. What users send (posts,
 * comments, likes, votes, feedback answers, direct messages) it keeps while it runs.
 *
 * Data file: {"accounts": [{"username", "password", "user": {"id", ...}}],
 *             "content": {"version", "tables": {"table": [row, ...]}}, "messages": [...],
 *             "polls": [{"id", "session_id", "question", "status", "multiple", "answers"}],
 *             "inbox": [{"id", "title", "description", "sent_time"}],
 *             "game": {"sections": [{"key", "title", "type", "actions": [{"key", "title", "points", "goal"}]}],
 *                      "players": [{"attendee_id", "name", "score"}]}}
 * "{server}" in the content's texts stands for this server's address; /tiles/NAME.zip serves a
 * zip of map tiles (NAME/Z/X/Y.png, zoom 0 and 1); /documents/NAME.pdf a one-page PDF titled NAME.
 *
 * Run alone: java ... platform.ApiServer DATA_FILE [PORT]
 */
public class ApiServer {

    private static final Pattern MULTIPART_FIELD =
            Pattern.compile("name=\"([^\"]+)\"\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n(.*?)\\r\\n--", Pattern.DOTALL);

    private final JsonObject data;
    private final HttpServer server;
    /** Access token to the account it was given to; refresh token to its access token. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** The pictures uploaded, by their ids. */
    private final Map<String, byte[]> pictures = new HashMap<>();
    /** The messages of each session's live stream, in the order they came. */
    private final Map<String, JsonArray> streams = new HashMap<>();
    /** The direct messages between users, in the order they came. */
    private final JsonArray directMessages = new JsonArray();
    /** Each user's feedback answers: "item_type:serial:feedback_set" to the value. */
    private final Map<String, Map<String, String>> feedback = new HashMap<>();
    /** Each user's votes: poll id to the ids of the answers chosen. */
    private final Map<String, Map<String, JsonArray>> votes = new HashMap<>();
    /** Each user's answers of each survey sent. */
    private final Map<String, Map<String, JsonObject>> surveyAnswers = new HashMap<>();
    /** Each user's count of each game action: user id to action key to count. */
    private final Map<String, Map<String, Integer>> actionCounts = new HashMap<>();

    /** Each user's favorites: "type:serial" to its code. */
    private final Map<String, Map<String, Integer>> favorites = new HashMap<>();

    public ApiServer(File dataFile, int port) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/live/authenticate/", this::authenticate);
        server.createContext("/v1/content/download/", this::content);
        server.createContext("/v1/psn/messages/", this::messages);
        server.createContext("/v1/psn/message_detail/", this::messageDetail);
        server.createContext("/v1/psn/message_like/", this::messageLike);
        server.createContext("/v1/polls/sessions/", this::pollSessions);
        server.createContext("/v1/polls/list/", this::polls);
        server.createContext("/v1/polls/vote/", this::vote);
        server.createContext("/v1/feedback/send/", this::feedback);
        server.createContext("/v1/dm/send/", this::sendDirectMessages);
        server.createContext("/v1/dm/list/", this::directMessages);
        server.createContext("/v1/stream/send/", this::sendStreamMessages);
        server.createContext("/v1/stream/list/", this::streamMessages);
        server.createContext("/v1/favorites/sync/", this::favorites);
        server.createContext("/v1/pictures/", this::pictures);
        server.createContext("/v1/profile/pictures/", this::profilePictures);
        server.createContext("/v1/account/create/", this::createAccount);
        server.createContext("/v1/inbox/messages/", this::inbox);
        server.createContext("/v1/events/list/", this::events);
        server.createContext("/v1/sponsorship/list/", this::sponsorships);
        server.createContext("/banners/", this::banner);
        server.createContext("/v1/surveys/list/", this::surveys);
        server.createContext("/v1/surveys/submit/", this::submitSurvey);
        server.createContext("/tiles/", this::tiles);
        server.createContext("/documents/", this::documents);
        server.createContext("/v1/action/add_actions/", this::addActions);
        server.createContext("/v1/action/leaderboard/", this::leaderboard);
        server.createContext("/v1/action/get_sections/", this::gameSections);
        server.createContext("/v1/action/get_rank/", this::rank);
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        server.start();
        System.out.println("API server at " + server.getBaseUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Ends an access token's validity, as the platform does when a token expires. */
    public synchronized void revoke(String accessToken) {
        sessions.remove(accessToken);
    }

    /** A login with username and password, or a refresh with {"token", "refresh"}. */
    private void authenticate(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        JsonObject account = null;
        synchronized (this) {
            if (form.containsKey("refresh")) {
                String oldToken = refreshTokens.remove(form.get("refresh"));
                if (oldToken != null && oldToken.equals(form.get("token"))) {
                    account = sessions.remove(oldToken);
                }
            } else {
                for (JsonElement element : data.getAsJsonArray("accounts")) {
                    JsonObject candidate = element.getAsJsonObject();
                    if (candidate.get("username").getAsString().equals(form.get("username"))
                            && candidate.get("password").getAsString().equals(form.get("password"))) {
                        account = candidate;
                    }
                }
            }
            if (account == null) {
                send(exchange, 401, error("invalid credentials"));
                return;
            }
            String token = UUID.randomUUID().toString();
            String refresh = UUID.randomUUID().toString();
            sessions.put(token, account);
            refreshTokens.put(refresh, token);
            JsonObject session = new JsonObject();
            session.addProperty("token", token);
            session.addProperty("refresh", refresh);
            session.addProperty("expires_in", 3600);
            session.add("user", account.get("user"));
            send(exchange, 200, session);
        }
    }

    /** The event's content; only its version when the app already has that version. */
    private void content(HttpExchange exchange) throws IOException {
        JsonObject content = data.getAsJsonObject("content");
        String version = content.get("version").getAsString();
        JsonObject reply = new JsonObject();
        reply.addProperty("version", version);
        if (!version.equals(readQuery(exchange).get("version"))) {
            reply.add("tables", JsonParser.parseString(content.get("tables").toString().replace("{server}", getBaseUrl())));
        }
        send(exchange, 200, reply);
    }

    /**
     * The posts of the social network, to users who are logged in, oldest first: GET lists them,
     * those with any of the "hashtags" and those after "since_message_uuid"; POST {"messages": [...]}
     * adds the user's posts, or comments to the post of their parent_uuid (409 for a uuid it has).
     */
    private void messages(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonArray messages = data.getAsJsonArray("messages");
        JsonArray reply = new JsonArray();
        synchronized (this) {
            if ("POST".equals(exchange.getRequestMethod())) {
                JsonObject body = readJson(exchange).getAsJsonObject();
                for (JsonElement element : body.getAsJsonArray("messages")) {
                    JsonObject post = element.getAsJsonObject();
                    if (findMessage(post.get("uuid").getAsString()) != null) {
                        send(exchange, 409, error("message exists"));
                        return;
                    }
                    JsonObject user = account.getAsJsonObject("user");
                    post.add("sender_id", user.get("id"));
                    post.addProperty("visible", 1);
                    post.addProperty("anonymous", 0);
                    post.addProperty("status", "posted");
                    JsonObject parent = post.has("parent_uuid") ? findMessage(post.get("parent_uuid").getAsString()) : null;
                    if (parent != null) {
                        JsonArray comments = parent.has("comments") && parent.get("comments").isJsonArray()
                                ? parent.getAsJsonArray("comments") : new JsonArray();
                        comments.add(post);
                        parent.add("comments", comments);
                    } else {
                        post.addProperty("likes", 0);
                        messages.add(post);
                    }
                    reply.add(post);
                }
            } else {
                Map<String, String> query = readQuery(exchange);
                String hashtags = query.getOrDefault("hashtags", "");
                String since = query.get("since_message_uuid");
                boolean after = since == null;
                for (JsonElement element : messages) {
                    JsonObject post = element.getAsJsonObject();
                    if (after && (hashtags.isEmpty() || hasAnyTag(post, hashtags))) {
                        reply.add(post);
                    }
                    after |= post.get("uuid").getAsString().equals(since);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("messages", reply);
        send(exchange, 200, result);
    }

    private static boolean hasAnyTag(JsonObject post, String hashtags) {
        if (!post.has("hashtags")) {
            return false;
        }
        for (JsonElement tag : post.getAsJsonArray("hashtags")) {
            for (String wanted : hashtags.split(",")) {
                if (tag.getAsString().equalsIgnoreCase(wanted.trim().replace("#", ""))) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject findMessage(String uuid) {
        for (JsonElement element : data.getAsJsonArray("messages")) {
            if (element.getAsJsonObject().get("uuid").getAsString().equals(uuid)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** GET /uuid: one post; DELETE with the uuid as the body: the user's own post is deleted. */
    private void messageDetail(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        String uuid;
        if ("DELETE".equals(exchange.getRequestMethod())) {
            try (InputStream in = exchange.getRequestBody()) {
                uuid = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            }
        } else {
            uuid = exchange.getRequestURI().getPath().replaceFirst(".*/message_detail/", "").replace("/", "");
        }
        synchronized (this) {
            JsonObject post = findMessage(uuid);
            if (post == null) {
                send(exchange, 404, error("no message " + uuid));
                return;
            }
            if ("DELETE".equals(exchange.getRequestMethod())) {
                if (!post.get("sender_id").equals(account.getAsJsonObject("user").get("id"))) {
                    send(exchange, 403, error("not the sender"));
                    return;
                }
                data.getAsJsonArray("messages").remove(post);
            }
            JsonObject reply = new JsonObject();
            JsonArray messages = new JsonArray();
            messages.add(post);
            reply.add("messages", messages);
            send(exchange, 200, reply);
        }
    }

    /** /uuid/likes/: POST likes the post as the user, DELETE takes the like back. */
    private void messageLike(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        String uuid = exchange.getRequestURI().getPath().replaceFirst(".*/message_like/", "").replaceFirst("/likes/?$", "");
        JsonObject user = account.getAsJsonObject("user");
        synchronized (this) {
            JsonObject post = findMessage(uuid);
            if (post == null) {
                send(exchange, 404, error("no message " + uuid));
                return;
            }
            JsonArray likes = new JsonArray();
            if (post.has("likes") && post.get("likes").isJsonArray()) {
                for (JsonElement like : post.getAsJsonArray("likes")) {
                    if (!like.getAsJsonObject().get("attendee_id").equals(user.get("id"))) {
                        likes.add(like);
                    }
                }
            }
            if (!"DELETE".equals(exchange.getRequestMethod())) {
                JsonObject like = new JsonObject();
                like.add("name", user.get("name"));
                like.add("attendee_id", user.get("id"));
                likes.add(like);
            }
            post.add("likes", likes);
            send(exchange, 200, post);
        }
    }

    /** When the tiles were made: they never change while the server runs. */
    private final long tilesModified = System.currentTimeMillis() / 1000 * 1000;

    /** A zip of map tiles, made for the name asked; 304 to a client whose copy is as new. */
    private void tiles(HttpExchange exchange) throws IOException {
        String file = exchange.getRequestURI().getPath().substring("/tiles/".length());
        String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (since != null && java.time.ZonedDateTime.parse(since, java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME)
                .toInstant().toEpochMilli() >= tilesModified) {
            exchange.sendResponseHeaders(304, -1);
            exchange.close();
            return;
        }
        String name = file.endsWith(".zip") ? file.substring(0, file.length() - 4) : file;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int zoom = 0; zoom <= 1; zoom++) {
                for (int x = 0; x < 1 << zoom; x++) {
                    for (int y = 0; y < 1 << zoom; y++) {
                        BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
                        java.awt.Graphics2D g = tile.createGraphics();
                        g.setColor(new java.awt.Color(0x90CAF9 + 0x101010 * (x + y)));
                        g.fillRect(0, 0, 256, 256);
                        g.dispose();
                        zip.putNextEntry(new java.util.zip.ZipEntry(name + "/" + zoom + "/" + x + "/" + y + ".png"));
                        ImageIO.write(tile, "png", zip);
                        zip.closeEntry();
                    }
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.getResponseHeaders().set("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                .format(java.time.Instant.ofEpochMilli(tilesModified).atZone(java.time.ZoneOffset.UTC)));
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    /** The game's action of the key, or null. */
    private JsonObject gameAction(String key) {
        for (JsonElement section : data.getAsJsonObject("game").getAsJsonArray("sections")) {
            JsonArray actions = section.getAsJsonObject().getAsJsonArray("actions");
            for (int i = 0; actions != null && i < actions.size(); i++) {
                if (actions.get(i).getAsJsonObject().get("key").getAsString().equalsIgnoreCase(key)) {
                    return actions.get(i).getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The players, best first, with their ranks: the data file's, the user's score in its place. */
    private synchronized List<JsonObject> ranking() {
        List<JsonObject> players = new ArrayList<>();
        for (JsonElement element : data.getAsJsonObject("game").getAsJsonArray("players")) {
            JsonObject player = element.getAsJsonObject().deepCopy();
            Map<String, Integer> counts = actionCounts.get(player.get("attendee_id").getAsString());
            if (counts != null) {
                int score = player.get("score").getAsInt();
                for (Map.Entry<String, Integer> count : counts.entrySet()) {
                    score += gameAction(count.getKey()).get("points").getAsInt() * count.getValue();
                }
                player.addProperty("score", score);
            }
            players.add(player);
        }
        players.sort((a, b) -> b.get("score").getAsInt() - a.get("score").getAsInt());
        for (int i = 0; i < players.size(); i++) {
            players.get(i).addProperty("rank", i + 1);
        }
        return players;
    }

    /** The user's rank, score and the count of players. */
    private JsonObject rankOf(JsonObject account) {
        JsonObject rank = new JsonObject();
        List<JsonObject> players = ranking();
        rank.addProperty("players", players.size());
        for (JsonObject player : players) {
            if (player.get("attendee_id").equals(account.getAsJsonObject("user").get("id"))) {
                rank.addProperty("rank", player.get("rank").getAsInt());
                rank.addProperty("score", player.get("score").getAsInt());
            }
        }
        return rank;
    }

    /**
     * The user's game actions, {"actions": "[{key, data, timestamp}]"}: each known action counts up
     * to its goal and scores its points; the answer tells each one's points and the user's rank.
     */
    private void addActions(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonArray requests = new JsonArray();
        synchronized (this) {
            Map<String, Integer> counts = actionCounts.computeIfAbsent(
                    account.getAsJsonObject("user").get("id").getAsString(), user -> new HashMap<>());
            for (JsonElement element : JsonParser.parseString(readForm(exchange).get("actions")).getAsJsonArray()) {
                String key = element.getAsJsonObject().get("key").getAsString();
                JsonObject action = gameAction(key);
                JsonObject request = new JsonObject();
                int count = counts.getOrDefault(key, 0);
                if (action == null) {
                    request.addProperty("error", "unknown action " + key);
                } else if (action.has("goal") && count >= action.get("goal").getAsInt()) {
                    request.addProperty("error", "goal reached");
                } else {
                    counts.put(key, count + 1);
                    request.addProperty("info", "+" + action.get("points").getAsInt() + " points");
                }
                requests.add(request);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("request", requests);
        reply.add("rank", rankOf(account));
        send(exchange, 200, reply);
    }

    /** The players, best first; their names with show_names=1. */
    private void leaderboard(HttpExchange exchange) throws IOException {
        if (authorized(exchange) == null) {
            return;
        }
        boolean names = "1".equals(readQuery(exchange).get("show_names"));
        JsonArray reply = new JsonArray();
        for (JsonObject player : ranking()) {
            if (!names) {
                player.remove("name");
            }
            reply.add(player);
        }
        send(exchange, 200, reply);
    }

    /** The game's sections, each action with the user's count of it. */
    private void gameSections(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonArray sections = data.getAsJsonObject("game").getAsJsonArray("sections").deepCopy();
        synchronized (this) {
            Map<String, Integer> counts = actionCounts.getOrDefault(
                    account.getAsJsonObject("user").get("id").getAsString(), new HashMap<>());
            for (JsonElement section : sections) {
                JsonArray actions = section.getAsJsonObject().getAsJsonArray("actions");
                for (int i = 0; actions != null && i < actions.size(); i++) {
                    JsonObject action = actions.get(i).getAsJsonObject();
                    action.addProperty("count", counts.getOrDefault(action.get("key").getAsString(), 0));
                }
            }
        }
        send(exchange, 200, sections);
    }

    /** The user's rank and score among the players. */
    private void rank(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account != null) {
            send(exchange, 200, rankOf(account));
        }
    }

    /** A one-page PDF that shows the document's name. */
    private void documents(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/documents/".length()).replace(".pdf", "");
        String text = "BT /F1 24 Tf 72 720 Td (" + name.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        byte[] bytes = pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The event's messages to the attendees, for the inbox. */
    private void inbox(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("messages", data.getAsJsonArray("inbox"));
        send(exchange, 200, reply);
    }

    /** The events of the multi-event app, and whether it lists public events. */
    private void events(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("events", data.getAsJsonArray("events"));
        reply.add("public_events", data.get("public_events"));
        send(exchange, 200, reply);
    }

    /** The event's sponsorships, their images on this server. */
    private void sponsorships(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        reply.add("sponsorships", JsonParser.parseString(data.getAsJsonArray("sponsorships").toString()
                .replace("{server}", getBaseUrl())));
        send(exchange, 200, reply);
    }

    /** A sponsor's banner, /banners/NAME/WIDTHxHEIGHT.png: a plain grey image of that size. */
    private void banner(HttpExchange exchange) throws IOException {
        String[] size = exchange.getRequestURI().getPath().replaceFirst(".*/", "").replace(".png", "").split("x");
        BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(java.awt.Color.LIGHT_GRAY);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.size());
        try (OutputStream out = exchange.getResponseBody()) {
            bytes.writeTo(out);
        }
    }

    /** The surveys of the object ("obj_types" and "id"), each "submitted" when the user has sent it. */
    private void surveys(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        Map<String, String> query = readQuery(exchange);
        JsonArray surveys = new JsonArray();
        synchronized (this) {
            Map<String, JsonObject> sent = surveyAnswers.getOrDefault(account.get("username").getAsString(), Map.of());
            for (JsonElement element : data.getAsJsonArray("surveys")) {
                JsonObject survey = element.getAsJsonObject();
                if (survey.get("obj_type").getAsString().equals(query.get("obj_types"))
                        && survey.get("obj_id").getAsString().equals(query.get("id"))) {
                    JsonObject reply = survey.deepCopy();
                    reply.addProperty("submitted", sent.containsKey(survey.get("id").getAsString()));
                    surveys.add(reply);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("surveys", surveys);
        send(exchange, 200, reply);
    }

    /** Keeps the user's "answers" of the survey ("survey_id"): an answer to each of its questions, once. */
    private void submitSurvey(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonObject body = readJson(exchange).getAsJsonObject();
        String surveyId = body.get("survey_id").getAsString();
        JsonObject answers = body.getAsJsonObject("answers");
        synchronized (this) {
            Map<String, JsonObject> sent = surveyAnswers.computeIfAbsent(account.get("username").getAsString(), user -> new HashMap<>());
            for (JsonElement element : data.getAsJsonArray("surveys")) {
                JsonObject survey = element.getAsJsonObject();
                if (!survey.get("id").getAsString().equals(surveyId)) {
                    continue;
                }
                for (JsonElement question : survey.getAsJsonArray("questions")) {
                    JsonObject asked = question.getAsJsonObject();
                    JsonElement answer = answers.get(asked.get("id").getAsString());
                    if (answer == null || !asked.getAsJsonArray("options").contains(answer)) {
                        send(exchange, 400, error("no answer to " + asked.get("id").getAsString()));
                        return;
                    }
                }
                if (sent.containsKey(surveyId)) {
                    send(exchange, 409, error("survey " + surveyId + " already sent"));
                    return;
                }
                sent.put(surveyId, answers);
                send(exchange, 200, new JsonObject());
                return;
            }
        }
        send(exchange, 404, error("no survey " + surveyId));
    }

    /** The sessions that have polls of the "status" (open or closed). */
    private void pollSessions(HttpExchange exchange) throws IOException {
        if (authorized(exchange) == null) {
            return;
        }
        String status = readQuery(exchange).getOrDefault("status", "open");
        JsonArray sessions = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("polls")) {
            JsonObject poll = element.getAsJsonObject();
            if (poll.get("status").getAsString().equals(status) && !sessions.contains(poll.get("session_id"))) {
                sessions.add(poll.get("session_id"));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("sessions", sessions);
        send(exchange, 200, reply);
    }

    /** The polls of the "session_id", each with the user's "vote" when there is one. */
    private void polls(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        String session = readQuery(exchange).get("session_id");
        JsonArray polls = new JsonArray();
        synchronized (this) {
            Map<String, JsonArray> mine = votes.getOrDefault(account.get("username").getAsString(), new HashMap<>());
            for (JsonElement element : data.getAsJsonArray("polls")) {
                JsonObject poll = element.getAsJsonObject().deepCopy();
                if (poll.get("session_id").getAsString().equals(session)) {
                    if (mine.containsKey(poll.get("id").getAsString())) {
                        poll.add("vote", mine.get(poll.get("id").getAsString()));
                    }
                    polls.add(poll);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("polls", polls);
        send(exchange, 200, reply);
    }

    /** {"session_id", "poll_id", "answers"}: one vote a user on an open poll (409 for a second or a closed poll). */
    private void vote(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonObject body = readJson(exchange).getAsJsonObject();
        String pollId = body.get("poll_id").getAsString();
        synchronized (this) {
            Map<String, JsonArray> mine = votes.computeIfAbsent(account.get("username").getAsString(), user -> new HashMap<>());
            for (JsonElement element : data.getAsJsonArray("polls")) {
                JsonObject poll = element.getAsJsonObject();
                if (!poll.get("id").getAsString().equals(pollId)) {
                    continue;
                }
                if (!"open".equals(poll.get("status").getAsString()) || mine.containsKey(pollId)) {
                    send(exchange, 409, error("no vote on poll " + pollId));
                    return;
                }
                JsonArray answers = body.getAsJsonArray("answers");
                for (JsonElement answer : poll.getAsJsonArray("answers")) {
                    JsonObject choice = answer.getAsJsonObject();
                    if (answers.contains(choice.get("id"))) {
                        choice.addProperty("votes", choice.get("votes").getAsInt() + 1);
                    }
                }
                mine.put(pollId, answers);
                send(exchange, 200, poll);
                return;
            }
        }
        send(exchange, 404, error("no poll " + pollId));
    }

    /** The user's feedback answers, a JSON array of {item_type, serial, feedback_set, value}; the reply counts those kept. */
    private void feedback(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonArray answers = readJson(exchange).getAsJsonArray();
        JsonObject reply = new JsonObject();
        synchronized (this) {
            Map<String, String> mine = feedback.computeIfAbsent(account.get("username").getAsString(), user -> new HashMap<>());
            for (JsonElement element : answers) {
                JsonObject answer = element.getAsJsonObject();
                mine.put(answer.get("item_type").getAsString() + ":" + answer.get("serial").getAsString() + ":"
                        + answer.get("feedback_set").getAsString(), answer.has("value") ? answer.get("value").getAsString() : null);
            }
            reply.addProperty("answers", mine.size());
        }
        send(exchange, 200, reply);
    }

    /** {"messages": [{uuid, recipient_id, message, timestamp}]} from the user; a uuid it has is kept once. */
    private void sendDirectMessages(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonObject body = readJson(exchange).getAsJsonObject();
        synchronized (this) {
            for (JsonElement element : body.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                boolean known = false;
                for (JsonElement kept : directMessages) {
                    known |= kept.getAsJsonObject().get("uuid").equals(message.get("uuid"));
                }
                if (!known) {
                    message.add("sender_id", account.getAsJsonObject("user").get("id"));
                    directMessages.add(message);
                }
            }
        }
        send(exchange, 200, new JsonObject());
    }

    /** The direct messages that the user sent or got. */
    private void directMessages(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonElement me = account.getAsJsonObject("user").get("id");
        JsonArray mine = new JsonArray();
        synchronized (this) {
            for (JsonElement element : directMessages) {
                JsonObject message = element.getAsJsonObject();
                if (message.get("sender_id").equals(me) || message.get("recipient_id").equals(me)) {
                    mine.add(message);
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("messages", mine);
        send(exchange, 200, reply);
    }

    /** {"session_id", "messages": [{uuid, kind, parent_uuid, message, anonymous, timestamp}]}: an anonymous one keeps no sender. */
    private void sendStreamMessages(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        JsonObject body = readJson(exchange).getAsJsonObject();
        synchronized (this) {
            JsonArray stream = streams.computeIfAbsent(body.get("session_id").getAsString(), session -> new JsonArray());
            for (JsonElement element : body.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                if (!message.get("anonymous").getAsBoolean()) {
                    message.add("sender_id", account.getAsJsonObject("user").get("id"));
                }
                stream.add(message);
            }
        }
        send(exchange, 200, new JsonObject());
    }

    /** The messages of the "session_id"'s live stream. */
    private void streamMessages(HttpExchange exchange) throws IOException {
        if (authorized(exchange) == null) {
            return;
        }
        JsonObject reply = new JsonObject();
        synchronized (this) {
            reply.add("messages", streams.getOrDefault(readQuery(exchange).get("session_id"), new JsonArray()).deepCopy());
        }
        send(exchange, 200, reply);
    }

    /**
     * The user's favorite changes, a JSON array of {type, serial, code} (code 0 ends a favorite);
     * the reply holds all of the user's favorites.
     */
    private void favorites(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonArray reply = new JsonArray();
        synchronized (this) {
            Map<String, Integer> own = favorites.computeIfAbsent(account.get("username").getAsString(), user -> new HashMap<>());
            if (!body.isBlank()) {
                for (JsonElement element : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject change = element.getAsJsonObject();
                    String key = change.get("type").getAsString() + ":" + change.get("serial").getAsLong();
                    if (change.get("code").getAsInt() == 0) {
                        own.remove(key);
                    } else {
                        own.put(key, change.get("code").getAsInt());
                    }
                }
            }
            for (Map.Entry<String, Integer> favorite : own.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("type", favorite.getKey().split(":")[0]);
                item.addProperty("serial", Long.parseLong(favorite.getKey().split(":")[1]));
                item.addProperty("code", favorite.getValue());
                reply.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("favorites", reply);
        send(exchange, 200, result);
    }

    /**
     * An upload (POST .../upload/ with the image as body and its id in X-Picture-Id) answers with
     * the picture and its big version, each with its address and size; GET .../ID gives it back.
     */
    private void pictures(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("GET".equals(exchange.getRequestMethod())) {
            byte[] image;
            synchronized (this) {
                image = pictures.get(path.substring(path.lastIndexOf('/') + 1));
            }
            if (image == null) {
                send(exchange, 404, error("no picture"));
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            return;
        }
        if (authorized(exchange) == null) {
            return;
        }
        String id = exchange.getRequestHeaders().getFirst("X-Picture-Id");
        byte[] image;
        try (InputStream in = exchange.getRequestBody()) {
            image = in.readAllBytes();
        }
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image));
        if (id == null || decoded == null) {
            send(exchange, 400, error("no picture"));
            return;
        }
        synchronized (this) {
            pictures.put(id, image);
        }
        JsonObject reply = new JsonObject();
        reply.add("picture", picture(getBaseUrl() + "/v1/pictures/" + id, decoded));
        reply.add("big_picture", picture(getBaseUrl() + "/v1/pictures/" + id + "?size=big", decoded));
        send(exchange, 200, reply);
    }

    private static JsonObject picture(String url, BufferedImage image) {
        JsonObject picture = new JsonObject();
        picture.addProperty("url", url);
        picture.addProperty("width", image.getWidth());
        picture.addProperty("height", image.getHeight());
        return picture;
    }

    /** The addresses of the user's pictures (picture_url, picture_big_url) go into its profile. */
    private void profilePictures(HttpExchange exchange) throws IOException {
        JsonObject account = authorized(exchange);
        if (account == null) {
            return;
        }
        Map<String, String> form = readForm(exchange);
        JsonObject user = account.getAsJsonObject("user");
        synchronized (this) {
            for (String key : new String[]{"picture_url", "picture_big_url"}) {
                if (form.containsKey(key)) {
                    user.addProperty(key, form.get(key));
                }
            }
        }
        send(exchange, 200, user);
    }

    /** A new account of an e-mail address and a password, an attendee; refused for an address that has one. */
    private void createAccount(HttpExchange exchange) throws IOException {
        Map<String, String> form = readForm(exchange);
        String username = form.get("username");
        String password = form.get("password");
        synchronized (this) {
            JsonArray accounts = data.getAsJsonArray("accounts");
            int id = 1;
            for (JsonElement element : accounts) {
                JsonObject account = element.getAsJsonObject();
                if (account.get("username").getAsString().equalsIgnoreCase(String.valueOf(username))) {
                    send(exchange, 409, error("account exists"));
                    return;
                }
                id = Math.max(id, account.getAsJsonObject("user").get("id").getAsInt() + 1);
            }
            if (username == null || username.isBlank() || password == null || password.isEmpty()) {
                send(exchange, 400, error("username and password needed"));
                return;
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", id);
            user.addProperty("name", username);
            user.addProperty("email", username);
            JsonArray roles = new JsonArray();
            roles.add("attendee");
            user.add("roles", roles);
            JsonObject account = new JsonObject();
            account.addProperty("username", username);
            account.addProperty("password", password);
            account.add("user", user);
            accounts.add(account);
            send(exchange, 200, user);
        }
    }

    /** The account that the request's access token belongs to, or null after a 401 is sent. */
    protected synchronized JsonObject authorized(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        JsonObject account = header == null ? null : sessions.get(header.replace("Bearer", "").trim());
        if (account == null) {
            send(exchange, 401, error("not authorized"));
        }
        return account;
    }

    /** The body of the request as JSON. */
    private static JsonElement readJson(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    protected static Map<String, String> readQuery(HttpExchange exchange) {
        return parseForm(exchange.getRequestURI().getRawQuery());
    }

    /** The form, multipart form or JSON object of the body, with the query's parameters. */
    protected static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = readQuery(exchange);
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                form.put(entry.getKey(), entry.getValue().isJsonNull() ? null : entry.getValue().getAsString());
            }
        } else if (type.startsWith("multipart/form-data")) {
            Matcher field = MULTIPART_FIELD.matcher(body);
            while (field.find()) {
                form.put(field.group(1), field.group(2));
            }
        } else {
            form.putAll(parseForm(body));
        }
        return form;
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> form = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int split = pair.indexOf('=');
                String key = split < 0 ? pair : pair.substring(0, split);
                String value = split < 0 ? "" : pair.substring(split + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    protected static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    protected static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
