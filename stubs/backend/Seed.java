// Backend stand-in (replacement for the app's unavailable server): the first-run data — a few
// users to log in with, lookup lists, and a little content so every list has something to show.
// Seeded users all use the password Demo@123: asha@example.com, ravi@example.com,
// meena@example.com, hr@example.com, nisha@example.com, vikram@example.com, pooja@example.com,
// sanjay.temp@example.com (must change its login at the first sign-in) and tarun@example.com
// (OTP never entered), divya@example.com and arjun@example.com (referred by Divya).
// The data is in seed.json beside this file (read from the class path); this loader fills the Store
// from it. Entries of "inOrder" are created in the file's order (ids count up from 101); "key" names
// an entry for the entries that refer to it; times are days (or hours) before now, a note's day
// is days after today.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import backend.Store.Comment;
import backend.Store.Group;
import backend.Store.Post;
import backend.Store.User;

final class Seed {
    private final Store st;
    private final LocalDateTime now = LocalDateTime.now();
    private final Map<String, Object> refs = new HashMap<>();
    private Map<String, Object> userDefaults;

    private Seed(Store st) {
        this.st = st;
    }

    static void fill(Store st) {
        Map<String, Object> data = obj(new Parser(read("seed.json")).value());
        Seed s = new Seed(st);
        set(st, obj(data.get("lists")));
        obj(data.get("groupCategories")).forEach((k, v) -> st.groupCategories.put(k, (String) v));
        s.userDefaults = obj(data.get("userDefaults"));
        for (Object step : list(data.get("inOrder"))) obj(step).forEach(s::add);
    }

    private void add(String kind, Object entries) {
        if (kind.equals("rss")) {
            Map<String, Object> m = obj(entries);
            for (int i = 1; i <= num(m.get("count")); i++) {
                st.rss.add(new String[]{String.format((String) m.get("title"), i),
                        String.format((String) m.get("link"), i), now.minusDays(i).format(Store.TS)});
            }
            return;
        }
        for (Object entry : list(entries)) {
            Map<String, Object> m = obj(entry);
            switch (kind) {
                case "users": user(m); break;
                case "connections": {
                    Store.Conn c = set(new Store.Conn(), m, "from", "to", "actionBy", "daysAgo");
                    c.a = id(m, "from");
                    c.b = id(m, "to");
                    c.actionUserId = id(m, "actionBy");
                    c.date = daysAgo(m);
                    st.conns.put(Store.pair(c.a, c.b), c);
                    break;
                }
                case "messages":
                    SocialRoutes.addMessage(st, id(m, "from"), id(m, "to"), (String) m.get("text"), "", "").at =
                            now.minusHours(num(m.get("hoursAgo")));
                    break;
                case "notifications": {
                    Object about = ref(m.get("about"));
                    String to = id(m, "to"), from = id(m, "from"), type = (String) m.get("type");
                    String text = (String) m.get("text");
                    if (about instanceof Group) {
                        Group g = (Group) about;
                        Store.Notif n = st.notify(to, from, type, Req.num(g.id), text + "|" + g.name);
                        n.groupId = g.id;
                        n.comment = g.name;
                    } else {
                        st.notify(to, from, type, Req.num(((User) about).id), text);
                    }
                    break;
                }
                case "groups": group(m); break;
                case "posts": post(m); break;
                case "jobs": {
                    Store.Job j = withId(set(new Store.Job(), m, "owner", "daysAgo"));
                    j.userId = id(m, "owner");
                    j.created = daysAgo(m);
                    st.jobs.put(j.id, j);
                    break;
                }
                case "organisations": {
                    Store.Dpu d = withId(set(new Store.Dpu(), m, "key", "galleryColour", "likedDaysAgo"));
                    d.username = d.firstName.toLowerCase().replace(" ", "") + d.id;
                    d.gallery.add(image("display-users", "gallery_" + d.id + ".png", m.get("galleryColour")));
                    likes(d.likes, m);
                    st.dpus.put(d.id, d);
                    key(m, d);
                    break;
                }
                case "pages": {
                    Post p = withId(set(new Post(), m, "of"));
                    p.groupId = "";
                    p.userId = ((Store.Dpu) ref(m.get("of"))).id;
                    st.dpuPages.computeIfAbsent(p.userId, k -> new ArrayList<>()).add(p);
                    break;
                }
                case "notes": {
                    Store.Note n = withId(set(new Store.Note(), m, "user", "inDays"));
                    n.userId = id(m, "user");
                    n.date = now.plusDays(num(m.get("inDays"))).format(Store.DAY);
                    st.notes.put(n.id, n);
                    break;
                }
                case "rewards": {
                    // Seeded rewards were earned at their time and their points popup already seen.
                    Store.Reward r = st.reward(id(m, "user"), (String) m.get("rewardType"), (String) m.get("title"),
                            (String) m.get("type"), num(m.get("points")));
                    r.at = daysAgo(m);
                    r.read = true;
                    break;
                }
                case "adminLinks": case "govLinks": case "favLinks": {
                    Store.Link x = withId(set(new Store.Link(), m, "user"));
                    x.userId = m.containsKey("user") ? id(m, "user") : "";
                    if (kind.equals("favLinks")) st.favLinks.put(x.id, x);
                    else (kind.equals("adminLinks") ? st.adminLinks : st.govLinks).add(x);
                    break;
                }
                case "ads": {
                    Store.Ad a = withId(set(new Store.Ad(), m, "colour"));
                    a.image = image("advertises", "ad_" + a.id + ".png", m.get("colour"));
                    st.ads.add(a);
                    break;
                }
                default: throw new IllegalArgumentException("seed.json: unknown kind " + kind);
            }
        }
    }

