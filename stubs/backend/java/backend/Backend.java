// Stands in for the app's REST API and socket.io server, for tests and the README's start command.
// Loopback only; state is loaded fresh from backend/seed.json on each start and lives in the instance.
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Backend {

    private static final long HOUR = 3600000L;
    private static final int PAGE_SIZE = 5;
    private static final List<String> KEYS = Arrays.asList("multi_events", "logout_user", "get_settings",
            "update_settings", "delete_closed_slot", "get_user_docs", "create_commnent", "login", "join_community",
            "get_maps", "get_closed_slots", "get_rsvp_form", "get_states");
    private static final List<String> USER_KEYS = Arrays.asList("logout_user", "get_settings", "update_settings",
            "create_commnent", "join_community", "delete_closed_slot", "get_closed_slots");
    private static final String[] SETTING_NAMES = {"newPoll", "newPost", "businessCard", "newPostActivity",
            "pushFromOrganiser", "newMeeting", "newChat", "newProfileView"};

    private final Gson gson = new Gson();
    private HttpServer http;
    private SocketIOServer socketServer;
    private int socketPort;

    private String mainEventId;
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private final Map<String, JsonObject> states = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, Set<String>> communities = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> settings = new HashMap<>();
    private JsonObject settingDefaults;
    private JsonObject maps;
    private final Map<String, JsonArray> closedSlots = new HashMap<>();
    private JsonObject rsvpForms;
    private JsonObject countryStates;
    private final JsonArray comments = new JsonArray();
    private final Map<String, List<JsonObject>> socketEvents = new HashMap<>();
    private String stateStatus = "200";
    private String stateMessage = "";
    private JsonObject update;
    private final Map<String, JsonObject> lastBodies = new HashMap<>();

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend();
        backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 8081);
        System.out.println("Backend stand-in running");
        System.out.println("REST:      " + backend.baseUrl());
        System.out.println("socket.io: " + backend.socketUrl());
    }

    public void start() throws IOException {
        start(0, 0);
    }

    public void start(int httpPort, int socketPort) throws IOException {
        loadSeed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/api/", this::handle);
        http.start();

        if (socketPort == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                socketPort = free.getLocalPort();
            }
        }
        this.socketPort = socketPort;
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        config.getSocketConfig().setReuseAddress(true);
        socketServer = new SocketIOServer(config);
        for (final String name : new String[]{"community", "disconnect_user"}) {
            socketServer.addEventListener(name, Object.class, (client, data, ackRequest) -> record(name, data));
        }
        socketServer.start();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (socketServer != null) {
            socketServer.stop();
            socketServer = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
    }

    public String socketUrl() {
        return "http://127.0.0.1:" + socketPort;
    }

    // ---- accessors for tests ----

    public synchronized List<JsonObject> socketEvents(String name) {
        List<JsonObject> list = socketEvents.get(name);
        return list == null ? new ArrayList<JsonObject>() : new ArrayList<>(list);
    }

    public synchronized JsonArray comments() {
        return comments.deepCopy();
    }

    public synchronized JsonObject settings(String userId, String notificationType) {
        JsonObject stored = settingsFor(userId, notificationType);
        return stored == null ? null : stored.deepCopy();
    }

    public synchronized boolean tokenValid(String token) {
        return token != null && tokens.containsKey(token);
    }

    public synchronized JsonArray closedSlots(String eventId) {
        JsonArray slots = closedSlots.get(eventId);
        return slots == null ? new JsonArray() : slots.deepCopy();
    }

    public synchronized boolean hasCommunity(String userId, String eventId) {
        Set<String> joined = communities.get(userId);
        return joined != null && joined.contains(eventId);
    }

    /** The live state of an event, answered by state_call; tests may change it before the call. */
    public synchronized JsonObject state(String eventId) {
        return states.get(eventId);
    }

    /** The live seed record of an event, listed by multi_events; tests may change it before the call. */
    public synchronized JsonObject event(String eventId) {
        return events.get(eventId);
    }

    /** The live maps of an event, answered by get_maps; tests may change them before the call. */
    public synchronized JsonArray maps(String eventId) {
        return maps.getAsJsonArray(eventId);
    }

    /** The live fields of an RSVP form, answered by get_rsvp_form; tests may change them before the call. */
    public synchronized JsonArray rsvpForm(String formId) {
        return rsvpForms.getAsJsonArray(formId);
    }

    /** The last request body the app posted to a key, or null. */
    public synchronized JsonObject lastBody(String key) {
        return lastBodies.get(key);
    }

    /** A status other than "200" makes state_call answer that status and message without data. */
    public synchronized void setStateStatus(String status, String message) {
        stateStatus = status;
        stateMessage = message;
    }

    /** Makes state_call announce an app update: flag "1" optional, "2" required; null stops it. */
    public synchronized void setUpdate(String flag, String title, String link, String buttonTitle) {
        update = flag == null ? null : new JsonObject();
        if (update != null) {
            update.addProperty("flag", flag);
            update.addProperty("title", title);
            update.addProperty("link", link);
            update.addProperty("buttonTitle", buttonTitle);
        }
    }

    // ---- seed ----

    private void loadSeed() throws IOException {
        JsonObject seed;
        try (Reader reader = new InputStreamReader(Backend.class.getResourceAsStream("/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(reader).getAsJsonObject();
        }
        long now = System.currentTimeMillis();
        mainEventId = seed.get("mainEventId").getAsString();
        JsonObject defaults = seed.getAsJsonObject("eventDefaults");
        JsonObject otherState = seed.getAsJsonObject("otherEventState");
        for (JsonElement element : seed.getAsJsonArray("events")) {
            JsonObject seedEvent = element.getAsJsonObject();
            JsonObject event = defaults.deepCopy();
            for (Map.Entry<String, JsonElement> entry : seedEvent.entrySet()) {
                event.add(entry.getKey(), entry.getValue().deepCopy());
            }
            event.addProperty("startTimeMilli", String.valueOf(now + offset(event, "startOffsetHours")));
            event.addProperty("endTimeMilli", String.valueOf(now + offset(event, "endOffsetHours")));
            event.remove("startOffsetHours");
            event.remove("endOffsetHours");
            JsonObject state = event.has("state") ? event.remove("state").getAsJsonObject() : new JsonObject();
            if (!event.get("id").getAsString().equals(mainEventId)) {
                JsonObject merged = otherState.deepCopy();
                for (Map.Entry<String, JsonElement> entry : state.entrySet()) {
                    merged.add(entry.getKey(), entry.getValue());
                }
                state = merged;
            }
            if (!state.has("eventSetting")) {
                state.add("eventSetting", new JsonObject());
            }
            JsonObject setting = state.getAsJsonObject("eventSetting");
            putIfAbsent(setting, "name", str(event, "name"));
            putIfAbsent(setting, "appColor", str(event, "appColor"));
            putIfAbsent(setting, "timezoneName", str(event, "timezone"));
            putIfAbsent(setting, "endTimeMilli", str(event, "endTimeMilli"));
            putIfAbsent(state, "stateTimeStamp", String.valueOf(now));
            events.put(str(event, "id"), event);
            states.put(str(event, "id"), state);
        }
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            users.add(user);
            Set<String> joined = new HashSet<>();
            for (JsonElement id : user.getAsJsonArray("communities")) {
                joined.add(id.getAsString());
            }
            communities.put(str(user.getAsJsonObject("user"), "_id"), joined);
        }
        settingDefaults = seed.getAsJsonObject("notificationSettings");
        maps = seed.getAsJsonObject("maps");
        for (Map.Entry<String, JsonElement> entry : seed.getAsJsonObject("closedSlots").entrySet()) {
            JsonArray slots = new JsonArray();
            for (JsonElement element : entry.getValue().getAsJsonArray()) {
                JsonObject seedSlot = element.getAsJsonObject();
                JsonObject slot = new JsonObject();
                slot.addProperty("_id", str(seedSlot, "_id"));
                slot.addProperty("meetingStartTimeMilli", String.valueOf(now + offset(seedSlot, "startOffsetHours")));
                slot.addProperty("meetingEndTimeMilli", String.valueOf(now + offset(seedSlot, "endOffsetHours")));
                slots.add(slot);
            }
            closedSlots.put(entry.getKey(), slots);
        }
        rsvpForms = seed.getAsJsonObject("rsvpForms");
        countryStates = seed.getAsJsonObject("countryStates");
    }

    private static long offset(JsonObject object, String key) {
        return (long) (object.get(key).getAsDouble() * HOUR);
    }

    private static void putIfAbsent(JsonObject object, String key, String value) {
        if (!object.has(key)) {
            object.addProperty(key, value);
        }
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/api/".length());
        JsonObject body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            body = new JsonParser().parse(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            body = new JsonObject();
        }
        JsonObject reply;
        synchronized (this) {
            lastBodies.put(key, body);
            reply = key.equals("state_call") ? stateCall(body) : call(key, body);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject stateCall(JsonObject body) {
        JsonObject reply = new JsonObject();
        JsonObject event = events.get(str(body, "event_id"));
        if (event == null) {
            reply.addProperty("status", "404");
            reply.addProperty("message", "Event not found");
        } else if (!str(event, "eventKey").equals(str(body, "api_key"))) {
            reply.addProperty("status", "401");
            reply.addProperty("message", "Invalid api key");
        } else if (!"200".equals(stateStatus)) {
            reply.addProperty("status", stateStatus);
            reply.addProperty("message", stateMessage);
        } else {
            reply.addProperty("status", "200");
            reply.addProperty("message", "State of " + str(event, "name"));
            reply.add("data", states.get(str(event, "id")).deepCopy());
            if (update != null) {
                for (String name : update.keySet()) reply.add(name, update.get(name));
            }
        }
        return reply;
    }

    private JsonObject call(String key, JsonObject body) {
        if (!KEYS.contains(key)) {
            return answer(404, "Unknown key " + key, null);
        }
        if (key.equals("login")) {
            return login(body);
        }
        if (key.equals("get_states")) {
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonElement> entry : countryStates.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(str(body, "country").trim())) {
                    list = entry.getValue().getAsJsonArray().deepCopy();
                }
            }
            return answer(200, "States", data("states", list));
        }
        JsonObject event = events.get(str(body, "event_id"));
        if (event == null) {
            return answer(404, "Event not found", null);
        }
        if (!str(event, "eventKey").equals(str(body, "api_key"))) {
            return answer(401, "Invalid api key", null);
        }
        String eventId = str(event, "id");
        String token = str(body, "access_token");
        String userId = tokens.get(token);
        boolean anonymous = "YES".equalsIgnoreCase(str(body, "is_anonymous"));
        if (userId == null && USER_KEYS.contains(key) && !(key.equals("create_commnent") && anonymous)) {
            return answer(401, "Session expired", null);
        }
        switch (key) {
            case "multi_events":
                return multiEvents(body, event, userId);
            case "logout_user":
                tokens.remove(token);
                return answer(200, "Logged out", null);
            case "get_settings": {
                JsonObject stored = settingsFor(userId, str(body, "notificationType"));
                if (stored == null) {
                    return answer(400, "Unknown notification type", null);
                }
                JsonArray list = new JsonArray();
                list.add(stored.deepCopy());
                return answer(200, "Settings", data("settings", list));
            }
            case "update_settings": {
                JsonObject stored = settingsFor(userId, str(body, "notificationType"));
                if (stored == null) {
                    return answer(400, "Unknown notification type", null);
                }
                for (String name : SETTING_NAMES) {
                    String value = str(body, name);
                    if (value.equalsIgnoreCase("YES") || value.equalsIgnoreCase("NO")) {
                        stored.addProperty(name, value.equalsIgnoreCase("YES"));
                    }
                }
                return answer(200, "Settings updated", null);
            }
            case "create_commnent": {
                if (str(body, "comment").trim().isEmpty()) {
                    return answer(400, "Comment is empty", null);
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("event_id", eventId);
                comment.addProperty("feedId", str(body, "feedId"));
                comment.addProperty("comment", str(body, "comment"));
                comment.addProperty("is_anonymous", anonymous ? "YES" : "NO");
                comment.add("user", anonymous ? JsonNull.INSTANCE : userJson(userId));
                comments.add(comment);
                return answer(200, "Question sent", null);
            }
            case "join_community": {
                String joinId = str(body, "join_event_id");
                if (!events.containsKey(joinId)) {
                    return answer(404, "Event not found", null);
                }
                communities.get(userId).add(joinId);
                return answer(200, "Joined", null);
            }
            case "get_user_docs": {
                JsonObject item = sideMenuItem(states.get(eventId).getAsJsonArray("sideMenu"), str(body, "app_setting_id"));
                if (item == null) {
                    return answer(404, "Section not found", null);
                }
                JsonObject doc = new JsonObject();
                doc.addProperty("url", str(item, "url"));
                doc.addProperty("custom_weblink_type_id", str(item, "customWeblinkTypeId"));
                return answer(200, "Web link", doc);
            }
            case "get_maps":
                return answer(200, "Maps", data("maps", maps.has(eventId) ? maps.get(eventId).deepCopy() : new JsonArray()));
            case "get_closed_slots":
                return answer(200, "Closed slots", data("closedSlots", closedSlots(eventId)));
            case "delete_closed_slot": {
                JsonArray slots = closedSlots.get(eventId);
                for (int i = 0; slots != null && i < slots.size(); i++) {
                    if (str(slots.get(i).getAsJsonObject(), "_id").equals(str(body, "slot_id"))) {
                        slots.remove(i);
                        return answer(200, "Slot deleted", null);
                    }
                }
                return answer(404, "Slot not found", null);
            }
            case "get_rsvp_form": {
                String formId = str(body, "formId");
                if (formId.isEmpty() || !rsvpForms.has(formId)) {
                    return answer(404, "Form not found", null);
                }
                return answer(200, "RSVP form", data("rsvpForm", rsvpForms.get(formId).deepCopy()));
            }
            default:
                return answer(404, "Unknown key " + key, null);
        }
    }

    private JsonObject login(JsonObject body) {
        for (JsonObject user : users) {
            JsonObject fields = user.getAsJsonObject("user");
            if (str(fields, "email").equalsIgnoreCase(str(body, "email").trim())
                    && str(user, "password").equals(str(body, "password"))) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, str(fields, "_id"));
                JsonObject data = data("user", fields.deepCopy());
                data.addProperty("access_token", token);
                return answer(200, "Logged in", data);
            }
        }
        return answer(400, "Invalid email or password", null);
    }

    private JsonObject multiEvents(JsonObject body, JsonObject current, String userId) {
        String input = str(body, "input").trim().toLowerCase(Locale.ROOT);
        String type = str(body, "event_type");
        long now = System.currentTimeMillis();
        JsonArray found = new JsonArray();
        for (JsonObject event : events.values()) {
            long end = Long.parseLong(str(event, "endTimeMilli"));
            if (str(event, "id").equals(mainEventId)
                    || !str(event, "organiserId").equals(str(current, "organiserId"))
                    || !str(event, "name").toLowerCase(Locale.ROOT).contains(input)
                    || (type.equals("COMING_EVENT") && end <= now)
                    || (type.equals("PAST_EVENT") && end > now)) {
                continue;
            }
            JsonObject userEvent = event.deepCopy();
            userEvent.addProperty("has_community", userId != null && hasCommunity(userId, str(event, "id")) ? "YES" : "NO");
            found.add(userEvent);
        }
        JsonArray page = found;
        int totalPages = 1;
        if (str(body, "isPaginate").equals("1")) {
            totalPages = Math.max(1, (found.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            int current_page;
            try {
                current_page = Integer.parseInt(str(body, "current_page").trim());
            } catch (NumberFormatException e) {
                current_page = 0;
            }
            page = new JsonArray();
            for (int i = current_page * PAGE_SIZE; i >= 0 && i < found.size() && i < (current_page + 1) * PAGE_SIZE; i++) {
                page.add(found.get(i));
            }
        }
        JsonObject data = data("userEvents", page);
        data.addProperty("totalPages", totalPages);
        return answer(200, "Events", data);
    }

    private JsonObject settingsFor(String userId, String type) {
        if (userId == null || !settingDefaults.has(type)) {
            return null;
        }
        String key = userId + "|" + type;
        if (!settings.containsKey(key)) {
            settings.put(key, settingDefaults.getAsJsonObject(type).deepCopy());
        }
        return settings.get(key);
    }

    private JsonObject userJson(String userId) {
        for (JsonObject user : users) {
            if (str(user.getAsJsonObject("user"), "_id").equals(userId)) {
                return user.getAsJsonObject("user").deepCopy();
            }
        }
        return null;
    }

    private static JsonObject sideMenuItem(JsonArray items, String id) {
        for (int i = 0; items != null && i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            if (str(item, "id").equals(id)) {
                return item;
            }
            JsonObject child = sideMenuItem(item.getAsJsonArray("headers"), id);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static JsonObject answer(int status, String message, JsonObject data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject data(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    // ---- socket.io ----

    private synchronized void record(String name, Object payload) {
        JsonObject json;
        if (payload instanceof String) {
            try {
                json = new JsonParser().parse((String) payload).getAsJsonObject();
            } catch (RuntimeException e) {
                json = new JsonObject();
                json.addProperty("value", (String) payload);
            }
        } else {
            JsonElement tree = gson.toJsonTree(payload);
            if (tree.isJsonObject()) {
                json = tree.getAsJsonObject();
            } else {
                json = new JsonObject();
                json.add("value", tree);
            }
        }
        List<JsonObject> list = socketEvents.get(name);
        if (list == null) {
            list = new ArrayList<>();
            socketEvents.put(name, list);
        }
        list.add(json);
    }
}
