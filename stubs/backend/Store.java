// Backend stand-in (replacement for the app's unavailable server): the in-memory state every
// endpoint reads and changes, plus the JSON views of it that several endpoints share.
package backend;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import backend.Json.O;

final class Store {
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    /** Pseudo-group holding the skill-development posts (the app asks for group 500). */
    static final String SKILL_GROUP = "500";
    static final int MIN_REDEEM = 100, EXPIRY_DAYS = 365, PAISE_PER_POINT = 10;

    // ------------------------------------------------------------------ entities
    static final class User {
        String id, username, mobile, password, token = "", lang = "en", isConfirmed = "0", referenceId,
                referredBy = "", firstName = "", middleName = "", lastName = "", dob = "", gender = "",
                email = "", avatar = "", address = "", city = "", state = "", zipcode = "", country = "India",
                alternateMobile = "", fatherName = "", headline = "", summary = "", interests = "",
                skillDescription = "", profileUrl = "", emailVis = "0", mobileVis = "0", addressVis = "0",
                dobVis = "0", genderVis = "0", isChallenged = "0", role = "KU1", isBlocked = "0",
                isDeleted = "0", deleteReason = "", resumeId = "1", videoResume = null, aadhaarNumber = "",
                aadhaarName = "", aadhaarStatus = "0", q1 = "", a1 = "", q2 = "", a2 = "";
        boolean changeLoginInfo, firstLogin = true, profileRewarded, referralRewarded;
        final List<String> cskills = new ArrayList<>(), dskills = new ArrayList<>(),
                industries = new ArrayList<>(), languages = new ArrayList<>();
        final List<Work> work = new ArrayList<>();
        final List<Edu> edu = new ArrayList<>();
        LocalDateTime created = LocalDateTime.now(), surveyAt;
    }

    static final class Work {
        String id, organization, role, from, to, description, sector, current;
    }

    static final class Edu {
        String id, course, school, year, description;
    }

    /** One row per unordered pair of users. status "0" pending, "1" connected. */
    static final class Conn {
        String a, b, status, actionUserId;
        LocalDateTime date;
    }

    static final class ProfileView {
        String owner, viewer;
        LocalDateTime at;
    }

    static final class Msg {
        String id, from, to, text, media = "", mediaType = "";
        LocalDateTime at;
        boolean read, hiddenForFrom, hiddenForTo;
    }

    static final class Group {
        String id, name, summary = "", logo = "", category = "", privacy = "1", owner;
        LocalDateTime created = LocalDateTime.now(), updated = LocalDateTime.now();
        /** userId → membership, in joining order. */
        final Map<String, Member> members = new LinkedHashMap<>();
    }

    /** status "1" requested, "2" member, "3" blocked, "4" invited; role "0" admin, "1" member. */
    static final class Member {
        String userId, status, role;
        LocalDateTime at = LocalDateTime.now();
    }

    static final class Post {
        String id, groupId, userId, title = "", content = "", image = "", url = "", postType = "text",
                sharedPostId = "", sharedPostGroupId = "", sharedPostUserId = "", sharedPostUserName = "";
        LocalDateTime created = LocalDateTime.now(), updated = LocalDateTime.now();
        /** userId → like time. */
        final Map<String, LocalDateTime> likes = new LinkedHashMap<>();
        int shares;
    }

    static final class Comment {
        String id, postId, groupId, userId, text, replyId = "0";
        LocalDateTime created = LocalDateTime.now(), updated = LocalDateTime.now();
    }

    /** A report of a post, a comment or a user; kind "post", "comment" or "user". */
    static final class Report {
        String id, kind, groupId = "", postId = "", commentId = "", fromUser, toUser = "", reason;
        boolean resolved;
        LocalDateTime at = LocalDateTime.now();
    }

    static final class Job {
        String id, userId, title, industry, skills, organization, city, salary, exp, description, education,
                type;
        LocalDateTime created;
    }

    static final class Application {
        String jobId, userId, appStatus, remark, place, time, date, isInvited = "0", response;
        LocalDateTime at = LocalDateTime.now();
    }

    /** An organisation ("display user") with its likes, comments, gallery and pages. */
    static final class Dpu {
        String id, firstName, middleName = "", lastName = "", avatar = "", city, address, zipcode, email, mobile,
                summary, username;
        final List<String> tags = new ArrayList<>();
        final Map<String, LocalDateTime> likes = new LinkedHashMap<>();
        /** userId → that user's single comment. */
        final Map<String, Comment> comments = new LinkedHashMap<>();
        final List<String> gallery = new ArrayList<>();
    }

