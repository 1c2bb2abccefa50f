/*
 * Each request is counted in inFlight and held for latencyMillis. It is then routed by its path
 * prefix to api, ipush or web, under a lock on this server, so only one handler runs at a time. A
 * handler's return value is sent with code 200. A thrown Reply carries its own code and body, and
 * any other runtime error becomes a 500 whose message is the exception's text.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app talks to, which can't be had here: the app's API (under /api/),
 * the push server (/ipush/) and the web content root (pages' links, blog posts and their media,
 * the referral form). One program on this machine (http://localhost:8089), run in-process by the
 * tests and the app's start, or alone with its main(). It keeps its state in memory and does the
 * work from each request: accounts, tokens, students and their application, documents, tickets,
 * scholarship forms, transactions, devices and the push reports. Reference data is read from the
 * JSON files in stubs/server/data. Mail it would send (a new account's password, a reset) is
 * printed and appended to target/stand-in-mail.txt.
 */
public class BackendServer {

    public static final int PORT = 8089;
    public static final String ROOT = "http://localhost:" + PORT;
    static final String IPUSH_API_KEY = "local-ipush-key";
    static final String IPUSH_SECRET = "secret";

    /** A student: an account and its application. */
    public static class Student {
        public String email, password, firstName, lastName, telephone, countryCode, programmeId, universityId, educationLevelId;
        public final Map<String, String> registration = new LinkedHashMap<>();
        public int stepNum = 1;
        public boolean stepsCompleted;
        public String status = "inquiry";
        public boolean feePaid;
        public byte[] picture;
        public final Map<String, JsonObject> stepModules = new LinkedHashMap<>();
        public final Map<String, Document> documents = new LinkedHashMap<>();
        public Map<String, String> scholarship;
        public final List<String> devices = new ArrayList<>();
    }

    public static class Document {
        public String uuid, name, type;
        public byte[] data;
    }

    public static class Ticket {
        public String email, department, title, message;
        public final Map<String, byte[]> files = new LinkedHashMap<>();
    }

    /**
     * Every answer leaves after this long, as a remote server's do: the app sends some calls just
     * before it opens the screen that shows their answer.
     */
    public volatile int latencyMillis = 200;

    /** Requests being answered now. */
    public final AtomicInteger inFlight = new AtomicInteger();

    /** What the push server was told, in order: "action player_id details". */
    public final List<String> pushReports = new CopyOnWriteArrayList<>();
    public final Map<String, Student> students = new ConcurrentHashMap<>();
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    public final List<Ticket> tickets = new CopyOnWriteArrayList<>();
    /** Friends referred through the referral form: their name and e-mail. */
    public final List<Map<String, String>> referrals = new CopyOnWriteArrayList<>();
    /** Payments that PayPal has confirmed. Nothing confirms a payment here; only a test adds to it. */
    public final Set<String> confirmedPayments = ConcurrentHashMap.newKeySet();
    public final File mailLog;

    private final File dataDir;
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();

