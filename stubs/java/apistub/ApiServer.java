/*
 * API stand-in: a small working replacement of the event API (APIsUrls.habiUrl), which can't be had
 * here. It serves every URL of APIsUrls under /api over an in-memory store seeded from a JSON data
 * file (stubs/data/api-data.json): it registers users, logs them in, issues tokens (read from
 * "Authorization: Bearer <token>") and keeps favourites, questions, contact requests, appointments,
 * notifications and profiles per user. /img/<name> serves the pictures: uploaded ones as stored,
 * any other name as a small solid PNG. "${base}" in the data file becomes http://host:port.
 */
package apistub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class ApiServer implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String[] USER_KEYS = {"Title", "companyName", "email", "jobTitle", "phone", "about", "linkedin", "isPublic"};

    private final HttpServer server;
    private final String dataFile;
    private final String base;
    private JsonObject db;
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    /** An error answer: the status code and a {"Message"} body. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private ApiServer(String host, int port, String dataFile) throws IOException {
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        base = "http://" + host + ":" + server.getAddress().getPort();
        reset();
        server.createContext("/", this);
        server.start();
    }

    /** Port 0 takes any free port. */
    public static ApiServer start(String host, int port, String dataFile) throws IOException {
        return new ApiServer(host, port, dataFile);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Reloads the seed data and forgets tokens and uploads. */
    public synchronized void reset() {
        try {
            String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
            db = GSON.fromJson(text.replace("${base}", base), JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tokens.clear();
        uploads.clear();
    }

    public static void main(String[] args) throws IOException {
        String host = args.length > 0 ? args[0] : System.getProperty("habi.host", "127.0.0.1");
        int port = Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("habi.port", "4004"));
        String data = args.length > 2 ? args[2] : System.getProperty("habi.data", "stubs/data/api-data.json");
        System.out.println(start(host, port, data).base + "/api");
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                out = image(path.substring(5));
                type = out[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                JsonElement answer = answer(path, ex.getRequestHeaders().getFirst("Authorization"),
                        new String(body.toByteArray(), StandardCharsets.UTF_8));
                out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = message(f.getMessage());
        } catch (RuntimeException e) {
            // bad JSON, a missing or non-numeric id
            code = 400;
            out = message("The request is invalid: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    private static byte[] message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("Message", text);
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private synchronized JsonElement answer(String path, String authorization, String body) {
        String[] parts = path.toLowerCase(Locale.ROOT).split("/");
        // "", "api", "account"|"event", name, [id]
        if (parts.length < 4 || !parts[1].equals("api")) throw new Fail(404, "No resource matches " + path);
        String name = parts[2] + "/" + parts[3];
        int arg = parts.length > 4 ? Integer.parseInt(parts[4]) : 0;
        JsonObject in = body.trim().isEmpty() ? new JsonObject() : GSON.fromJson(body, JsonObject.class);
        Integer me = null;
        if (authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)) {
            me = tokens.get(authorization.substring(7).trim());
        }
        switch (name) {
            case "account/login": return login(in);
            case "account/register": return register(in);
            case "event/gethome": return home(me);
            case "event/getnewsdetials": return newsDetails(arg);
            case "event/getnetwork": return network(me);
            case "event/getpersondetails": return person(need(find("users", "UserId", arg)));
            case "event/getallspeaker": return wrap("AllSpeaker", db.get("speakers"));
            case "event/getallsponsors": return wrap("AllSponsers", db.get("sponsors"));
            case "event/getallstartups": signedIn(me); return wrap("AllStartups", db.get("startups"));
            case "event/getstartupdetailsbyid": return need(find("startups", "Id", arg));
            case "event/getavaliableappoiments": return availableSlots(arg);
            case "event/requestappoiment": return requestSlot(signedIn(me), in);
            case "event/getappoiments": return appointments(signedIn(me));
            case "event/getquestions": return questions(signedIn(me));
            case "event/getpofile": return profile(user(signedIn(me)));
            case "event/updateprofile": return updateProfile(signedIn(me), in);
            case "event/getagenda": return agenda(me, false);
            case "event/getallfavourate": return agenda(signedIn(me), true);
            case "event/getallnotification": return notifications(signedIn(me));
            case "event/getsessiondetails": return session(need(findSession(arg)), me, true);
            case "event/favourateaction": return favourite(signedIn(me), in, true);
            case "event/unfavourateaction": return favourite(signedIn(me), in, false);
            case "event/askquestion": return ask(signedIn(me), in);
            case "event/answerquesiton": return answerQuestion(signedIn(me), in);
            case "event/getallrequests": return requests(signedIn(me));
            case "event/sendrequest": return sendRequest(signedIn(me), in);
            default: throw new Fail(404, "No resource matches " + path);
        }
    }

    // ---- small helpers ----

    private static int signedIn(Integer me) {
        if (me == null) throw new Fail(401, "Authorization has been denied for this request.");
        return me;
    }

    private static JsonObject need(JsonObject o) {
        if (o == null) throw new Fail(404, "Not found.");
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private JsonArray arr(String key) {
        return db.getAsJsonArray(key);
    }

    private JsonObject find(String key, String idKey, int id) {
        for (JsonElement e : arr(key)) {
            if (e.getAsJsonObject().get(idKey).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    private int nextId(String key, String idKey) {
        int max = 0;
        for (JsonElement e : arr(key)) max = Math.max(max, e.getAsJsonObject().get(idKey).getAsInt());
        return max + 1;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** A request value by its key, ignoring case. */
    private static JsonElement field(JsonObject in, String name) {
        for (Map.Entry<String, JsonElement> e : in.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isJsonNull()) return e.getValue();
        }
        return null;
    }

    private static int idField(JsonObject in, String name) {
        JsonElement e = field(in, name);
        if (e == null) throw new Fail(400, "Missing " + name + ".");
        return e.getAsInt();
    }

    private static String textField(JsonObject in, String name) {
        JsonElement e = field(in, name);
        String s = e == null ? "" : e.getAsString().trim();
        if (s.isEmpty()) throw new Fail(400, "The " + name + " is required.");
        return s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    // ---- users, tokens and profiles ----

    private JsonObject user(int id) {
        return need(find("users", "UserId", id));
    }

    private JsonObject userByEmail(String email) {
        for (JsonElement e : arr("users")) {
            if (email.equalsIgnoreCase(str(e.getAsJsonObject(), "email"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject token(int userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        return o;
    }

    private JsonObject login(JsonObject in) {
        JsonObject u = userByEmail(textField(in, "email"));
        if (u == null || !textField(in, "password").equals(str(u, "password"))) {
            throw new Fail(400, "The email or password is incorrect.");
        }
        return token(u.get("UserId").getAsInt());
    }

    private JsonObject register(JsonObject in) {
        String email = textField(in, "email");
        String password = textField(in, "password");
        if (userByEmail(email) != null) throw new Fail(400, "The email " + email + " is already taken.");
        JsonObject u = new JsonObject();
        int id = nextId("users", "UserId");
        u.addProperty("UserId", id);
        u.addProperty("password", password);
        u.addProperty("isPublic", "true");
        setUserFields(u, in);
        arr("users").add(u);
        return token(id);
    }

    private JsonObject updateProfile(int me, JsonObject in) {
        JsonObject u = user(me);
        String email = str(in, "email");
        JsonObject owner = email == null ? null : userByEmail(email);
        if (owner != null && owner != u) throw new Fail(400, "The email " + email + " is already taken.");
        String password = str(in, "password");
        if (password != null && !password.isEmpty()) u.addProperty("password", password);
        setUserFields(u, in);
        return profile(u);
    }

    /** Copies the given (non-null) UserModel fields; a base64 picture is kept as an upload. */
    private void setUserFields(JsonObject u, JsonObject in) {
        for (String key : USER_KEYS) {
            String v = str(in, key);
            if (v != null) u.addProperty(key, v);
        }
        String picture = str(in, "picture");
        if (picture != null && !picture.isEmpty()) {
            if (!picture.startsWith("http")) {
                byte[] bytes = Base64.getMimeDecoder().decode(picture);
                String name = "user-" + u.get("UserId").getAsInt() + "-" + (uploads.size() + 1)
                        + (bytes.length > 0 && bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
                uploads.put(name, bytes);
                picture = base + "/img/" + name;
            }
            u.addProperty("picture", picture);
        }
    }

    /** The UserModel form, without the password. */
    private static JsonObject profile(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        return o;
    }

    /** A user as a person of the network (NetworkModel). */
    private static JsonObject person(JsonObject u) {
        JsonObject o = new JsonObject();
        o.add("ID", u.get("UserId"));
        o.addProperty("name", str(u, "Title"));
        o.addProperty("jobTitle", str(u, "jobTitle"));
        o.addProperty("companyName", str(u, "companyName"));
        String picture = str(u, "picture");
        o.addProperty("imageUrl", picture == null || picture.isEmpty() ? null : picture);
        o.addProperty("about", str(u, "about"));
        JsonObject contact = new JsonObject();
        contact.addProperty("email", str(u, "email"));
        contact.addProperty("phone", str(u, "phone"));
        contact.addProperty("linkedin", str(u, "linkedin"));
        o.add("contectInforamtion", contact);
        return o;
    }

    private JsonArray network(Integer me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject();
            if ("true".equals(str(u, "isPublic")) && (me == null || u.get("UserId").getAsInt() != me)) out.add(person(u));
        }
        return out;
    }

    private void notify(int userId, String title, String text, String type) {
        JsonObject n = new JsonObject();
        n.addProperty("ID", nextId("notifications", "ID"));
        n.addProperty("userId", userId);
        n.addProperty("title", title);
        n.addProperty("message", text);
        n.addProperty("date", now());
        n.addProperty("type", type);
        arr("notifications").add(n);
    }

    /** The caller's and everybody's notifications, newest first. */
    private JsonArray notifications(int me) {
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (n.get("userId") == null || n.get("userId").getAsInt() == me) {
                JsonObject o = n.deepCopy();
                o.remove("userId");
                out.add(o);
            }
        }
        JsonArray reversed = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) reversed.add(out.get(i));
        return reversed;
    }

    // ---- news ----

    private JsonObject home(Integer me) {
        JsonObject o = new JsonObject();
        JsonObject guest = new JsonObject();
        guest.addProperty("UserId", 0);
        o.add("currentUserData", me == null ? guest : profile(user(me)));
        o.add("topNews", db.get("topNews"));
        o.add("normalNews", db.get("normalNews"));
        return o;
    }

    private JsonObject newsDetails(int id) {
        JsonObject n = find("topNews", "ID", id);
        return need(n != null ? n : find("normalNews", "ID", id));
    }

    // ---- agenda, favourites and questions ----

    private JsonObject findSession(int id) {
        for (JsonElement day : arr("agenda")) {
            for (JsonElement s : day.getAsJsonObject().getAsJsonArray("sessions")) {
                if (s.getAsJsonObject().get("Id").getAsInt() == id) return s.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject favouriteOf(int userId, int sessionId) {
        for (JsonElement e : arr("favourites")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("userId").getAsInt() == userId && f.get("sessionID").getAsInt() == sessionId) return f;
        }
        return null;
    }

    /** A SessionModel row; details add Speaker.AllSpeaker and Question.AllQuestion. */
    private JsonObject session(JsonObject s, Integer me, boolean details) {
        int id = s.get("Id").getAsInt();
        JsonObject o = s.deepCopy();
        o.remove("speakerIds");
        o.addProperty("type", "session");
        o.addProperty("isFavourate", String.valueOf(me != null && favouriteOf(me, id) != null));
        JsonArray speakers = new JsonArray();
        for (JsonElement sp : s.getAsJsonArray("speakerIds")) speakers.add(need(find("speakers", "ID", sp.getAsInt())));
        o.add("speakers", speakers);
        if (details) {
            o.add("Speaker", wrap("AllSpeaker", speakers));
            JsonArray questions = new JsonArray();
            for (JsonElement q : arr("questions")) {
                if (q.getAsJsonObject().get("sessionID").getAsInt() == id) questions.add(question(q.getAsJsonObject()));
            }
            o.add("Question", wrap("AllQuestion", questions));
        }
        return o;
    }

    /** Head rows (one per day) followed by that day's session rows. */
    private JsonArray agenda(Integer me, boolean favouritesOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement d : arr("agenda")) {
            JsonObject day = d.getAsJsonObject();
            JsonArray rows = new JsonArray();
            for (JsonElement s : day.getAsJsonArray("sessions")) {
                JsonObject row = session(s.getAsJsonObject(), me, false);
                if (!favouritesOnly || "true".equals(str(row, "isFavourate"))) rows.add(row);
            }
            if (rows.size() > 0) {
                JsonObject head = new JsonObject();
                head.addProperty("type", "head");
                head.addProperty("title", str(day, "title"));
                out.add(head);
                out.addAll(rows);
            }
        }
        return out;
    }

    private JsonObject favourite(int me, JsonObject in, boolean add) {
        int id = idField(in, "sessionID");
        need(findSession(id));
        JsonObject f = favouriteOf(me, id);
        if (add && f == null) {
            f = new JsonObject();
            f.addProperty("userId", me);
            f.addProperty("sessionID", id);
            arr("favourites").add(f);
        } else if (!add && f != null) {
            arr("favourites").remove(f);
        }
        JsonObject o = new JsonObject();
        o.addProperty("sessionID", id);
        o.addProperty("isFavourate", String.valueOf(add));
        return o;
    }

    private JsonObject question(JsonObject q) {
        JsonObject o = new JsonObject();
        o.add("ID", q.get("ID"));
        o.addProperty("question", str(q, "question"));
        o.addProperty("answer", str(q, "answer"));
        JsonObject s = findSession(q.get("sessionID").getAsInt());
        o.add("sessionID", q.get("sessionID"));
        o.addProperty("sessionTitle", str(s, "sessionTitle"));
        JsonObject sp = find("speakers", "ID", q.get("speakerID").getAsInt());
        o.add("speakerID", q.get("speakerID"));
        o.addProperty("speakerName", str(sp, "name"));
        o.addProperty("userName", str(user(q.get("userId").getAsInt()), "Title"));
        return o;
    }

    private JsonObject ask(int me, JsonObject in) {
        int sessionId = idField(in, "SessionID");
        int speakerId = idField(in, "SpeakerID");
        need(findSession(sessionId));
        need(find("speakers", "ID", speakerId));
        JsonObject q = new JsonObject();
        q.addProperty("ID", nextId("questions", "ID"));
        q.addProperty("sessionID", sessionId);
        q.addProperty("speakerID", speakerId);
        q.addProperty("userId", me);
        q.addProperty("question", textField(in, "question"));
        q.addProperty("answer", "");
        arr("questions").add(q);
        return question(q);
    }

    private JsonObject answerQuestion(int me, JsonObject in) {
        JsonObject q = need(find("questions", "ID", idField(in, "questionID")));
        q.addProperty("answer", textField(in, "answer"));
        int asker = q.get("userId").getAsInt();
        if (asker != me) {
            notify(asker, "Your question was answered", str(q, "question"), "session");
        }
        return question(q);
    }

    private JsonObject questions(int me) {
        JsonArray all = new JsonArray();
        JsonArray mine = new JsonArray();
        for (JsonElement e : arr("questions")) {
            JsonObject q = question(e.getAsJsonObject());
            all.add(q);
            if (e.getAsJsonObject().get("userId").getAsInt() == me) mine.add(q);
        }
        JsonObject o = wrap("All", all);
        o.add("myQuestions", mine);
        return o;
    }

    // ---- contact requests ----

    private JsonObject requestBetween(int from, int to, boolean eitherWay) {
        for (JsonElement e : arr("requests")) {
            JsonObject r = e.getAsJsonObject();
            int f = r.get("from").getAsInt();
            int t = r.get("to").getAsInt();
            if ((f == from && t == to) || (eitherWay && f == to && t == from)) return r;
        }
        return null;
    }

    private JsonObject requests(int me) {
        JsonArray accepted = new JsonArray();
        JsonArray pending = new JsonArray();
        for (JsonElement e : arr("requests")) {
            JsonObject r = e.getAsJsonObject();
            int from = r.get("from").getAsInt();
            int to = r.get("to").getAsInt();
            if ("accepted".equals(str(r, "status")) && (from == me || to == me)) {
                accepted.add(person(user(from == me ? to : from)));
            } else if ("pending".equals(str(r, "status")) && to == me) {
                pending.add(person(user(from)));
            }
        }
        JsonObject o = wrap("Accepted", accepted);
        o.add("RecivcePending", pending);
        return o;
    }

    /**
     * Add: a pending request to the person; Accept/Reject: the person's pending request to me;
     * remove: any request between us; Cancel: my appointments with that start-up, else my pending
     * request to that person.
     */
    private JsonObject sendRequest(int me, JsonObject in) {
        int other = idField(in, "personID");
        String type = textField(in, "requestType");
        String myName = str(user(me), "Title");
        JsonObject r;
        if (type.equals("Add")) {
            need(find("users", "UserId", other));
            if (other == me) throw new Fail(400, "You can't send a request to yourself.");
            if (requestBetween(me, other, true) == null) {
                r = new JsonObject();
                r.addProperty("from", me);
                r.addProperty("to", other);
                r.addProperty("status", "pending");
                arr("requests").add(r);
                notify(other, "New contact request", myName + " sent you a contact request.", "request");
            }
        } else if (type.equals("Accept")) {
            r = requestBetween(other, me, false);
            if (r == null || !"pending".equals(str(r, "status"))) throw new Fail(404, "No pending request from this person.");
            r.addProperty("status", "accepted");
            notify(other, "Request accepted", myName + " accepted your contact request.", "request_info");
        } else if (type.equals("Reject") || type.equals("remove")) {
            r = requestBetween(other, me, type.equals("remove"));
            if (r == null || (type.equals("Reject") && !"pending".equals(str(r, "status")))) {
                throw new Fail(404, "No such request.");
            }
            arr("requests").remove(r);
        } else if (type.equals("Cancel")) {
            boolean dropped = false;
            for (JsonElement e : arr("slots")) {
                JsonObject slot = e.getAsJsonObject();
                if (slot.get("startupId").getAsInt() == other && slot.get("userId") != null
                        && slot.get("userId").getAsInt() == me) {
                    slot.remove("userId");
                    slot.remove("status");
                    dropped = true;
                }
            }
            if (!dropped) {
                r = requestBetween(me, other, false);
                if (r == null || !"pending".equals(str(r, "status"))) throw new Fail(404, "Nothing to cancel.");
                arr("requests").remove(r);
            }
        } else {
            throw new Fail(400, "Unknown requestType " + type + ".");
        }
        JsonObject o = new JsonObject();
        o.addProperty("personID", other);
        o.addProperty("requestType", type);
        return o;
    }

    // ---- appointments ----

    private JsonObject availableSlots(int startupId) {
        need(find("startups", "Id", startupId));
        JsonArray out = new JsonArray();
        for (JsonElement e : arr("slots")) {
            JsonObject slot = e.getAsJsonObject();
            if (slot.get("startupId").getAsInt() == startupId && slot.get("userId") == null) out.add(slot);
        }
        return wrap("AllAppoiments", out);
    }

    private JsonObject requestSlot(int me, JsonObject in) {
        JsonObject slot = need(find("slots", "Id", idField(in, "appoimentID")));
        if (slot.get("userId") != null) throw new Fail(400, "This appointment is no longer available.");
        slot.addProperty("userId", me);
        slot.addProperty("status", "pending");
        return slot;
    }

    /** The caller's appointments as StartUpModel rows (Id is the start-up's, title the time). */
    private JsonObject appointments(int me) {
        JsonArray accepted = new JsonArray();
        JsonArray pending = new JsonArray();
        for (JsonElement e : arr("slots")) {
            JsonObject slot = e.getAsJsonObject();
            if (slot.get("userId") == null || slot.get("userId").getAsInt() != me) continue;
            JsonObject o = need(find("startups", "Id", slot.get("startupId").getAsInt())).deepCopy();
            o.addProperty("title", str(slot, "date") + " " + str(slot, "time"));
            ("Accepted".equals(str(slot, "status")) ? accepted : pending).add(o);
        }
        JsonObject o = wrap("Accepted", accepted);
        o.add("pending", pending);
        return o;
    }

    // ---- pictures ----

    private synchronized byte[] image(String name) throws IOException {
        byte[] upload = uploads.get(name);
        return upload != null ? upload : png((name.hashCode() & 0x7f7f7f) + 0x404040);
    }

    /** A 64x64 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(pixels);
        for (int y = 0; y < 64; y++) {
            z.write(0);
            for (int x = 0; x < 64; x++) {
                z.write(rgb >> 16);
                z.write(rgb >> 8);
                z.write(rgb);
            }
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        d.writeInt(data.length);
        d.writeBytes(type);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