    static final class Note {
        String id, userId, title, description, date, time;
    }

    /** A reward ledger row. type "credit" (earned) or "debit" (redeemed). */
    static final class Reward {
        String id, userId, rewardType, title, type;
        int points;
        boolean read;
        LocalDateTime at = LocalDateTime.now();
    }

    static final class Link {
        String id, userId, title, url;
    }

    static final class Notif {
        String id, to, actor, type, description = "", media = "", mediaType = "", comment = "", message = "",
                groupId = "", postId = "", videoId = "";
        int fieldId;
        boolean seen;
        LocalDateTime at = LocalDateTime.now();
    }

    /**
     * isApproved "0" pending, "1" approved, "2" rejected; isPublished "2" published; status as the
     * app reads it: "0" active, "1" expired (past end()), "2" rejected, "3" parked.
     */
    static final class Video {
        String id, userId, title = "", description = "", media, fileName = "", mediaType = "mp4", thumbnail = "",
                status = "0", isApproved = "0", isPublished = "0";
        long size;
        LocalDateTime created = LocalDateTime.now();
        final Map<String, LocalDateTime> likes = new LinkedHashMap<>();

        LocalDateTime end() {
            return created.plusDays(30);
        }
    }

    static final class Recom {
        String id, from, to, description, status;
        boolean asked;
        LocalDateTime at = LocalDateTime.now();
    }

    static final class Ad {
        String id, title, description, image, url;
    }

    /** A file served under /uploads/; original is the name the client sent, if any. */
    static final class StoredFile {
        final String name, original, contentType;
        final byte[] bytes;