    private void user(Map<String, Object> m) {
        User u = withId(new User());
        u.referenceId = "REF" + u.id;
        st.users.put(u.id, u);
        for (Map<String, Object> values : Arrays.asList(userDefaults, m)) {
            values.forEach((k, v) -> {
                switch (k) {
                    case "key": refs.put((String) v, u); break;
                    case "daysAgo": u.created = now.minusDays(num(v)); break;
                    case "referrer": u.referredBy = ((User) ref(v)).referenceId; break;
                    case "work": for (Object w : list(v)) u.work.add(set(withId(new Store.Work()), obj(w))); break;
                    case "edu": for (Object e : list(v)) u.edu.add(set(withId(new Store.Edu()), obj(e))); break;
                    default: put(u, k, v);
                }
            });
        }
        u.email = u.username;
    }

    private void group(Map<String, Object> m) {
        Group g = withId(set(new Group(), m, "key", "owner", "members", "skillGroup"));
        if (m.containsKey("skillGroup")) g.id = Store.SKILL_GROUP;
        g.owner = id(m, "owner");
        st.groups.put(g.id, g);
        member(g, g.owner, Map.of("status", "2", "role", "0"));
        for (Object x : list(m.get("members"))) member(g, id(obj(x), "user"), obj(x));
        key(m, g);
    }

    private static void member(Group g, String uid, Map<String, Object> m) {
        Store.Member x = set(new Store.Member(), m, "user");
        x.userId = uid;
        g.members.put(uid, x);
    }

    private void post(Map<String, Object> m) {
        Post p = withId(set(new Post(), m, "group", "user", "daysAgo", "likedDaysAgo", "comments"));
        p.groupId = ((Group) ref(m.get("group"))).id;
        p.userId = id(m, "user");
        p.created = p.updated = daysAgo(m);
        likes(p.likes, m);
        st.posts.put(p.id, p);
        for (Object c : list(m.get("comments"))) comment(p, obj(c), "0");
    }

    private void comment(Post p, Map<String, Object> m, String replyId) {
        Comment c = withId(set(new Comment(), m, "user", "replies"));
        c.postId = p.id;
        c.groupId = p.groupId;
        c.userId = id(m, "user");
        c.replyId = replyId;
        st.comments.put(c.id, c);
        for (Object r : list(m.get("replies"))) comment(p, obj(r), c.id);
    }

