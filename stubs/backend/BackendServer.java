// Backend stand-in: a small in-memory replacement for the app's server, which cannot be had.
// It serves every "services/..." endpoint the app requests under /index.php/api/v3/ on
// 127.0.0.1, keeps all state in memory (nothing is persisted) and also serves uploaded and
// placeholder media under /uploads/{users,groups,advertises,user_videos,display-users,messages}/,
// and the survey-server stand-in (SurveyServer) under /jaldevel/.
// Start it with `java backend.BackendServer [port]` (default 8080) or in-process with
// BackendServer.start(0).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** mobile number → the OTP last generated for it (SMS cannot be sent, so tests read it here). */
    private static final Map<String, String> OTPS = new ConcurrentHashMap<>();

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final SurveyServer survey = new SurveyServer();
    private final SocialRoutes social = new SocialRoutes(store);
    private final Map<String, Routes.H> routes = new LinkedHashMap<>();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store.host = "http://127.0.0.1:" + http.getAddress().getPort();
        Seed.fill(store);
        new AccountRoutes(store).register(routes);
        social.register(routes);
        new GroupRoutes(store).register(routes);
        new MiscRoutes(store, String.valueOf(100000 + RANDOM.nextInt(900000)), String.valueOf(1000 + RANDOM.nextInt(9000)))
                .register(routes);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not listen on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base the app's endpoint constants are built on: http://127.0.0.1:PORT/index.php/api/v3/ */
    public String baseUrl() {
        return store.host + "/index.php/api/v3/";
    }

    /** The survey SDK's base URL (jaldevel.base_url), served by the survey-server stand-in. */
    public String surveyBaseUrl() {
        return store.host + "/jaldevel/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The OTP most recently generated for a mobile number, or null. */
    public static String lastOtp(String mobile) {
        return mobile == null ? null : OTPS.get(mobile.trim());
    }

    static String newOtp(String mobile) {
        String otp = String.valueOf(100000 + RANDOM.nextInt(900000));
        OTPS.put(mobile.trim(), otp);
        return otp;
    }

    /**
     * Back-office review of an uploaded video (the app has no screen for it): approving publishes
     * it to the feed, rejecting hides it; the owner is notified either way.
     */
    public void approveVideo(String videoId, boolean approve) {
        synchronized (store) {
            Store.Video v = store.videos.get(videoId);
            if (v == null) throw new IllegalArgumentException("no video " + videoId);
            v.isApproved = approve ? "1" : "2";
            v.isPublished = approve ? "2" : "0";
            if (!approve) v.status = "2";
            addVideoNotice(v.userId, approve ? "videoapproved" : "videorejected", v);
            if (approve) {
                addVideoNotice(v.userId, "publishedvideonotification", v);
                for (Store.User u : store.connectionsOf(v.userId)) {
                    Store.Notif x = store.notify(u.id, v.userId, "newvideonotification", Req.num(v.id), "published a new video");
                    if (x != null) x.videoId = v.id;
                }
            }
        }
    }

    /**
     * The push messages sent to a device token since it was last asked, oldest first, each as the
     * data {"data": "{\"notification\": {...}}"}; each is handed out once. The messaging service
     * cannot be reached from here, so the host delivers them.
     */
    public List<Map<String, String>> takePushes(String token) {
        synchronized (store) {
            List<Map<String, String>> out = new ArrayList<>();
            List<Object> queued = store.pushes.remove(token);
            for (Object x : queued == null ? new ArrayList<>() : queued) {
                Json.O item = x instanceof Store.Notif ? social.notifJson((Store.Notif) x, ((Store.Notif) x).to) : (Json.O) x;
                if (item != null) out.add(Collections.singletonMap("data", Json.write(Json.o("notification", item))));
            }
            return out;
        }
    }

    /** Whether a signed-in user's device is registered under the token. */
    public boolean registered(String token) {
        synchronized (store) {
            for (Store.User u : store.users.values()) if (u.token.equals(token)) return true;
            return false;
        }
    }

    /** A notice to the video's owner about their own video (so the owner is also the actor). */
    private void addVideoNotice(String owner, String type, Store.Video v) {
        Store.Notif n = new Store.Notif();
        n.id = store.nextId();
        n.to = owner;
        n.actor = owner;
        n.type = type;
        n.fieldId = Req.num(v.id);
        n.videoId = v.id;
        n.description = v.title;
        store.notifs.add(n);
        store.push(owner, n);
    }

    /**
     * Back-office posting of a job by a recruiter (the app has no screen for it), dated daysAgo
     * days back so it sorts after newer jobs; returns the job id.
     */
    public String postJob(String recruiterId, String title, String organization, String city, int daysAgo) {
        synchronized (store) {
            Store.Job j = new Store.Job();
            j.id = store.nextId();
            j.userId = store.user(recruiterId).id;
            j.title = title;
            j.industry = "";
            j.skills = "";
            j.organization = organization;
            j.city = city;
            j.salary = "";
            j.exp = "";
            j.description = "";
            j.education = "";
            j.type = "Full time";
            j.created = LocalDateTime.now().minusDays(daysAgo);
            store.jobs.put(j.id, j);
            return j.id;
        }
    }

    /** Back-office registration of an organisation (a display user); returns its id. */
    public String addOrganization(String firstName, String lastName, String city, String summary) {
        synchronized (store) {
            Store.Dpu d = new Store.Dpu();
            d.id = store.nextId();
            d.firstName = firstName;
            d.lastName = lastName;
            d.city = city;
            d.address = "";
            d.zipcode = "";
            d.email = "";
            d.mobile = "";
            d.summary = summary;
            d.username = firstName.toLowerCase(Locale.ROOT).replace(" ", "") + d.id;
            store.dpus.put(d.id, d);
            return d.id;
        }
    }

    /**
     * Back-office review of the reports made against a user from their profile (outside any
     * group; the app has no screen for them): "reporterId: reason" per report, oldest first.
     */
    public java.util.List<String> userReports(String userId) {
        synchronized (store) {
            java.util.List<String> out = new java.util.ArrayList<>();
            for (Store.Report r : store.reports) {
                if (r.kind.equals("user") && r.toUser.equals(userId)) out.add(r.fromUser + ": " + r.reason);
            }
            return out;
        }
    }

    /**
     * Back-office (recruiter) update of a job application, e.g. status "Invite to Interview" with
     * place, date and time, or "Selected"; the applicant is notified.
     */
    public void setApplicationStatus(String jobId, String userId, String status, String remark, String place,
                                     String date, String time) {
        synchronized (store) {
            Store.Application a = store.apps.get(jobId + ":" + userId);
            if (a == null) throw new IllegalArgumentException("no application of user " + userId + " for job " + jobId);
            a.appStatus = status;
            a.remark = remark;
            a.place = place;
            a.date = date;
            a.time = time;
            a.isInvited = status != null && status.toLowerCase(Locale.ROOT).contains("invite") ? "1" : a.isInvited;
            Store.Job j = store.jobs.get(jobId);
            Store.Notif n = store.notify(userId, j == null ? userId : j.userId, "job_invitation", Req.num(jobId),
                    status + (j == null ? "" : "|" + j.title));
            if (n != null) n.comment = j == null ? "" : j.title;
        }
    }

    // ------------------------------------------------------------------ HTTP
    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String path = ex.getRequestURI().getRawPath();
            String query = ex.getRequestURI().getRawQuery();
            String lower = path.toLowerCase(Locale.ROOT);
            int at = lower.indexOf("/services/");
            if (at >= 0) {
                String rest = path.substring(at + "/services/".length());
                int slash = rest.indexOf('/');
                String name = Req.decode(slash < 0 ? rest : rest.substring(0, slash)).toLowerCase(Locale.ROOT);
                String tail = slash < 0 ? "" : rest.substring(slash + 1);
                String ct = ex.getRequestHeaders().getFirst("Content-Type");
                byte[] in = Req.readAll(ex.getRequestBody());
                Req req = new Req(ex.getRequestMethod().toUpperCase(Locale.ROOT), name, tail, query, ct, in);
                Routes.H h = routes.get(name);
                if (h == null && name.startsWith("delete_account")) h = routes.get("delete_account");
                Object out;
                if (h == null) {
                    status = 404;
                    out = Routes.err("Unknown service " + name);
                } else {
                    synchronized (store) {
                        try {
                            out = h.handle(req);
                        } catch (Req.Bad bad) {
                            out = Routes.err(bad.getMessage());
                        }
                    }
                }
                if (out instanceof Routes.Raw) {
                    Routes.Raw raw = (Routes.Raw) out;
                    status = raw.status;
                    type = raw.type;
                    body = raw.body;
                } else {
                    body = Json.write(out).getBytes(StandardCharsets.UTF_8);
                }
            } else if (lower.startsWith("/uploads/")) {
                Store.StoredFile f;
                synchronized (store) {
                    f = store.files.get(Req.decode(path.substring("/uploads/".length())));
                }
                if (f == null) {
                    status = 404;
                    type = "text/plain; charset=utf-8";
                    body = "not found".getBytes(StandardCharsets.UTF_8);
                } else {
                    type = f.contentType;
                    body = f.bytes;
                }
            } else if (lower.startsWith("/jaldevel/")) {
                Routes.Raw answer = survey.handle(ex.getRequestMethod(), path.substring("/jaldevel/".length()),
                        ex.getRemoteAddress().getAddress().getHostAddress(), Req.readAll(ex.getRequestBody()));
                status = answer.status;
                type = answer.type;
                body = answer.body;
            } else if (lower.startsWith("/welcome/")) {
                Routes.Raw page = Routes.Raw.html("<!DOCTYPE html><html><body><h1>"
                        + (lower.contains("privacy") ? "Privacy policy" : "Terms and conditions")
                        + "</h1><p>Local development server.</p></body></html>");
                type = page.type;
                body = page.body;
            } else {
                status = 404;
                body = Json.write(Routes.err("Not found")).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Json.write(Routes.err("Server error: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        BackendServer s = start(port);
        System.out.println("Backend stand-in listening at " + s.baseUrl() + ", survey server at " + s.surveyBaseUrl()
                + " (started " + LocalDateTime.now().withNano(0) + ")");
    }
}