        StoredFile(String name, String original, String contentType, byte[] bytes) {
            this.name = name;
            this.original = original;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    // ------------------------------------------------------------------ state
    private int seq = 100;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Conn> conns = new LinkedHashMap<>();
    final List<ProfileView> views = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, Job> jobs = new LinkedHashMap<>();
    final Map<String, Application> apps = new LinkedHashMap<>();
    final Map<String, Dpu> dpus = new LinkedHashMap<>();
    /** Display-user pages: "about" and "course" posts keyed by display user id. */
    final Map<String, List<Post>> dpuPages = new LinkedHashMap<>();
    final Map<String, Note> notes = new LinkedHashMap<>();
    final List<Reward> rewards = new ArrayList<>();
    final Map<String, Link> favLinks = new LinkedHashMap<>();
    final List<Link> adminLinks = new ArrayList<>(), govLinks = new ArrayList<>();
    final List<Notif> notifs = new ArrayList<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final List<Recom> recoms = new ArrayList<>();
    /** Feedback and contact submissions, and resume e-mail requests, as received. */
    final List<Object> messagesToStaff = new ArrayList<>(), sentResumes = new ArrayList<>();
    final List<Ad> ads = new ArrayList<>();
    final Map<String, String> groupCategories = new LinkedHashMap<>();
    final List<String[]> rss = new ArrayList<>();
    /** "folder/name" → file served under /uploads/. */
    final Map<String, StoredFile> files = new LinkedHashMap<>();
    final List<String> schools = new ArrayList<>(), courses = new ArrayList<>(), organizations = new ArrayList<>(),
            skills = new ArrayList<>(), industries = new ArrayList<>(), languages = new ArrayList<>();
    final List<String[]> jobRoles = new ArrayList<>(), zipcodes = new ArrayList<>(), appLanguages = new ArrayList<>(),
            questions1 = new ArrayList<>(), questions2 = new ArrayList<>();
    /**
     * Push messages waiting for each device token, oldest first: a Notif (sent as its
     * notification row, made when taken) or the "notification" object itself.
     */
    final Map<String, List<Object>> pushes = new LinkedHashMap<>();
    /** Base URL of the running server ("http://127.0.0.1:PORT"), used for links and media bases. */
    String host = "";

    String nextId() {
        return String.valueOf(++seq);
    }

    static String now() {
        return LocalDateTime.now().format(TS);
    }

    static String ts(LocalDateTime t) {
        return t == null ? "" : t.format(TS);
    }

    static String nz(String s) {
        return s == null || s.equals("null") ? "" : s;
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("null");
    }

    static List<String> csv(String s) {
        List<String> out = new ArrayList<>();
        if (blank(s)) return out;
        for (String x : s.split(",")) {
            x = x.trim();
            if (!x.isEmpty() && !out.contains(x)) out.add(x);
        }
        return out;
    }

    static <T> List<T> page(List<T> all, int offset, int size) {
        if (offset >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(Math.max(0, offset), Math.min(all.size(), offset + size)));
    }

    static <T> List<T> filter(Iterable<T> all, Predicate<T> keep) {
        List<T> out = new ArrayList<>();
        for (T t : all) if (keep.test(t)) out.add(t);
        return out;
    }

    static boolean matches(String text, String query) {
        return blank(query) || (text != null && text.toLowerCase(Locale.ROOT).contains(query.trim().toLowerCase(Locale.ROOT)));
    }

    /** Human "x ago" text for post durations. */
    static String ago(LocalDateTime t) {
        long s = Math.max(0, Duration.between(t, LocalDateTime.now()).getSeconds());
        if (s < 60) return "just now";
        if (s < 3600) return plural(s / 60, "minute");
        if (s < 86400) return plural(s / 3600, "hour");
        if (s < 86400L * 30) return plural(s / 86400, "day");
        if (s < 86400L * 365) return plural(s / (86400L * 30), "month");
        return plural(s / (86400L * 365), "year");
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s") + " ago";
    }

    // ------------------------------------------------------------------ lookups
    User user(String id) {
        User u = id == null ? null : users.get(id.trim());
        if (u == null) throw new Req.Bad("User not found");
        return u;
    }

    User userOrNull(String id) {
        return id == null ? null : users.get(id.trim());
    }

    User byUsername(String name) {
        if (blank(name)) return null;
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name.trim()) || u.mobile.equals(name.trim())) return u;
        }
        return null;
    }

    User byMobile(String mobile) {
        if (blank(mobile)) return null;
        for (User u : users.values()) if (u.mobile.equals(mobile.trim())) return u;
        return null;
    }

    Group group(String id) {
        Group g = id == null ? null : groups.get(id.trim());
        if (g == null) throw new Req.Bad("Group not found");
        return g;
    }

    Post post(String id) {
        Post p = id == null ? null : posts.get(id.trim());
        if (p == null) throw new Req.Bad("Post not found");
        return p;
    }

    static String fullName(User u) {
        return (u.firstName + " " + u.lastName).trim();
    }

    // ------------------------------------------------------------------ connections
    static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + ":" + b : b + ":" + a;
    }

    Conn conn(String a, String b) {
        return a == null || b == null ? null : conns.get(pair(a, b));
    }

    boolean connected(String a, String b) {
        Conn c = conn(a, b);
        return c != null && c.status.equals("1");
    }

    List<User> connectionsOf(String uid) {
        List<Conn> rows = filter(conns.values(), c -> c.status.equals("1") && (c.a.equals(uid) || c.b.equals(uid)));
        rows.sort((x, y) -> y.date.compareTo(x.date));
        List<User> out = new ArrayList<>();
        for (Conn c : rows) {
            User o = users.get(c.a.equals(uid) ? c.b : c.a);
            if (o != null && o.isDeleted.equals("0")) out.add(o);
        }
        return out;
    }

    // ------------------------------------------------------------------ profile strength
    int strength(User u) {
        int s = 20;
        if (!u.firstName.isEmpty() && !u.dob.isEmpty() && !u.gender.isEmpty()) s += 20;
        if (!u.edu.isEmpty()) s += 15;
        if (!u.work.isEmpty()) s += 15;
        if (!u.cskills.isEmpty()) s += 10;
        if (!u.dskills.isEmpty()) s += 5;
        if (u.aadhaarStatus.equals("1")) s += 10;
        if (!u.avatar.isEmpty()) s += 5;
        return Math.min(100, s);
    }

    // ------------------------------------------------------------------ rewards
    boolean expired(Reward r) {
        return r.type.equals("credit") && r.at.plusDays(EXPIRY_DAYS).isBefore(LocalDateTime.now());
    }

    int balance(String uid) {
        int sum = 0;
        for (Reward r : rewards) {
            if (!r.userId.equals(uid)) continue;
            if (r.type.equals("credit") && !expired(r)) sum += r.points;
            if (r.type.equals("debit")) sum -= r.points;
        }
        return Math.max(0, sum);
    }

    Reward reward(String uid, String rewardType, String title, String type, int points) {
        Reward r = new Reward();
        r.id = nextId();
        r.userId = uid;
        r.rewardType = rewardType;
        r.title = title;
        r.type = type;
        r.points = points;
        r.read = type.equals("debit");
        rewards.add(r);
        return r;
    }

    /** Grants the one-time profile and referral rewards once a profile reaches 75%. */
    void grantProfileRewards(User u) {
        if (strength(u) < 75) return;
        if (!u.profileRewarded) {
            u.profileRewarded = true;
            reward(u.id, "profile_reward", "Profile completed", "credit", 50);
        }
        if (!u.referralRewarded && !blank(u.referredBy)) {
            u.referralRewarded = true;
            for (User r : users.values()) {
                if (r.referenceId.equalsIgnoreCase(u.referredBy.trim()) || r.id.equals(u.referredBy.trim())) {
                    reward(r.id, "referral_reward", "Referral: " + fullName(u), "credit", 25);
                    reward(u.id, "referral_reward", "Joined by referral", "credit", 25);
                    break;
                }
            }
        }
    }

    // ------------------------------------------------------------------ notifications
    Notif notify(String to, String actor, String type, int fieldId, String description) {
        if (to == null || to.equals(actor) || !users.containsKey(to)) return null;
        Notif n = new Notif();
        n.id = nextId();
        n.to = to;
        n.actor = actor;
        n.type = type;
        n.fieldId = fieldId;
        n.description = description == null ? "" : description;
        notifs.add(n);
        push(to, n);
        return n;
    }

    /** Queues a push to the device the user is signed in on, if any. */
    void push(String userId, Object notification) {
        User u = users.get(userId);
        if (u != null && !u.token.isEmpty()) pushes.computeIfAbsent(u.token, k -> new ArrayList<>()).add(notification);
    }

    // ------------------------------------------------------------------ JSON views
    O personalInfo(User u, User viewer) {
        boolean self = viewer == null || viewer.id.equals(u.id);
        return Json.o(
                "userId", u.id,
                "firstName", u.firstName,
                "middleName", u.middleName,
                "lastName", u.lastName,
                "avatar", u.avatar,
                "dateOfBirth", self || u.dobVis.equals("0") ? u.dob : "",
                "gender", self || u.genderVis.equals("0") ? u.gender : "",
                "email", self || u.emailVis.equals("0") ? u.email : "",
                "address", self || u.addressVis.equals("0") ? u.address : "",
                "city", u.city,
                "state", u.state,
                "zipcode", u.zipcode,
                "country", u.country,
                "mobileNumber", self || u.mobileVis.equals("0") ? u.mobile : "",
                "emailVisibility", u.emailVis,
                "mobileVisibility", u.mobileVis,
                "addressVisibility", u.addressVis,
                "dobVisibility", u.dobVis,
                "genderVisibility", u.genderVis,
                "resumeId", u.resumeId,
                "isChallenged", u.isChallenged,
                "alternateMobile", self ? u.alternateMobile : "",
                "fatherName", self ? u.fatherName : "",
                "profileHeadline", u.headline,
                "profileSummary", u.summary,
                "aadhaarinfo", u.aadhaarStatus.equals("1") ? "true" : "false",
                "skillDescription", u.skillDescription,
                "interests", u.interests,
                "video_resume", u.videoResume);
    }

    /** The user card every people list sends, with the connection state relative to viewer. */
    O card(User u, String viewer) {
        O o = Json.o(
                "userId", u.id,
                "firstName", u.firstName,
                "middleName", u.middleName,
                "lastName", u.lastName,
                "avatar", u.avatar,
                "profileHeadline", u.headline,
                "profileSummary", u.summary,
                "city", u.city,
                "state", u.state,
                "aadhaarinfo", u.aadhaarStatus.equals("1") ? "true" : "false",
                "isBlocked", u.isBlocked,
                "isDeleted", u.isDeleted);
        Conn c = conn(u.id, viewer);
        o.p("connection_flag", c != null);
        if (c != null) {
            o.p("connect_info", Json.o("status", c.status, "actionUserId", c.actionUserId,
                    "connectionDate", ts(c.date)));
            o.p("connectionDate", ts(c.date));
        }
        o.p("userInfo", Json.o("isBlocked", u.isBlocked, "isDeleted", u.isDeleted, "role", u.role));
        return o;
    }

    List<Object> cards(List<User> list, String viewer) {
        List<Object> out = new ArrayList<>();
        for (User u : list) out.add(card(u, viewer));
        return out;
    }

    O noteJson(Note n) {
        return Json.o("id", n.id, "title", n.title, "description", n.description, "date", n.date, "time", n.time);
    }

    List<Object> notesOf(String uid) {
        List<Object> out = new ArrayList<>();
        for (Note n : notes.values()) if (n.userId.equals(uid)) out.add(noteJson(n));
        return out;
    }

    O workJson(Work w) {
        return Json.o("id", w.id, "organizationName", w.organization, "organizationRole", w.role,
                "yearFrom", blank(w.from) ? "0000-00-00" : w.from, "yearTo", blank(w.to) ? "0000-00-00" : w.to,
                "description", w.description, "isCurrent", w.current, "organizationIndustry", w.sector);
    }

    O eduJson(Edu e) {
        return Json.o("id", e.id, "course", e.course, "school", e.school, "year", e.year, "description", e.description);
    }

    /** Group seen by viewer (Gson model Group). */
    O groupJson(Group g, String viewer) {
        int members = 0, admins = 0;
        for (Member m : g.members.values()) {
            if (m.status.equals("2")) {
                members++;
                if (m.role.equals("0")) admins++;
            }
        }
        Member me = viewer == null ? null : g.members.get(viewer);
        return Json.o(
                "groupId", g.id,
                "groupName", g.name,
                "userId", g.owner,
                "groupSummary", g.summary,
                "logo", g.logo,
                "category", g.category,
                "category_name", nz(groupCategories.get(g.category)),
                "delete_status", "0",
                "owner_type", "user",
                "privacy", g.privacy,
                "createdAt", ts(g.created),
                "updatedAt", ts(g.updated),
                "role", me == null ? "" : me.role,
                "status", me == null ? "0" : me.status,
                "isMember", me != null && me.status.equals("2") ? "1" : "0",
                "members_count", members,
                "admins_count", admins);
    }

    O memberJson(Group g, Member m) {
        User u = users.get(m.userId);
        return Json.o(
                "userId", m.userId,
                "groupId", g.id,
                "firstName", u == null ? "" : u.firstName,
                "middleName", u == null ? "" : u.middleName,
                "lastName", u == null ? "" : u.lastName,
                "avatar", u == null ? "" : u.avatar,
                "profileHeadline", u == null ? "" : u.headline,
                "role", m.role,
                "status", m.status,
                "isBlocked", m.status.equals("3") ? "1" : "0",
                "createdAt", ts(m.at));
    }

    String memberRole(String groupId, String uid) {
        Group g = groups.get(groupId);
        Member m = g == null ? null : g.members.get(uid);
        return m == null || !m.status.equals("2") ? "" : m.role;
    }

    boolean isAdmin(Group g, String uid) {
        Member m = g.members.get(uid);
        return m != null && m.status.equals("2") && m.role.equals("0");
    }

    int topLevelComments(String postId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.postId.equals(postId) && c.replyId.equals("0")) n++;
        return n;
    }

    /** Post seen by viewer (Gson model Post). */
    O postJson(Post p, String viewer) {
        User a = users.get(p.userId);
        return Json.o(
                "post_id", p.id,
                "group_id", p.groupId,
                "userId", p.userId,
                "firstName", a == null ? "" : a.firstName,
                "middleName", a == null ? "" : a.middleName,
                "lastName", a == null ? "" : a.lastName,
                "avatar", a == null ? "" : a.avatar,
                "profileHeadline", a == null ? "" : a.headline,
                "role", memberRole(p.groupId, p.userId),
                "title", p.title,
                "content", p.content,
                "image", p.image,
                "url", p.url,
                "postType", p.postType,
                "duration", ago(p.created),
                "createdAt", ts(p.created),
                "updatedAt", ts(p.updated),
                "self_like", viewer != null && p.likes.containsKey(viewer) ? 1 : 0,
                "total_likes", p.likes.size(),
                "total_comments", topLevelComments(p.id),
                "share_count", p.shares,
                "sharedPostUserName", p.sharedPostUserName,
                "sharedPostId", p.sharedPostId,
                "sharedPostGroupId", p.sharedPostGroupId,
                "sharedPostUserId", p.sharedPostUserId);
    }

    O commentJson(Comment c) {
        User u = users.get(c.userId);
        return Json.o(
                "id", c.id,
                "comment_id", c.id,
                "post_id", c.postId,
                "group_id", c.groupId,
                "userId", c.userId,
                "firstName", u == null ? "" : u.firstName,
                "middleName", u == null ? "" : u.middleName,
                "lastName", u == null ? "" : u.lastName,
                "avatar", u == null ? "" : u.avatar,
                "comment", c.text,
                "role", memberRole(c.groupId, c.userId),
                "reply_id", c.replyId,
                "createdAt", ts(c.created),
                "updatedAt", ts(c.updated));
    }

    /** Video row; like_status is relative to viewer when one is given. */
    O videoJson(Video v, String viewer) {
        User u = users.get(v.userId);
        O o = Json.o(
                "id", v.id,
                "userId", v.userId,
                "firstName", u == null ? "" : u.firstName,
                "lastName", u == null ? "" : u.lastName,
                "avatar", u == null ? "" : u.avatar,
                "title", v.title,
                "description", v.description,
                "media", v.media,
                "mediaType", v.mediaType,
                "thumbnail", v.thumbnail,
                "createdAt", ts(v.created),
                "endDate", ts(v.end()),
                "like_count", String.valueOf(v.likes.size()),
                "status", v.status.equals("0") && !v.end().isAfter(LocalDateTime.now()) ? "1" : v.status,
                "isApproved", v.isApproved,
                "isPublished", v.isPublished);
        o.p("like_status", viewer != null && v.likes.containsKey(viewer) ? "1" : "0");
        return o;
    }

    O jobEntry(Job j, String viewer) {
        Application a = viewer == null ? null : apps.get(j.id + ":" + viewer);
        O o = Json.o("status", a == null ? "0" : "1",
                "jobs", Json.o(
                        "job_id", j.id,
                        "userId", j.userId,
                        "title", j.title,
                        "industry", j.industry,
                        "skills", j.skills,
                        "organization", j.organization,
                        "city", j.city,
                        "salary", j.salary,
                        "exp_value", j.exp,
                        "description", j.description,
                        "education", j.education,
                        "job_type", j.type,
                        "createdAt", ts(j.created)));
        o.p("app_status", a == null ? Json.o() : Json.o(
                "app_satus", a.appStatus,
                "remark", a.remark,
                "int_place", a.place,
                "int_time", a.time,
                "int_date", a.date,
                "isInvited", a.isInvited,
                "app_response", a.response,
                "appliedAt", ts(a.at)));
        return o;
    }

    O dpuJson(Dpu d, String viewer) {
        Comment mine = viewer == null ? null : d.comments.get(viewer);
        List<Object> mineArr = new ArrayList<>();
        if (mine != null) mineArr.add(dpuCommentJson(d, mine));
        return Json.o(
                "userId", d.id,
                "firstName", d.firstName,
                "middleName", d.middleName,
                "lastName", d.lastName,
                "avatar", d.avatar,
                "city", d.city,
                "address", d.address,
                "zipcode", d.zipcode,
                "email", d.email,
                "mobileNumber", d.mobile,
                "profileSummary", d.summary,
                "username", d.username,
                "tags", String.join(",", d.tags),
                "likes_count", String.valueOf(d.likes.size()),
                "comments_count", String.valueOf(d.comments.size()),
                "isLiked", viewer != null && d.likes.containsKey(viewer) ? "true" : "false",
                "isCommented", mineArr);
    }

    O dpuCommentJson(Dpu d, Comment c) {
        User u = users.get(c.userId);
        return Json.o(
                "id", c.id,
                "d_comment_id", c.id,
                "comment_id", c.id,
                "userId", c.userId,
                "userCommentedBy", c.userId,
                "dpuUserId", d.id,
                "firstName", u == null ? "" : u.firstName,
                "middleName", u == null ? "" : u.middleName,
                "lastName", u == null ? "" : u.lastName,
                "avatar", u == null ? "" : u.avatar,
                "comment", c.text,
                "reply_id", "0",
                "updatedAt", ts(c.updated));
    }

    List<Post> groupPosts(String groupId) {
        List<Post> out = filter(posts.values(), p -> p.groupId.equals(groupId));
        Collections.reverse(out);
        return out;
    }
}