    private <T> T withId(T o) {
        put(o, "id", st.nextId());
        return o;
    }

    private void key(Map<String, Object> m, Object o) {
        if (m.containsKey("key")) refs.put((String) m.get("key"), o);
    }

    private Object ref(Object key) {
        Object o = refs.get(key);
        if (o == null) throw new IllegalArgumentException("seed.json: no entry has the key " + key);
        return o;
    }

    private String id(Map<String, Object> m, String name) {
        return ((User) ref(m.get(name))).id;
    }

    private LocalDateTime daysAgo(Map<String, Object> m) {
        return now.minusDays(num(m.get("daysAgo")));
    }

    private void likes(Map<String, LocalDateTime> likes, Map<String, Object> m) {
        if (m.containsKey("likedDaysAgo")) {
            obj(m.get("likedDaysAgo")).forEach((k, v) -> likes.put(((User) ref(k)).id, now.minusDays(num(v))));
        }
    }

    /** Puts each value into the field of its name (text, flag, number, or added to a list), but the keys named. */
    private static <T> T set(T o, Map<String, Object> m, String... except) {
        m.forEach((k, v) -> {
            if (!Arrays.asList(except).contains(k)) put(o, k, v);
        });
        return o;
    }

    @SuppressWarnings("unchecked")
    private static void put(Object o, String name, Object v) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            if (!(v instanceof List)) {
                f.set(o, v);
                return;
            }
            List<Object> to = (List<Object>) f.get(o);
            for (Object x : list(v)) to.add(x instanceof List ? list(x).toArray(new String[0]) : x);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new IllegalArgumentException("seed.json: cannot put " + v + " in " + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object v) {
        return (Map<String, Object>) v;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object v) {
        return v == null ? new ArrayList<>() : (List<Object>) v;
    }

    private static int num(Object v) {
        return ((Number) v).intValue();
    }

    /** Stores a placeholder PNG of the given colour ("#RRGGBB") under /uploads/folder/ and returns its name. */
    private String image(String folder, String name, Object colour) {
        byte[] png = png(Integer.parseInt(((String) colour).substring(1), 16));
        st.files.put(folder + "/" + name, new Store.StoredFile(name, name, "image/png", png));
        return name;
    }

    private static String read(String name) {
        try (InputStream in = Seed.class.getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("backend/" + name + " is not on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads JSON: objects (keeping their order), arrays, strings, whole numbers, true and false. */
    private static final class Parser {
        private final String s;
        private int i;

        Parser(String s) {
            this.s = s;
        }

        Object value() {
            char c = skip();
            i++;
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                while (!next('}')) {
                    String k = (String) value();
                    if (!next(':')) throw new IllegalArgumentException("seed.json: no ':' at offset " + i);
                    m.put(k, value());
                    next(',');
                }
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                while (!next(']')) {
                    l.add(value());
                    next(',');
                }
                return l;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (char x; (x = s.charAt(i++)) != '"'; b.append(x)) {
                    if (x != '\\') continue;
                    x = s.charAt(i++);
                    if (x == 'n') x = '\n';
                    if (x == 'u') x = (char) Integer.parseInt(s.substring(i, i += 4), 16);
                }
                return b.toString();
            }
            int start = --i;
            while (Character.isLetterOrDigit(s.charAt(i)) || s.charAt(i) == '-') i++;
            String w = s.substring(start, i);
            return w.equals("true") || w.equals("false") ? Boolean.valueOf(w) : Integer.valueOf(w);
        }

        private char skip() {
            while (Character.isWhitespace(s.charAt(i))) i++;
            return s.charAt(i);
        }

        private boolean next(char c) {
            if (skip() != c) return false;
            i++;
            return true;
        }
    }

    /** A plain solid-colour 64x64 PNG, used as placeholder art for seeded images. */
    static byte[] png(int rgb) {
        int w = 64, h = 64;
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