    public BackendServer(int port, File dataDir, File mailLog) throws IOException {
        this.dataDir = dataDir;
        this.mailLog = mailLog;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool()); // requests are answered side by side
    }

    private static BackendServer running;

    /** Starts the stand-in on this machine's port 8089, with the data beside this file; once, however often it is asked. */
    public static synchronized BackendServer start() throws IOException {
        if (running == null) {
            running = new BackendServer(PORT, new File("stubs/server/data"), new File("target/stand-in-mail.txt"));
            running.http.start();
        }
        return running;
    }

    public void stop() {
        synchronized (BackendServer.class) {
            http.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Stand-in server on " + ROOT + " (mail goes to target/stand-in-mail.txt)");
    }

    // ---------------------------------------------------------------- requests

    static class Reply extends RuntimeException {
        final int code;
        final Object body;

        Reply(int code, Object body) {
            super(null, null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    static Reply error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Reply(code, body);
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(ex);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            Thread.sleep(latencyMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            Object body;
            synchronized (this) {
                if (path.startsWith("/api/")) {
                    body = api(ex, method, path.substring(5));
                } else if (path.startsWith("/ipush/")) {
                    body = ipush(ex, method, path.substring(7));
                } else {
                    body = web(ex, method, path);
                }
            }
            send(ex, 200, body);
        } catch (Reply reply) {
            send(ex, reply.code, reply.body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, error(500, e.toString()).body);
        }
    }

    private void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes;
        if (body instanceof byte[]) {
            bytes = (byte[]) body;
        } else if (body instanceof String) {
            bytes = ((String) body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        } else {
            bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private Object api(HttpExchange ex, String method, String path) throws IOException {
        Matcher m;
        switch (method + " " + path) {
            case "GET pages": return data("pages.json");
            case "GET countries": return data("countries.json");
            case "GET education-levels": return data("education_levels.json");
            case "GET programmes/promoted": return data("programmes.json");
            case "GET events": return data("events.json");
            case "POST register": return register(form(ex));
            case "POST login": return login(form(ex));
            case "POST password/forgot": return forgotPassword(form(ex));
        }
        if ((m = match("GET programmes/(\\w+)", method, path)) != null) return programme(m.group(1));
        if ((m = match("GET programmes/(\\w+)/pathways", method, path)) != null) return pathways(m.group(1));
        if ((m = match("GET static-texts/(\\w+)", method, path)) != null) return staticText(m.group(1));
        if ((m = match("GET (media/[\\w/]+)/([\\w-]+)\\.png", method, path)) != null) return campaignImage(m.group(1), m.group(2));
        if ((m = match("GET templates/(\\d+)", method, path)) != null) return template(m.group(1));
        if ((m = match("GET pictures/(.+)", method, path)) != null) return picture(m.group(1));

        String token = bearer(ex);
        Student student = students.get(tokens.getOrDefault(token, ""));
        if (student == null) throw error(401, "Your session has ended. Please log in again.");
        switch (method + " " + path) {
            case "POST logout": tokens.remove(token); return new JsonObject();
            case "POST password/change": return changePassword(student, form(ex));
            case "GET student": return studentInfo(student);
            case "GET student/picture": return pictureOf(student);
            case "POST student/picture": return uploadPicture(student, multipart(ex));
            case "GET student/university": return university(student);
            case "GET student/programmes": return studentProgramme(student);
            case "GET application/modules": return data("application_modules.json");
            case "GET application/step-modules": return stepModules(student);
            case "POST devices": return device(student, form(ex));
            case "GET documents/types": return documentTypes(student);
            case "GET documents": return documents(student);
            case "POST documents": return uploadDocument(student, multipart(ex));
            case "GET settings": return data("settings.json");
            case "PUT transactions": return transaction(student, form(ex));
            case "GET scholarship": return scholarship(student);
            case "POST scholarship": return saveScholarship(student, form(ex), true);
            case "PUT scholarship": return saveScholarship(student, form(ex), false);
            case "POST tickets": return ticket(student, multipart(ex));
        }
        if ((m = match("PUT application/step-modules/(\\d+)", method, path)) != null) return saveStep(student, m.group(1), form(ex));
        if ((m = match("DELETE documents/([\\w-]+)", method, path)) != null) return deleteDocument(student, m.group(1));
        if ((m = match("GET documents/([\\w-]+)/file", method, path)) != null) return documentFile(student, m.group(1));
        throw error(404, "not found");
    }

    static Matcher match(String pattern, String method, String path) {
        Matcher m = Pattern.compile(pattern).matcher(method + " " + path);
        return m.matches() ? m : null;
    }

    static String bearer(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
    }

    JsonElement data(String file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, file).toPath()), StandardCharsets.UTF_8));
    }

    static String required(Map<String, String> form, String name, String message) {
        String value = form.get(name);
        if (value == null || value.trim().isEmpty()) throw error(422, message);
        return value.trim();
    }

    // ---------------------------------------------------------------- accounts

    private Object register(Map<String, String> form) throws IOException {
        String email = required(form, "email", "Please give your e-mail address").toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw error(422, "This e-mail address is not valid");
        if (students.containsKey(email)) throw error(422, "An account with this e-mail address already exists");
        Student s = new Student();
        s.email = email;
        s.firstName = required(form, "first_name", "Please give your first name");
        s.lastName = required(form, "last_name", "Please give your last name");
        s.telephone = required(form, "telephone", "Please give your telephone number");
        s.countryCode = required(form, "country_code", "Please choose your country");
        s.educationLevelId = required(form, "education_level_id", "Please choose your education level");
        s.programmeId = required(form, "programme_id", "Please choose a programme");
        s.universityId = required(form, "university_id", "Please choose a programme");
        if (!data("countries.json").getAsJsonObject().getAsJsonObject("data").has(s.countryCode)) throw error(422, "There is no such country");
        boolean level = false;
        for (JsonElement e : data("education_levels.json").getAsJsonObject().getAsJsonArray("education_levels")) {
            level |= e.getAsJsonObject().get("id").getAsString().equals(s.educationLevelId);
        }
        if (!level) throw error(422, "There is no such education level");
        JsonObject programme = data("programmes.json").getAsJsonObject().getAsJsonObject("programmes").getAsJsonObject(s.programmeId);
        if (programme == null) throw error(422, "There is no such programme");
        if (!programme.get("universityID").getAsString().equals(s.universityId)) throw error(422, "The programme is not taught at this university");
        s.registration.putAll(form);
        s.password = newPassword();
        students.put(email, s);
        mail(email, "Your new account", "Welcome, " + s.firstName + ". Log in with username " + email + " and password " + s.password);
        JsonObject body = new JsonObject();
        body.addProperty("username", email);
        return body;
    }

    private Object login(Map<String, String> form) {
        Student s = students.get(form.getOrDefault("username", "").trim().toLowerCase());
        if (s == null || !s.password.equals(form.get("password"))) throw error(401, "Wrong username or password");
        String token = hex(24);
        tokens.put(token, s.email);
        JsonObject body = new JsonObject();
        body.addProperty("token", token);
        return body;
    }

    private Object forgotPassword(Map<String, String> form) {
        Student s = students.get(form.getOrDefault("email", "").trim().toLowerCase());
        if (s == null) throw error(404, "There is no account with this e-mail address");
        s.password = newPassword();
        mail(s.email, "Your password was reset", "Your new password is " + s.password);
        JsonObject body = new JsonObject();
        body.addProperty("forgot_password", true);
        return body;
    }

    private Object changePassword(Student s, Map<String, String> form) {
        if (!s.password.equals(form.get("old_password"))) throw error(422, "Your current password is not correct");
        String password = required(form, "new_password", "Please give a new password");
        if (password.length() < 6) throw error(422, "The new password must have at least 6 characters");
        s.password = password;
        return new JsonObject();
    }

    private String newPassword() {
        return hex(4);
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) out.append(String.format("%02x", x));
        return out.toString();
    }

    private void mail(String to, String subject, String text) {
        String mail = "To: " + to + "\nSubject: " + subject + "\n\n" + text + "\n";
        System.out.println("[stand-in mail]\n" + mail);
        mailLog.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(new FileWriter(mailLog, true))) {
            out.println(mail);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The last password mailed to this address, as a tester reads it from the mail file. */
    public String lastMailedPassword(String email) throws IOException {
        String log = new String(Files.readAllBytes(mailLog.toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("To: " + Pattern.quote(email) + "\n[^\n]*\n\n[^\n]*password (?:is )?(\\w+)").matcher(log);
        String password = null;
        while (m.find()) password = m.group(1);
        return password;
    }

    // ---------------------------------------------------------------- programmes and pages

    private JsonObject programmeData(String id) throws IOException {
        JsonObject programmes = data("programmes.json").getAsJsonObject().getAsJsonObject("programmes");
        if (!programmes.has(id)) throw error(404, "There is no such programme");
        return programmes.getAsJsonObject(id);
    }

    private Object programme(String id) throws IOException {
        JsonObject p = programmeData(id).deepCopy();
        p.remove("pathways");
        p.addProperty("id", id);
        return p;
    }

    private Object pathways(String id) throws IOException {
        JsonObject p = programmeData(id);
        JsonObject body = new JsonObject();
        body.addProperty("code", p.get("code").getAsString());
        body.addProperty("name", p.get("name").getAsString());
        body.add("pathway", p.get("pathways"));
        return body;
    }

    private Object staticText(String abbr) throws IOException {
        JsonElement text = data("static_texts.json").getAsJsonObject().get(abbr);
        if (text == null) throw error(404, "There is no such text");
        return "<html><body>" + text.getAsString() + "</body></html>";
    }

    // ---------------------------------------------------------------- the student

    private Object studentInfo(Student s) throws IOException {
        JsonObject programmes = data("programmes.json").getAsJsonObject();
        Map<String, String> info = new LinkedHashMap<>();
        info.put("first_name", s.firstName);
        info.put("last_name", s.lastName);
        info.put("email", s.email);
        info.put("telephone", s.telephone);
        info.put("country", data("countries.json").getAsJsonObject().getAsJsonObject("data").getAsJsonObject(s.countryCode).get("name").getAsString());
        info.put("programme", programmes.getAsJsonObject("programmes").getAsJsonObject(s.programmeId).get("name").getAsString());
        info.put("university", programmes.getAsJsonObject("info_universities").getAsJsonObject(s.universityId).get("name").getAsString());
        info.put("programmeID", s.programmeId);
        info.put("universityID", s.universityId);
        info.put("status", s.status);
        info.put("stepNum", String.valueOf(s.stepNum));
        info.put("stepsCompleted", String.valueOf(s.stepsCompleted));
        info.put("applicationFeePaid", String.valueOf(s.feePaid));
        return info;
    }

    private Object pictureOf(Student s) {
        JsonObject body = new JsonObject();
        body.addProperty("uri", ROOT + "/api/pictures/" + (s.picture == null ? "default" : s.email.hashCode() + "-" + Arrays.hashCode(s.picture)));
        return body;
    }

    private Object picture(String name) {
        if (name.equals("default")) return png("default-picture", 96, 54);
        for (Student s : students.values()) {
            if (s.picture != null && name.equals(s.email.hashCode() + "-" + Arrays.hashCode(s.picture))) return s.picture;
        }
        throw error(404, "There is no such picture");
    }

    private Object uploadPicture(Student s, Multipart form) throws IOException {
        Multipart.Part file = form.files.isEmpty() ? null : form.files.get(0);
        if (file == null) throw error(422, "Please choose a picture");
        JsonObject settings = data("settings.json").getAsJsonObject();
        if (!allowed(settings.getAsJsonArray("profile_picture_allowed_extensions"), file.filename)) {
            throw error(422, "A profile picture must be a JPG or PNG image");
        }
        if (file.data.length > settings.get("profile_picture_allowed_size").getAsLong()) throw error(422, "The picture is too large");
        s.picture = file.data;
        return new JsonObject();
    }

    static boolean allowed(JsonArray extensions, String filename) {
        String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
        for (JsonElement e : extensions) if (e.getAsString().equals(ext)) return true;
        return false;
    }

    private Object university(Student s) throws IOException {
        return data("programmes.json").getAsJsonObject().getAsJsonObject("contacts").get(s.universityId);
    }

    private Object device(Student s, Map<String, String> form) {
        String name = required(form, "device_name", "The device has no push id");
        if (!s.devices.contains(name)) s.devices.add(name);
        JsonObject body = new JsonObject();
        body.addProperty("deviceId", s.devices.indexOf(name) + 1);
        return body;
    }

    // ---------------------------------------------------------------- application form

    private Object stepModules(Student s) throws IOException {
        JsonObject all = new JsonObject();
        for (String step : data("application_modules.json").getAsJsonObject().getAsJsonObject("data").keySet()) {
            all.add(step, s.stepModules.getOrDefault(step, new JsonObject()));
        }
        JsonObject body = new JsonObject();
        body.add("data", all);
        return body;
    }

    /** Saves a step's fields; "name[n]" fields form a list. Saving the current step moves the student on. */
    private Object saveStep(Student s, String step, Map<String, String> form) throws IOException {
        JsonObject steps = data("application_modules.json").getAsJsonObject().getAsJsonObject("data");
        if (!steps.has(step)) throw error(404, "There is no such step");
        if (!Arrays.asList("inquiry", "interim", "application").contains(s.status)) {
            throw error(422, "You cannot edit your application form as it is already submitted");
        }
        JsonObject values = new JsonObject();
        for (Map.Entry<String, String> field : form.entrySet()) {
            Matcher m = Pattern.compile("(.+)\\[\\d*\\]").matcher(field.getKey());
            if (m.matches()) {
                if (!values.has(m.group(1))) values.add(m.group(1), new JsonArray());
                values.getAsJsonArray(m.group(1)).add(field.getValue());
            } else {
                values.addProperty(field.getKey(), field.getValue());
            }
        }
        s.stepModules.put(step, values);
        int number = Integer.parseInt(step);
        if (number >= s.stepNum) {
            if (number >= steps.size()) {
                s.stepNum = steps.size();
                s.stepsCompleted = true;
            } else {
                s.stepNum = number + 1;
            }
        }
        s.status = "application";
        return new JsonObject();
    }

    private Object studentProgramme(Student s) throws IOException {
        JsonObject p = programmeData(s.programmeId).deepCopy();
        p.remove("pathways");
        Map<String, Boolean> done = new LinkedHashMap<>();
        done.put("application_form", s.stepsCompleted);
        done.put("academic_documents", requiredDocumentsUploaded(s));
        done.put("scholarship_application", s.scholarship != null);
        done.put("application_fee", s.feePaid);
        // the steps' texts come from next_steps.json; a content's %s is the programme's fee
        JsonObject instructions = new JsonObject();
        for (Map.Entry<String, JsonElement> step : data("next_steps.json").getAsJsonObject().entrySet()) {
            JsonObject text = step.getValue().getAsJsonObject();
            boolean completed = done.get(step.getKey());
            JsonObject i = new JsonObject();
            i.addProperty("heading", text.get("heading").getAsString());
            i.addProperty("content", String.format(text.get("content").getAsString(), p.get("applicationFeeAmount").getAsString()));
            i.addProperty("completed", completed);
            i.addProperty("show", true);
            i.addProperty("status", text.getAsJsonArray("status").get(completed ? 1 : 0).getAsString());
            instructions.add(step.getKey(), i);
        }
        instructions.getAsJsonObject("academic_documents").add("required_documents", documentTypes(s).getAsJsonObject("data"));
        p.add("instructions", instructions);
        return p;
    }

    // ---------------------------------------------------------------- documents

    private JsonObject documentTypes(Student s) throws IOException {
        JsonObject types = data("document_types.json").getAsJsonObject();
        for (Map.Entry<String, JsonElement> type : types.getAsJsonObject("data").entrySet()) {
            String name = type.getValue().getAsJsonObject().get("name").getAsString();
            long count = s.documents.values().stream().filter(d -> d.type.equals(name)).count();
            type.getValue().getAsJsonObject().addProperty("current_uploaded", count);
        }
        return types;
    }

    private boolean requiredDocumentsUploaded(Student s) throws IOException {
        for (Map.Entry<String, JsonElement> type : documentTypes(s).getAsJsonObject("data").entrySet()) {
            JsonObject t = type.getValue().getAsJsonObject();
            if (t.get("optional").getAsString().equals("n") && t.get("current_uploaded").getAsInt() == 0) return false;
        }
        return true;
    }

    private Object documents(Student s) {
        JsonObject files = new JsonObject();
        for (Document d : s.documents.values()) {
            JsonObject f = new JsonObject();
            f.addProperty("uuid", d.uuid);
            f.addProperty("name", d.name);
            f.addProperty("type", d.type);
            f.addProperty("size", String.valueOf(d.data.length));
            f.addProperty("link", ROOT + "/api/documents/" + d.uuid + "/file");
            files.add(d.uuid, f);
        }
        JsonObject body = new JsonObject();
        body.add("files", files);
        body.addProperty("total_files", s.documents.size());
        return body;
    }

    private Object uploadDocument(Student s, Multipart form) throws IOException {
        JsonObject type = documentTypes(s).getAsJsonObject("data").getAsJsonObject(form.fields.getOrDefault("document_type", ""));
        if (type == null) throw error(422, "Please choose a document type");
        if (form.files.isEmpty()) throw error(422, "Please choose a file");
        JsonObject settings = data("settings.json").getAsJsonObject();
        for (Multipart.Part file : form.files) {
            if (!allowed(settings.getAsJsonArray("upload_allowed_extensions"), file.filename)) throw error(422, "This type of file is not accepted");
            if (file.data.length > settings.get("students_file_upload_size_limit").getAsLong()) throw error(422, "The file is too large");
            Document d = new Document();
            d.uuid = hex(8);
            d.name = file.filename;
            d.type = type.get("name").getAsString();
            d.data = file.data;
            s.documents.put(d.uuid, d);
        }
        return new JsonObject();
    }

    private Object deleteDocument(Student s, String uuid) {
        if (s.documents.remove(uuid) == null) throw error(404, "There is no such document");
        return new JsonObject();
    }

    private Object documentFile(Student s, String uuid) {
        Document d = s.documents.get(uuid);
        if (d == null) throw error(404, "There is no such document");
        return d.data;
    }

    // ---------------------------------------------------------------- fee, scholarship, tickets

    /** A payment counts once PayPal has confirmed it; the fee is paid and the application submitted. */
    private Object transaction(Student s, Map<String, String> form) {
        String paymentId = required(form, "payment_id", "The payment has no id");
        required(form, "authorization_id", "The payment has no authorization");
        JsonObject body = new JsonObject();
        body.addProperty("transactionID", paymentId);
        if (confirmedPayments.contains(paymentId)) {
            s.feePaid = true;
            s.status = "applicant";
            body.addProperty("status", "completed");
        } else {
            body.addProperty("status", "pending");
            body.addProperty("error", "The payment has not been confirmed");
        }
        return body;
    }

    private Object scholarship(Student s) {
        if (s.scholarship == null) throw error(404, "There is no scholarship form yet");
        JsonObject form = new JsonObject();
        JsonArray qualifications = new JsonArray();
        for (int i = 0; s.scholarship.containsKey("qualifications[" + i + "][name]"); i++) {
            JsonObject q = new JsonObject();
            for (String key : Arrays.asList("name", "school", "duration", "month", "year", "result")) {
                q.addProperty(key, s.scholarship.get("qualifications[" + i + "][" + key + "]"));
            }
            qualifications.add(q);
        }
        for (Map.Entry<String, String> field : s.scholarship.entrySet()) {
            if (!field.getKey().startsWith("qualifications[")) form.addProperty(field.getKey(), field.getValue());
        }
        form.add("qualifications", qualifications);
        return form;
    }

    private Object saveScholarship(Student s, Map<String, String> form, boolean create) {
        if (create == (s.scholarship != null)) {
            throw error(422, create ? "A scholarship form exists already" : "There is no scholarship form yet");
        }
        s.scholarship = new LinkedHashMap<>(form);
        return new JsonObject();
    }

    private Object ticket(Student s, Multipart form) {
        Ticket t = new Ticket();
        t.email = s.email;
        t.department = required(form.fields, "department", "Please choose a department");
        t.title = required(form.fields, "title", "Please give a title");
        t.message = required(form.fields, "message", "Please write your message");
        for (Multipart.Part file : form.files) t.files.put(file.filename, file.data);
        tickets.add(t);
        JsonObject body = new JsonObject();
        body.addProperty("ticketID", tickets.size());
        return body;
    }

    // ---------------------------------------------------------------- push server

    private Object ipush(HttpExchange ex, String method, String path) throws IOException {
        if (method.equals("GET") && path.equals("campaigns")) {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            String timestamp = query.getOrDefault("timestamp", "");
            if (!md5(IPUSH_SECRET + timestamp).equals(query.get("hash"))) throw error(403, "The request is not signed");
            if (query.getOrDefault("player_id", "").isEmpty()) throw error(422, "No player id");
            JsonObject body = new JsonObject();
            body.add("data", data("campaigns.json"));
            return body;
        }
        if (!method.equals("POST")) throw error(404, "not found");
        JsonObject report = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        if (!report.has("api_key") || !IPUSH_API_KEY.equals(report.get("api_key").getAsString())) throw error(403, "Wrong API key");
        String player = report.has("player_id") ? report.get("player_id").getAsString() : "-";
        report.remove("api_key");
        report.remove("player_id");
        pushReports.add(path + " " + player + " " + report);
        JsonObject body = new JsonObject();
        body.addProperty("status", "ok");
        return body;
    }

    static String md5(String s) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) out.append(String.format("%02x", b));
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A campaign's rich-media template: the file its campaign names (path/name.ext) among the data. */
    private Object template(String id) throws IOException {
        for (JsonElement e : data("campaigns.json").getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject().getAsJsonObject("template");
            if (t != null && t.get("id").getAsString().equals(id)) {
                File file = new File(dataDir, t.get("path").getAsString() + "/" + t.get("name").getAsString() + "." + t.get("ext").getAsString());
                return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            }
        }
        throw error(404, "There is no such template");
    }

    /** A campaign's banner or icon. */
    private Object campaignImage(String path, String name) throws IOException {
        for (JsonElement e : data("campaigns.json").getAsJsonArray()) {
            for (String kind : Arrays.asList("banner", "icon")) {
                JsonObject image = e.getAsJsonObject().getAsJsonObject(kind);
                if (image != null && image.get("path").getAsString().equals(path) && image.get("name").getAsString().equals(name)) {
                    return png(name, 96, 54);
                }
            }
        }
        throw error(404, "There is no such image");
    }

    // ---------------------------------------------------------------- web content (blog, media, forms)

    /** The blog, its media, and the pages web_pages.json holds (those the data files link to, the referral form). */
    private Object web(HttpExchange ex, String method, String path) throws IOException {
        Matcher m;
        if (method.equals("POST") && path.equals("/urefer/form")) return refer(form(ex));
        if (!method.equals("GET")) throw error(404, "not found");
        if (path.equals("/wp-json/wp/v2/posts")) return blogPosts(ex);
        if ((m = Pattern.compile("/wp-json/wp/v2/media/(\\d+)").matcher(path)).matches()) return media(m.group(1));
        if ((m = Pattern.compile("/blog/([\\w-]+)/?").matcher(path)).matches()) return blogPage(m.group(1));
        if ((m = Pattern.compile("/media/blog/post-(\\d+)(-thumb)?\\.png").matcher(path)).matches()) {
            blogMedia(m.group(1));
            int[] size = m.group(2) == null ? FULL : THUMBNAIL;
            return png("post-" + m.group(1), size[0], size[1]);
        }
        JsonElement page = data("web_pages.json").getAsJsonObject().get(path);
        if (page == null) throw error(404, "There is no such page");
        return "<html><body><h1>" + page.getAsJsonObject().get("title").getAsString() + "</h1>" + page.getAsJsonObject().get("content").getAsString() + "</body></html>";
    }

    /** A referral sent from the referral form is kept, and the page confirms it. */
    private Object refer(Map<String, String> form) {
        Map<String, String> friend = new LinkedHashMap<>();
        friend.put("name", required(form, "name", "Please give your friend's name"));
        friend.put("email", required(form, "email", "Please give your friend's e-mail address"));
        referrals.add(friend);
        return "<html><body><h1>Thank you</h1><p>We will get in touch with " + friend.get("name").replace("&", "&amp;").replace("<", "&lt;")
                + ".</p></body></html>";
    }

    private Object blogPosts(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        // WordPress's posts endpoint answers 400 with rest_invalid_param when per_page is outside
        // 1 to 100 or page is not a number. This stub takes any integer. A non-numeric page or
        // per_page, or a per_page of 0 (which divides by zero when the page count is worked out),
        // ends in a 500 instead.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        JsonArray all = data("blog.json").getAsJsonArray();
        int pages = (all.size() + perPage - 1) / perPage;
        if (page < 1 || page > pages) {
            JsonObject body = new JsonObject();
            body.addProperty("code", "rest_post_invalid_page_number");
            body.addProperty("message", "The page number requested is larger than the number of pages available.");
            throw new Reply(400, body);
        }
        JsonArray posts = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(all.size(), page * perPage); i++) {
            // WordPress lists each post with its content.rendered. This stub's list leaves content
            // out, so a post's text comes only from its /blog/slug page.
            JsonObject p = all.get(i).getAsJsonObject().deepCopy();
            // the list carries no content: the app reads a post's own page when it is opened
            p.remove("content");
            for (String field : Arrays.asList("title", "excerpt")) {
                JsonObject rendered = new JsonObject();
                rendered.addProperty("rendered", p.get(field).getAsString());
                p.add(field, rendered);
            }
            p.addProperty("link", ROOT + "/blog/" + p.get("slug").getAsString() + "/");
            posts.add(p);
        }
        ex.getResponseHeaders().add("X-WP-Total", String.valueOf(all.size()));
        ex.getResponseHeaders().add("X-WP-TotalPages", String.valueOf(pages));
        return posts;
    }

    /** The sizes of a blog post's image and of its thumbnail (width, height). */
    static final int[] FULL = {96, 54}, THUMBNAIL = {48, 48};

    /** Refuses a media id that no post of the blog names; gives the picture it shows (the post's image, else its own). */
    private String blogMedia(String id) throws IOException {
        for (JsonElement e : data("blog.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("featured_media").getAsString().equals(id)) return p.has("image") ? p.get("image").getAsString() : id;
        }
        throw error(404, "There is no such media");
    }

    private Object media(String id) throws IOException {
        String image = blogMedia(id);
        JsonObject sizes = new JsonObject();
        for (String size : Arrays.asList("full", "thumbnail")) {
            JsonObject s = new JsonObject();
            s.addProperty("file", "post-" + image + ".png");
            s.addProperty("mime_type", "image/png");
            s.addProperty("width", (size.equals("full") ? FULL : THUMBNAIL)[0]);
            s.addProperty("height", (size.equals("full") ? FULL : THUMBNAIL)[1]);
            s.addProperty("source_url", ROOT + "/media/blog/post-" + image + (size.equals("full") ? "" : "-thumb") + ".png");
            sizes.add(size, s);
        }
        JsonObject details = new JsonObject();
        details.add("sizes", sizes);
        JsonObject body = new JsonObject();
        body.addProperty("id", Integer.parseInt(id));
        body.add("media_details", details);
        return body;
    }

    private Object blogPage(String slug) throws IOException {
        for (JsonElement e : data("blog.json").getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("slug").getAsString().equals(slug)) {
                return "<!DOCTYPE html><html><head profile=\"https://gmpg.org/xfn/11\"><title>" + p.get("title").getAsString() + "</title></head><body><header>Menu</header>"
                        + "<h1>" + p.get("title").getAsString() + "</h1><div class=\"entry-content\">" + p.get("content").getAsString()
                        + "</div><footer>Footer</footer></body></html>";
            }
        }
        throw error(404, "There is no such post");
    }

    /** A plain image of this size in a colour that depends on its name. */
    private byte[] png(String name, int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < image.getWidth(); x++) for (int y = 0; y < image.getHeight(); y++) image.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- request bodies

    static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        return query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    static Multipart multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) throw error(422, "Expected a multipart form");
        return new Multipart(ex.getRequestBody().readAllBytes(), type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
    }

    /** A multipart/form-data body: its text fields and its files. */
    static class Multipart {
        static class Part {
            String name, filename;
            byte[] data;
        }

        final Map<String, String> fields = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();

        Multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                int headersStart = start + delimiter.length + 2;
                int next = indexOf(body, delimiter, headersStart);
                if (next < 0) break;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                Part part = new Part();
                part.data = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                part.name = name.find() ? name.group(1) : "";
                if (filename.find()) {
                    part.filename = filename.group(1);
                    files.add(part);
                } else {
                    fields.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
                return i;
            }
            return -1;
        }
    }
}
