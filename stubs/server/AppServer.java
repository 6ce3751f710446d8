/*
 * Stands in for the app's own web service, which can't be had: the *.example hosts that the base-URL
 * fields of api/ApiClient, app/backup/CloudAccount, AccountClient, BackupService, CloudBackupRestore,
 * DownloadUploadService/DataUploadService and the older UploadDataToCloud, DownloadDataFromCloud,
 * RestoreDataFromCloud, BackupDataToCloud, ForgetPassword, UserPaidCheck and DataUploadService name.
 * A small working replacement written from those callers: form POSTs (some multipart) to
 * api/<service>.ashx?<action>, answered with JSON whose ErrorCode "000" means success. It keeps what it is
 * sent in memory (accounts, tokens, rows per table and account, backups, SOS contacts, templates and alerts,
 * community posts and their images, feedback, the team version's members and shifts) and answers from that. The subscription and paid-flag checks
 * always answer "not subscribed" / "not paid".
 * It also serves the app store's listing page (store/apps/details), with the version published there, for the update check.
 * Start in-process with new AppServer(0).start(), or from the command line with
 * `java stubs/server/AppServer.java [port]` (JDK only); the app reaches it when started with
 * -Dmyshiftwork.server=http://127.0.0.1:PORT/ (every base-URL field reads that property).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AppServer {
    /** The system property that every base-URL field of the app reads. */
    public static final String PROPERTY = "myshiftwork.server";

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private int lastId;
    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    /** Community post categories; the SOS screens pick a contact's relationship from the same list. */
    private final Map<Integer, String> categories = new LinkedHashMap<>();
    private final Map<Integer, Map<String, Object>> posts = new LinkedHashMap<>();
    /** Uploaded pictures by path; the app loads them from its base URL followed by that path. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, String>> feedback = new ArrayList<>();
    private final List<Map<String, String>> paidRecords = new ArrayList<>();
    /** The team version's members by user id, and the shifts that their company published. */
    private final Map<String, TeamMember> teamMembers = new LinkedHashMap<>();
    private final List<Map<String, Object>> teamShifts = new ArrayList<>();
    /** The app's version published in the store; none until set. */
    private String storeVersion;

    /** Rows of named tables, each row keyed by its COL_ID (and COL_TABLE_NAME for deletions). */
    static class Tables {
        final Map<String, Map<String, Row>> tables = new HashMap<>();

        /** The app names one table differently per endpoint (pattern/patterns, pay_days/paydays, TABLE_NOTES/notes...). */
        Map<String, Row> table(String name) {
            String t = name.toLowerCase(Locale.ROOT).replaceFirst("^table_", "").replace("_", "");
            return tables.computeIfAbsent(t.endsWith("s") ? t : t + "s", k -> new LinkedHashMap<>());
        }
    }

    static final class Row {
        final Map<String, String> cols;
        /** Devices that hold this row: the one that sent it and those that verified receiving it. */
        final Set<String> devices = new HashSet<>();

        Row(Map<String, String> cols, String device) {
            this.cols = cols;
            if (device != null) devices.add(device);
        }
    }

    static final class Account extends Tables {
        int id;
        String email, userName = "", mainUserId = "", password, token, picture = "", resetCode;
        final Map<Integer, Backup> backups = new LinkedHashMap<>();
        final Map<Integer, Map<String, Object>> contacts = new LinkedHashMap<>();
        final Map<Integer, Map<String, Object>> templates = new LinkedHashMap<>();
        final List<Map<String, Object>> alerts = new ArrayList<>();
    }

    static final class TeamMember {
        String userId, companyId, email, password, fullName, designation, token;
    }

    static final class Backup extends Tables {
        int id;
        String name, deviceName, deviceId, time;
    }

    static final class Upload {
        final String filename;
        final byte[] bytes;

        Upload(String filename, byte[] bytes) {
            this.filename = filename;
            this.bytes = bytes;
        }
    }

    public AppServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        for (String name : new String[]{"General", "Family", "Friends", "Colleagues", "Other"}) {
            categories.put(nextId(), name);
        }
    }

    public AppServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The value for the myshiftwork.server property, e.g. "http://127.0.0.1:8080/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** The password-reset code last mailed to this address (the real service e-mails it), or null. */
    public synchronized String resetToken(String email) {
        Account a = findByEmail(lower(email));
        return a == null ? null : a.resetCode;
    }

    /**
     * The team service's company side (its own portal, which the app doesn't call): a member who can log
     * in from the team screens with this e-mail, password and company id. Returns the member's user id.
     */
    public synchronized String addTeamMember(String companyId, String email, String password, String fullName, String designation) {
        TeamMember m = new TeamMember();
        m.userId = String.valueOf(nextId());
        m.companyId = companyId;
        m.email = lower(email);
        m.password = hash(password);
        m.fullName = fullName;
        m.designation = designation;
        teamMembers.put(m.userId, m);
        return m.userId;
    }

    /**
     * The company side again: publishes a shift (its answer fields: ShiftTypeName, StartDate, EndDate,
     * StartTime, EndTime, Vehicle, ShiftNotes...) to the members with these user ids. Returns its ShiftId.
     */
    public synchronized int addTeamShift(Map<String, Object> fields, String... userIds) {
        Map<String, Object> shift = new LinkedHashMap<>(fields);
        int id = nextId();
        shift.put("ShiftId", id);
        shift.put("IsActive", true);
        shift.put("CreatedOn", now());
        List<Object> users = new ArrayList<>();
        for (String userId : userIds) users.add(map("UserId", userId, "FullName", teamMembers.get(userId).fullName));
        shift.put("ShiftsUser", users);
        teamShifts.add(shift);
        return id;
    }

    /** The store's side: publishes this version of the app, which the store's listing page then shows (null: none). */
    public synchronized void setStoreVersion(String version) {
        storeVersion = version;
    }

    public static void main(String[] args) throws IOException {
        AppServer server = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Serving on " + server.getBaseUrl() + " ; start the app with -D" + PROPERTY + "=" + server.getBaseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            byte[] out;
            String type = "application/json; charset=utf-8";
            synchronized (this) {
                out = files.get(path.substring(1));
                if (out != null) {
                    type = URLConnection.guessContentTypeFromName(path);
                } else if (path.endsWith(".ashx")) {
                    String service = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
                    Map<String, String> params = new HashMap<>();
                    Map<String, Upload> uploads = new HashMap<>();
                    String action = parseForm(exchange.getRequestURI().getRawQuery(), params);
                    String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                    Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
                    if (contentType != null && contentType.startsWith("multipart/") && boundary.find()) {
                        parseMultipart(body, boundary.group(1), params, uploads);
                    } else {
                        parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
                    }
                    out = json(route(service, action, params, uploads)).getBytes(StandardCharsets.US_ASCII);
                } else if (path.equals("/store/apps/details")) {
                    out = ("<html><body><h1>My Shift Work</h1>" + (storeVersion == null ? "" : "<div><span>Current Version</span><span>"
                            + storeVersion + "</span></div>") + "</body></html>").getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                }
            }
            if (out == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } finally {
            exchange.close();
        }
    }

    private Map<String, Object> route(String service, String action, Map<String, String> p, Map<String, Upload> uploads) {
        switch (service) {
            case "account":
                return account(action, p, uploads);
            case "pre_launch":
                if (blank(p.get("feedback"))) return answer("001", "Feedback is empty");
                feedback.add(Map.of("account_id", str(p.get("account_id")), "email_address", str(p.get("email_address")),
                        "feedback", p.get("feedback"), "time", now()));
                return answer("000", "");
            case "post":
                return post(action, p, uploads);
            case "team":
                return team(action, p);
        }
        Account a = auth(p);
        if (a == null) return answer("002", "Invalid account or token");
        switch (service) {
            case "delete_account":
                accounts.remove(a.id);
                files.remove(a.picture);
                for (Map<String, Object> post : new ArrayList<>(posts.values())) {
                    if (post.get("AccountId").equals(a.id)) {
                        posts.remove(post.get("Id"));
                        files.remove(post.get("ImageURL"));
                    }
                }
                return answer("000", "");
            case "data_sync_set":
            case "data_sync_get":
            case "data_delete_set":
            case "data_upload_service":
            case "data_download_service":
                return data(a, service, action, p);
            case "data_backup_service":
            case "data_restore_service":
                return backup(a, service, action, p);
            case "sos":
                return sos(a, action, p);
        }
        return answer("999", "Unknown request");
    }

    private Map<String, Object> account(String action, Map<String, String> p, Map<String, Upload> uploads) {
        String email = lower(p.get("email_address"));
        Account known = email.isEmpty() ? null : findByEmail(email);
        switch (action) {
            case "sign_up":
                if (email.isEmpty() || blank(p.get("password"))) return answer("001", "E-mail address and password are required");
                if (known != null) return answer("002", "This e-mail address is already registered");
                Account created = newAccount(email, p.get("UserName"));
                created.password = hash(p.get("password"));
                created.mainUserId = str(p.get("main_user_id"));
                return answer("000", "", "AccountId", created.id, "Token", created.token);
            case "sign_in":
                if (known == null || known.password == null || !known.password.equals(hash(p.get("password")))) {
                    return answer("002", "Wrong e-mail address or password");
                }
                return signedIn(known, p);
            case "gmail_sign_in":
            case "fb_sign_in":
                if (email.isEmpty()) return answer("001", "E-mail address is required");
                return signedIn(known != null ? known : newAccount(email, ""), p);
            case "generate_token":
                if (known == null) return answer("002", "This e-mail address is not registered");
                known.resetCode = String.format("%06d", random.nextInt(1_000_000));
                System.out.println("[AppServer] mail to " + email + ": your password reset code is " + known.resetCode);
                return answer("000", "A reset code was sent to the e-mail address");
            case "verify_token":
                return resetCodeMatches(known, p) ? answer("000", "") : answer("002", "Invalid token");
            case "reset_password":
                if (!resetCodeMatches(known, p)) return answer("002", "Invalid token");
                if (blank(p.get("new_password"))) return answer("001", "New password is required");
                known.password = hash(p.get("new_password"));
                known.resetCode = null;
                return answer("000", "");
            case "check_subscription":
                return answer("003", "No active subscription");
            case "set_paid":
                paidRecords.add(new HashMap<>(p));
                return answer("000", "");
            case "get_paid":
                return answer("003", "Not paid", "IsPaid", false, "DeviceType", "0", "Build", "");
        }
        Account a = auth(p);
        if (a == null) return answer("002", "Invalid account or token");
        switch (action) {
            case "get_profile":
                return profile(a, answer("000", ""));
            case "update_profile":
                a.userName = str(p.get("user_name"));
                return answer("000", "");
            case "change_password":
                if (!hash(p.get("old_password")).equals(a.password)) return answer("002", "Old password is wrong");
                if (blank(p.get("new_password"))) return answer("001", "New password is required");
                a.password = hash(p.get("new_password"));
                return answer("000", "");
            case "upload_profile_picture":
                Upload file = uploads.get("file");
                if (!"true".equals(p.get("remove_image")) && (file == null || file.bytes.length == 0)) {
                    return answer("001", "No picture was sent");
                }
                files.remove(a.picture);
                a.picture = "true".equals(p.get("remove_image")) ? "" : store("profile_" + a.id, file);
                return answer("000", "", "ProfilePictureUrl", a.picture);
        }
        return answer("999", "Unknown request");
    }

    /** The team version: login with e-mail, password and company id, then the shifts published to the member. */
    private Map<String, Object> team(String action, Map<String, String> p) {
        if (action.equals("login")) {
            String email = lower(p.get("email"));
            String companyId = str(p.get("company_id")).trim();
            String password = hash(p.get("password"));
            for (TeamMember m : teamMembers.values()) {
                if (m.email.equals(email) && m.companyId.equals(companyId) && m.password.equals(password)) {
                    m.token = newToken();
                    return answer("000", "", "UserId", m.userId, "Token", m.token, "LoginId", m.email, "Email", m.email,
                            "FullName", m.fullName, "Designation", m.designation, "CompanyId", m.companyId);
                }
            }
            return answer("002", "Wrong e-mail address, password or company id");
        }
        TeamMember member = null;
        for (TeamMember m : teamMembers.values()) {
            if (m.token != null && m.token.equals(p.get("token"))) member = m;
        }
        if (member == null) return answer("002", "Invalid token");
        if (!action.equals("shift_list") && !action.equals("shifts_by_id")) return answer("999", "Unknown request");
        if (action.equals("shift_list") && !member.userId.equals(p.get("user_id"))) return answer("002", "Invalid user");
        String shiftId = str(p.get("shift_id"));
        List<Object> data = new ArrayList<>();
        for (Map<String, Object> shift : teamShifts) {
            boolean assigned = false;
            for (Object user : (List<?>) shift.get("ShiftsUser")) assigned |= member.userId.equals(((Map<?, ?>) user).get("UserId"));
            boolean wanted = action.equals("shift_list") || shiftId.equals("0") || shiftId.equals(String.valueOf(shift.get("ShiftId")));
            if (assigned && wanted) data.add(shift);
        }
        return answer("000", "", "Data", data);
    }

    /** Sync (data_sync_*, data_delete_set) and the older per-row upload and download services. */
    private Map<String, Object> data(Account a, String service, String action, Map<String, String> p) {
        String device = str(p.get("device_id"));
        switch (service) {
            case "data_sync_set": {
                if (action.equals("delete_all")) {
                    if (blank(p.get("table_name"))) a.tables.clear();
                    else a.table(p.get("table_name")).clear();
                    return answer("000", "");
                }
                List<Map<String, String>> rows = rows(p.get("data"));
                if (rows == null) return answer("001", "Missing or invalid data");
                for (Map<String, String> row : rows) a.table(action).put(key(row), new Row(row, device));
                return answer("000", "");
            }
            case "data_upload_service": {
                Map<String, String> row = new LinkedHashMap<>();
                p.forEach((name, value) -> {
                    if (!name.equals("account_id") && !name.equals("token")) row.put(column(name), value);
                });
                a.table(action).put(key(row), new Row(row, null));
                return answer("000", "");
            }
            case "data_download_service": {
                String id = null;
                for (Map.Entry<String, String> e : p.entrySet()) {
                    if (e.getKey().endsWith("_id") && !e.getKey().equals("account_id")) id = e.getValue();
                }
                List<Object> data = new ArrayList<>();
                for (Row r : a.table(action).values()) {
                    if (id == null || id.equals(r.cols.get("COL_ID"))) data.add(cells(r));
                }
                return answer("000", "", "Data", data);
            }
        }
        // data_sync_get (<table>, verify_<table>) and data_delete_set (delete, get, verify): a device gets
        // the rows it does not hold yet, and its verify marks the rows it stored.
        boolean deletions = service.equals("data_delete_set");
        Map<String, Row> table = a.table(deletions ? "deleted" : action.replaceFirst("^verify_", ""));
        if (action.equals("get") || !deletions && !action.startsWith("verify_")) {
            List<Object> data = new ArrayList<>();
            for (Row r : table.values()) {
                if (!r.devices.contains(device)) data.add(cells(r));
            }
            return answer("000", "", "Data", data);
        }
        List<Map<String, String>> rows = rows(p.get("data"));
        if (rows == null) return answer("001", "Missing or invalid data");
        for (Map<String, String> row : rows) {
            if (action.equals("delete")) {
                a.table(str(row.get("COL_TABLE_NAME"))).remove("#" + str(row.get("COL_ID")));
                table.put(key(row), new Row(row, device));
            } else if (table.containsKey(key(row))) {
                table.get(key(row)).devices.add(device);
            }
        }
        return answer("000", "");
    }

    private Map<String, Object> backup(Account a, String service, String action, Map<String, String> p) {
        boolean storing = service.equals("data_backup_service");
        if (storing && action.equals("create")) {
            String name = str(p.get("backup_name")).trim();
            if (name.isEmpty()) return answer("001", "Backup name is required");
            for (Backup b : a.backups.values()) {
                if (b.name.equalsIgnoreCase(name)) return answer("003", "A backup with this name already exists");
            }
            Backup b = new Backup();
            b.id = nextId();
            b.name = name;
            b.deviceName = str(p.get("device_name"));
            b.deviceId = str(p.get("device_id"));
            b.time = now();
            a.backups.put(b.id, b);
            return answer("000", "", "BackupId", b.id);
        }
        if (!storing && action.equals("backup_list")) {
            List<Object> list = new ArrayList<>();
            for (Backup b : a.backups.values()) {
                list.add(map("BackupId", b.id, "BackupName", b.name, "DeviceName", b.deviceName, "BackupTime", b.time));
            }
            return answer("000", "", "Backups", list);
        }
        Backup b = a.backups.get(num(p.get("backup_id")));
        if (b == null) return answer("003", "Backup not found");
        if (storing && action.equals("delete")) {
            a.backups.remove(b.id);
            return answer("000", "");
        }
        Map<String, Row> table = b.table(action);
        if (!storing) {
            List<Object> data = new ArrayList<>();
            for (Row r : table.values()) data.add(cells(r));
            return answer("000", "", "Data", data);
        }
        List<Map<String, String>> rows = rows(p.get("data"));
        if (rows == null) return answer("001", "Missing or invalid data");
        for (Map<String, String> row : rows) table.put(key(row), new Row(row, null));
        return answer("000", "");
    }

    private Map<String, Object> sos(Account a, String action, Map<String, String> p) {
        int id = num(p.get("id"));
        switch (action) {
            case "getrelationship":
                return answer("000", "", "data", categoryList());
            case "getconfig":
                return answer("000", "", "data", new ArrayList<>(a.contacts.values()));
            case "gettemplate":
                return answer("000", "", "data", new ArrayList<>(a.templates.values()));
            case "getalertsbyuser":
                return answer("000", "", "data", a.alerts);
            case "saveconfig":
                return save(a.contacts, id, "Name", str(categories.get(num(p.get("relationship_id")))),
                        "ReceiversEmail", str(p.get("email")), "ReceiversPhone", str(p.get("phonenumber")));
            case "savetemplate":
                return save(a.templates, id, "Title", str(p.get("title")), "Message", str(p.get("message")));
            case "deleteconfig":
                return a.contacts.remove(id) != null ? answer("000", "") : answer("003", "Contact not found");
            case "deletetemplate":
                return a.templates.remove(id) != null ? answer("000", "") : answer("003", "Template not found");
            case "savealerts":
                Map<String, Object> template = a.templates.getOrDefault(num(p.get("templateid")), Map.of());
                Map<String, Object> contact = a.contacts.getOrDefault(num(p.get("configid")), Map.of());
                String created;
                try {
                    created = LocalDateTime.parse(str(p.get("datetime")), DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss")).format(ISO);
                } catch (RuntimeException e) {
                    created = now();
                }
                a.alerts.add(map("Title", str(template.get("Title")), "Message", str(template.get("Message")),
                        "Email", str(contact.get("ReceiversEmail")), "PhoneNumber", str(contact.get("ReceiversPhone")),
                        "RelationshipName", str(contact.get("Name")), "Location", str(p.get("location")), "CreatedOn", created));
                return answer("000", "");
        }
        return answer("999", "Unknown request");
    }

    private Map<String, Object> post(String action, Map<String, String> p, Map<String, Upload> uploads) {
        if (action.equals("getcategories")) return answer("000", "", "data", categoryList());
        Account a = auth(p);
        if (a == null) return answer("002", "Invalid account or token");
        switch (action) {
            case "getpost":
            case "getpostbycategoryid":
                int category = num(p.get("categoryid"));
                List<Object> data = new ArrayList<>();
                for (Map<String, Object> post : posts.values()) {
                    if (category == 0 || post.get("CategoryId").equals(category)) data.add(post);
                }
                return answer("000", "", "data", data);
            case "savepost":
                int id = num(p.get("Id"));
                Map<String, Object> post = posts.get(id);
                if (id != 0 && (post == null || !post.get("AccountId").equals(a.id))) return answer("003", "Post not found");
                if (post == null) {
                    id = nextId();
                    post = map("Id", id, "ImageURL", "", "AccountId", a.id, "PostedOn", now());
                    posts.put(id, post);
                }
                post.put("CategoryId", num(p.get("categoryid")));
                post.put("Title", str(p.get("title")));
                post.put("Description", str(p.get("description")));
                post.put("PostedBy", a.userName.isEmpty() ? a.email : a.userName);
                for (Upload image : uploads.values()) {
                    if (image.bytes.length == 0) continue;
                    files.remove(post.get("ImageURL"));
                    post.put("ImageURL", store("post_" + id, image));
                }
                return answer("000", "");
        }
        return answer("999", "Unknown request");
    }

    private Map<String, Object> signedIn(Account a, Map<String, String> p) {
        if (!blank(p.get("main_user_id"))) a.mainUserId = p.get("main_user_id");
        return profile(a, answer("000", "", "AccountId", a.id, "Token", a.token));
    }

    private static Map<String, Object> profile(Account a, Map<String, Object> answer) {
        answer.put("UserName", a.userName);
        answer.put("EmailAddress", a.email);
        answer.put("ProfilePictureUrl", a.picture);
        answer.put("MainUserId", a.mainUserId);
        return answer;
    }

    private Account newAccount(String email, String userName) {
        Account a = new Account();
        a.id = nextId();
        a.email = email;
        a.userName = str(userName);
        a.token = newToken();
        accounts.put(a.id, a);
        return a;
    }

    private String newToken() {
        StringBuilder token = new StringBuilder();
        // Letters only: the app looks for its codes ("000", "002", "003") anywhere in an answer's text.
        for (int i = 0; i < 32; i++) token.append((char) ('a' + random.nextInt(26)));
        return token.toString();
    }

    private static boolean resetCodeMatches(Account a, Map<String, String> p) {
        return a != null && a.resetCode != null && a.resetCode.equals(str(p.get("token")).trim());
    }

    private Account auth(Map<String, String> p) {
        Account a = accounts.get(num(p.get("account_id")));
        return a != null && a.token.equals(p.get("token")) ? a : null;
    }

    private Account findByEmail(String email) {
        for (Account a : accounts.values()) {
            if (a.email.equals(email)) return a;
        }
        return null;
    }

    private Map<String, Object> save(Map<Integer, Map<String, Object>> items, int id, Object... fields) {
        if (id != 0 && !items.containsKey(id)) return answer("003", "Not found");
        if (id == 0) id = nextId();
        Map<String, Object> item = map("Id", id);
        item.putAll(map(fields));
        items.put(id, item);
        return answer("000", "");
    }

    private List<Object> categoryList() {
        List<Object> list = new ArrayList<>();
        categories.forEach((id, name) -> list.add(map("Id", id, "Name", name)));
        return list;
    }

    private String store(String prefix, Upload upload) {
        Matcher ext = Pattern.compile("\\.[A-Za-z0-9]{1,5}$").matcher(str(upload.filename));
        String path = "uploads/" + prefix + "_" + nextId() + (ext.find() ? ext.group() : ".jpg");
        files.put(path, upload.bytes);
        return path;
    }

    /** Ids skip numbers holding "00", since the app looks for its codes anywhere in an answer's text. */
    private int nextId() {
        do {
            lastId++;
        } while (String.valueOf(lastId).contains("00"));
        return lastId;
    }

    /**
     * Rows of the app's table XML (<XMLScript><Data><COL_...>), sent HTML-encoded once or twice; null if unreadable.
     */
    static List<Map<String, String>> rows(String data) {
        if (data == null) return null;
        String xml = data.trim();
        for (String before = ""; xml.startsWith("&") && !xml.equals(before); ) {
            before = xml;
            xml = unescape(xml);
        }
        try {
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml))).getElementsByTagName("Data");
            List<Map<String, String>> rows = new ArrayList<>();
            for (int i = 0; i < items.getLength(); i++) {
                Map<String, String> row = new LinkedHashMap<>();
                for (Node c = items.item(i).getFirstChild(); c != null; c = c.getNextSibling()) {
                    if (c.getNodeType() == Node.ELEMENT_NODE) row.put(c.getNodeName(), c.getTextContent());
                }
                rows.add(row);
            }
            return rows;
        } catch (Exception e) {
            return null;
        }
    }

    static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
                .replace("&apos;", "'").replace("&amp;", "&");
    }

    static String key(Map<String, String> row) {
        return str(row.get("COL_TABLE_NAME")) + "#" + str(row.get("COL_ID"));
    }

    /** Field names of the older per-row upload ("shift_type", "col_name") as the download parsers read them. */
    static String column(String field) {
        String f = field.toLowerCase(Locale.ROOT).replaceFirst("^col_", "");
        return "COL_" + (f.equals("show_week_number") ? "show_week_numbers" : f).toUpperCase(Locale.ROOT);
    }

    /**
     * A row as JSON values: whole numbers as numbers (the parsers read Integer fields), the rest as text. Shift
     * lengths, gains and reminders are kept as whole numbers: the app sends them as decimals ("8.0") and its
     * restore and sync parsers read them as Integer.
     */
    static Map<String, Object> cells(Row r) {
        Map<String, Object> cells = new LinkedHashMap<>();
        r.cols.forEach((k, v) -> {
            if (k.matches("COL_(LENGTH|GAIN|REMINDER)") && v.matches("-?[0-9]{1,17}\\.[0-9]+")) v = String.valueOf(Math.round(Double.parseDouble(v)));
            cells.put(k, v.matches("-?(0|[1-9][0-9]{0,17})") ? (Object) Long.valueOf(v) : v);
        });
        return cells;
    }

    static Map<String, Object> answer(String code, String description, Object... more) {
        Map<String, Object> answer = map("ErrorCode", code, "ErrorDescription", description);
        answer.putAll(map(more));
        return answer;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** JSON in plain ASCII (other characters as \\u escapes), so readers decoding as UTF-8 or ISO-8859-1 agree. */
    static String json(Object o) {
        if (o == null || o instanceof Number || o instanceof Boolean) return String.valueOf(o);
        if (o instanceof Map || o instanceof Collection) {
            boolean isMap = o instanceof Map;
            StringJoiner j = new StringJoiner(",", isMap ? "{" : "[", isMap ? "}" : "]");
            if (isMap) ((Map<?, ?>) o).forEach((k, v) -> j.add(json(String.valueOf(k)) + ":" + json(v)));
            else for (Object e : (Collection<?>) o) j.add(json(e));
            return j.toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    /** Parses name=value pairs into params; returns the first bare word (the query's action), or "". */
    static String parseForm(String text, Map<String, String> params) {
        String action = "";
        if (text == null) return action;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            else if (eq < 0 && action.isEmpty()) action = decode(pair);
        }
        return action;
    }

    /** Percent-decoding; the app sends UTF-8 (Retrofit) or ISO-8859-1 (Apache HttpClient) bytes. */
    static String decode(String s) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                b.write(' ');
            } else if (c == '%' && i + 2 < s.length() && s.substring(i + 1, i + 3).matches("[0-9A-Fa-f]{2}")) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                b.write(c);
            }
        }
        byte[] bytes = b.toByteArray();
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes)).toString();
        } catch (CharacterCodingException e) {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }
    }

    static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, Upload> uploads) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blankLine = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blankLine, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String name = attribute(headers, "name");
            String filename = attribute(headers, "filename");
            if (name != null && filename == null) params.put(name, new String(content, StandardCharsets.UTF_8));
            else if (name != null) uploads.put(name, new Upload(filename, content));
            at = next;
        }
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str(password).getBytes(StandardCharsets.UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String now() {
        return LocalDateTime.now().format(ISO);
    }

    private static String str(Object o) {
        return o == null ? "" : o.toString();
    }

    private static String lower(String s) {
        return str(s).trim().toLowerCase(Locale.ROOT);
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private static AppServer shared;

    /**
     * The one replacement of a test run, started on first use: on the port that the myshiftwork.server
     * property names where the build set it (the app reads its base URLs once, whichever test runs
     * first), else on a free port, with the property pointed at it.
     */
    public static synchronized AppServer shared() throws IOException {
        if (shared == null) {
            String url = System.getProperty(PROPERTY);
            shared = new AppServer(url == null ? 0 : java.net.URI.create(url).getPort()).start();
            System.setProperty(PROPERTY, shared.getBaseUrl());
        }
        return shared;
    }
}
