// Backend stand-in (replacement for the app's unavailable server): the first-run data — a few
// users to log in with, lookup lists, and a little content so every list has something to show.
// Seeded users all use the password Demo@123: asha@example.com, ravi@example.com,
// meena@example.com, hr@example.com, nisha@example.com, vikram@example.com, pooja@example.com,
// sanjay.temp@example.com (must change its login at the first sign-in) and tarun@example.com
// (OTP never entered), divya@example.com and arjun@example.com (referred by Divya).
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import backend.Store.Comment;
import backend.Store.Conn;
import backend.Store.Group;
import backend.Store.Member;
import backend.Store.Post;
import backend.Store.User;

final class Seed {
    private Seed() {
    }

    static void fill(Store st) {
        catalogs(st);
        LocalDateTime now = LocalDateTime.now();

        User asha = user(st, "asha@example.com", "9876500001", "Asha", "Rao", "Bengaluru", "Karnataka", "560001");
        asha.headline = "Android developer";
        asha.summary = "Builds mobile apps and mentors new developers.";
        asha.dob = "1994-05-12";
        asha.gender = "Female";
        asha.address = "12 MG Road";
        asha.interests = "Open source, hiking";
        asha.languages.addAll(Arrays.asList("English", "Kannada"));
        asha.cskills.addAll(Arrays.asList("Java", "Android"));
        asha.dskills.add("Kotlin");
        Store.Work w = new Store.Work();
        w.id = st.nextId();
        w.organization = "Acme Technologies";
        w.role = "Software Engineer";
        w.from = "2018-07-01";
        w.to = "";
        w.description = "Mobile team";
        w.sector = "Information Technology";
        w.current = "1";
        asha.work.add(w);
        Store.Edu e = new Store.Edu();
        e.id = st.nextId();
        e.course = "B.E. Computer Science";
        e.school = "City Engineering College";
        e.year = "2016";
        e.description = "";
        asha.edu.add(e);
        asha.profileRewarded = true;

        User ravi = user(st, "ravi@example.com", "9876500002", "Ravi", "Kumar", "Mysuru", "Karnataka", "570001");
        ravi.headline = "Data analyst";
        ravi.cskills.addAll(Arrays.asList("SQL", "Python"));
        User meena = user(st, "meena@example.com", "9876500003", "Meena", "Shah", "Pune", "Maharashtra", "411001");
        meena.headline = "Career counsellor";
        User hr = user(st, "hr@example.com", "9876500004", "Kiran", "Desai", "Mumbai", "Maharashtra", "400001");
        hr.headline = "Recruiter";

        conn(st, asha, ravi, "1", ravi.id, now.minusDays(20));
        conn(st, meena, asha, "0", meena.id, now.minusDays(1));
        conn(st, ravi, hr, "1", hr.id, now.minusDays(5));
        SocialRoutes.addMessage(st, ravi.id, asha.id, "Hi Asha, are you coming to the meetup on Saturday?", "", "").at = now.minusHours(3);
        st.notify(asha.id, meena.id, "requested", Integer.parseInt(meena.id), "sent you a connection request");

        String[][] cats = {{"1", "Technology"}, {"2", "Education"}, {"3", "Careers"}, {"4", "Community"}};
        for (String[] c : cats) st.groupCategories.put(c[0], c[1]);
        Group android = group(st, "Android Developers", "Tips, questions and news for app developers.", "1", "1", asha);
        member(android, ravi.id, "2", "1");
        member(android, meena.id, "1", "1");
        Group careers = group(st, "Career Guidance", "Ask about courses, interviews and jobs.", "3", "0", meena);
        member(careers, asha.id, "4", "1");
        Store.Notif n = st.notify(asha.id, meena.id, "groupinvitation", Req.num(careers.id), "invited you to join|" + careers.name);
        n.groupId = careers.id;
        n.comment = careers.name;
        n = st.notify(asha.id, meena.id, "grouprequested", Req.num(android.id), "requested to join|" + android.name);
        n.groupId = android.id;
        n.comment = android.name;
        Group skills = group(st, "Skill Development", "Courses and training updates.", "2", "1", hr);
        st.groups.remove(skills.id);
        skills.id = Store.SKILL_GROUP;
        st.groups.put(skills.id, skills);

        Post welcome = post(st, android.id, ravi.id, "Welcome everyone! Share your favourite libraries here.", now.minusDays(2));
        welcome.likes.put(asha.id, now.minusDays(1));
        Comment c = comment(st, welcome, asha.id, "Retrofit and Room for me.", "0");
        comment(st, welcome, ravi.id, "Good picks!", c.id);
        post(st, Store.SKILL_GROUP, hr.id, "New batch of the spoken English course starts next Monday.", now.minusDays(3));
        post(st, Store.SKILL_GROUP, hr.id, "Free workshop: writing a resume that gets noticed.", now.minusDays(1));

        job(st, hr, "Android Developer", "Information Technology", "Java, Android, Kotlin", "Acme Technologies",
                "Bengaluru", "6-9 LPA", "2-4 years", "Build and maintain our customer app.", "B.E./B.Tech", "Full time", 1);
        job(st, hr, "Data Analyst", "Information Technology", "SQL, Python, Excel", "Northwind Analytics",
                "Pune", "4-6 LPA", "1-3 years", "Prepare reports and dashboards.", "Any graduate", "Full time", 2);
        job(st, hr, "Customer Support Executive", "Services", "Communication, English", "Bright Services",
                "Mysuru", "2-3 LPA", "0-1 years", "Answer customer calls and e-mails.", "12th pass", "Full time", 3);
        job(st, hr, "Accounts Assistant", "Finance", "Tally, Accounting", "Sunrise Traders",
                "Mumbai", "2.5-3.5 LPA", "1-2 years", "Keep books and prepare invoices.", "B.Com", "Part time", 4);

        Store.Dpu centre = dpu(st, "Bright Future", "Skill Centre", "Bengaluru", "Training in IT and spoken English.", "training", "it");
        Store.Dpu fair = dpu(st, "City", "Job Fair", "Mumbai", "Meet employers from many industries.", "jobfair", "careers");
        centre.likes.put(ravi.id, now.minusDays(2));
        page(st, centre, "about", "We have trained more than 2,000 students since 2010.");
        page(st, centre, "course", "Android app development — 12 weeks, weekend batches.");
        page(st, fair, "about", "Held every quarter with more than 40 employers.");

        Store.Note note = new Store.Note();
        note.id = st.nextId();
        note.userId = asha.id;
        note.title = "Interview preparation";
        note.description = "Revise data structures";
        note.date = now.plusDays(1).format(Store.DAY);
        note.time = "10:00:00";
        st.notes.put(note.id, note);

        seenReward(st.reward(asha.id, "signup_bonus", "Welcome bonus", "credit", 60), now.minusDays(40));
        seenReward(st.reward(asha.id, "profile_reward", "Profile completed", "credit", 50), now.minusDays(30));
        seenReward(st.reward(asha.id, "referral_reward", "Referral: Ravi Kumar", "credit", 25), now.minusDays(10));

        String[][] links = {{"Wikipedia", "https://www.wikipedia.org/"},
                {"Android Developers", "https://developer.android.com/"},
                {"W3C", "https://www.w3.org/"}};
        for (String[] l : links) {
            Store.Link x = new Store.Link();
            x.id = st.nextId();
            x.userId = "";
            x.title = l[0];
            x.url = l[1];
            st.adminLinks.add(x);
        }
        String[][] gov = {{"National Portal of India", "https://www.india.gov.in/"},
                {"Digital India", "https://www.digitalindia.gov.in/"}};
        for (String[] l : gov) {
            Store.Link x = new Store.Link();
            x.id = st.nextId();
            x.userId = "";
            x.title = l[0];
            x.url = l[1];
            st.govLinks.add(x);
        }
        Store.Link fav = new Store.Link();
        fav.id = st.nextId();
        fav.userId = asha.id;
        fav.title = "Android developers";
        fav.url = "https://developer.android.com/";
        st.favLinks.put(fav.id, fav);

        ad(st, "Learn to code", "Weekend coding classes near you.", 0x2E7D32, "https://developer.android.com/courses");
        ad(st, "Job fair this month", "Meet 40 employers in one day.", 0x1565C0, "");

        for (int i = 1; i <= 12; i++) {
            st.rss.add(new String[]{"Jobs and skills update " + i, "https://news.example/jobs/" + i,
                    now.minusDays(i).format(Store.TS)});
        }

        // Accounts for the account jobs (forgot and change password, deletion), one job each.
        user(st, "nisha@example.com", "9876500005", "Nisha", "Iyer", "Chennai", "Tamil Nadu", "600001");
        user(st, "vikram@example.com", "9876500006", "Vikram", "Singh", "New Delhi", "Delhi", "110001");
        user(st, "pooja@example.com", "9876500007", "Pooja", "Nair", "Bengaluru", "Karnataka", "560001");
        // Enrolled by an organisation with a temporary login, to be replaced at the first sign-in.
        User enrolled = user(st, "sanjay.temp@example.com", "9876500008", "Sanjay", "Patil", "Pune", "Maharashtra", "411001");
        enrolled.changeLoginInfo = true;
        enrolled.firstLogin = true;
        // Signed up but never entered the OTP.
        User unconfirmed = user(st, "tarun@example.com", "9876500009", "", "", "", "", "");
        unconfirmed.isConfirmed = "0";
        unconfirmed.firstLogin = true;

        // Notepad and rewards: a reminder already past, and a referrer (Divya, with points earned,
        // expired and expiring soon) whose referral (Arjun, profile over 75%) is not yet rewarded.
        Store.Note past = new Store.Note();
        past.id = st.nextId();
        past.userId = ravi.id;
        past.title = "Weekly report";
        past.description = "Send the weekly report";
        past.date = now.minusDays(1).format(Store.DAY);
        past.time = "18:00:00";
        st.notes.put(past.id, past);
        User divya = user(st, "divya@example.com", "9876500010", "Divya", "Menon", "Bengaluru", "Karnataka", "560001");
        divya.dob = "1992-09-14";
        divya.gender = "Female";
        seenReward(st.reward(divya.id, "signup_bonus", "Welcome bonus", "credit", 60), now.minusDays(400));
        seenReward(st.reward(divya.id, "profile_reward", "Profile completed", "credit", 50), now.minusDays(350));
        seenReward(st.reward(divya.id, "event_reward", "Job fair attendance", "credit", 60), now.minusDays(5));
        User arjun = user(st, "arjun@example.com", "9876500011", "Arjun", "Mehta", "Bengaluru", "Karnataka", "560001");
        arjun.dob = "1998-02-20";
        arjun.gender = "Male";
        arjun.cskills.add("Excel");
        Store.Edu ae = new Store.Edu();
        ae.id = st.nextId();
        ae.course = "B.Com";
        ae.school = "Commerce College";
        ae.year = "2019";
        ae.description = "";
        arjun.edu.add(ae);
        Store.Work aw = new Store.Work();
        aw.id = st.nextId();
        aw.organization = "Sunrise Traders";
        aw.role = "Accountant";
        aw.from = "2020-01-01";
        aw.to = "";
        aw.description = "";
        aw.sector = "Finance";
        aw.current = "1";
        arjun.work.add(aw);
        arjun.referredBy = divya.referenceId;
        arjun.profileRewarded = true;
    }

    /** A reward earned at a given time whose points popup the user has already seen. */
    private static void seenReward(Store.Reward r, LocalDateTime at) {
        r.at = at;
        r.read = true;
    }

    private static void catalogs(Store st) {
        st.schools.addAll(Arrays.asList("City Engineering College", "Government Polytechnic", "National Public School",
                "State University", "Commerce College"));
        st.courses.addAll(Arrays.asList("B.E. Computer Science", "B.Com", "B.Sc", "Diploma in Mechanical Engineering",
                "MBA", "12th Standard"));
        st.organizations.addAll(Arrays.asList("Acme Technologies", "Northwind Analytics", "Bright Services",
                "Sunrise Traders", "Metro Hospital"));
        st.skills.addAll(Arrays.asList("Java", "Android", "Kotlin", "Python", "SQL", "Excel", "Tally", "Accounting",
                "Communication", "English", "Sales", "Nursing"));
        st.industries.addAll(Arrays.asList("Information Technology", "Finance", "Healthcare", "Manufacturing",
                "Services", "Education"));
        st.languages.addAll(Arrays.asList("English", "Hindi", "Kannada", "Marathi", "Tamil", "Telugu"));
        String[][] roles = {{"Software Engineer", "Information Technology"}, {"Data Analyst", "Information Technology"},
                {"Accountant", "Finance"}, {"Nurse", "Healthcare"}, {"Machine Operator", "Manufacturing"},
                {"Customer Support Executive", "Services"}, {"Teacher", "Education"}};
        st.jobRoles.addAll(Arrays.asList(roles));
        String[][] zips = {{"560001", "Bengaluru", "Karnataka", "Bengaluru Urban"},
                {"570001", "Mysuru", "Karnataka", "Mysuru"}, {"411001", "Pune", "Maharashtra", "Pune"},
                {"400001", "Mumbai", "Maharashtra", "Mumbai"}, {"110001", "New Delhi", "Delhi", "New Delhi"},
                {"600001", "Chennai", "Tamil Nadu", "Chennai"}};
        st.zipcodes.addAll(Arrays.asList(zips));
        st.appLanguages.addAll(Arrays.asList(new String[]{"en", "english"}, new String[]{"hi", "hindi"},
                new String[]{"kn", "kannada"}));
        st.questions1.addAll(Arrays.asList(new String[]{"1", "What is your favourite colour?"},
                new String[]{"2", "What is the name of your first pet?"}, new String[]{"3", "In which city were you born?"}));
        st.questions2.addAll(Arrays.asList(new String[]{"4", "What was the name of your first school?"},
                new String[]{"5", "What is your favourite food?"}, new String[]{"6", "Who was your childhood hero?"}));
    }

    private static User user(Store st, String username, String mobile, String first, String last, String city,
                             String state, String zip) {
        User u = new User();
        u.id = st.nextId();
        u.username = username;
        u.email = username;
        u.mobile = mobile;
        u.password = "Demo@123";
        u.isConfirmed = "1";
        u.firstLogin = false;
        u.referenceId = "REF" + u.id;
        u.firstName = first;
        u.lastName = last;
        u.city = city;
        u.state = state;
        u.zipcode = zip;
        u.q1 = "What is your favourite colour?";
        u.a1 = "blue";
        u.q2 = "What was the name of your first school?";
        u.a2 = "green valley";
        u.created = LocalDateTime.now().minusDays(60);
        st.users.put(u.id, u);
        return u;
    }

    private static void conn(Store st, User a, User b, String status, String action, LocalDateTime at) {
        Conn c = new Conn();
        c.a = a.id;
        c.b = b.id;
        c.status = status;
        c.actionUserId = action;
        c.date = at;
        st.conns.put(Store.pair(a.id, b.id), c);
    }

    private static Group group(Store st, String name, String summary, String category, String privacy, User owner) {
        Group g = new Group();
        g.id = st.nextId();
        g.name = name;
        g.summary = summary;
        g.category = category;
        g.privacy = privacy;
        g.owner = owner.id;
        st.groups.put(g.id, g);
        member(g, owner.id, "2", "0");
        return g;
    }

    private static void member(Group g, String uid, String status, String role) {
        Member m = new Member();
        m.userId = uid;
        m.status = status;
        m.role = role;
        g.members.put(uid, m);
    }

    private static Post post(Store st, String groupId, String uid, String content, LocalDateTime at) {
        Post p = new Post();
        p.id = st.nextId();
        p.groupId = groupId;
        p.userId = uid;
        p.content = content;
        p.created = at;
        p.updated = at;
        st.posts.put(p.id, p);
        return p;
    }

    private static Comment comment(Store st, Post p, String uid, String text, String replyId) {
        Comment c = new Comment();
        c.id = st.nextId();
        c.postId = p.id;
        c.groupId = p.groupId;
        c.userId = uid;
        c.text = text;
        c.replyId = replyId;
        st.comments.put(c.id, c);
        return c;
    }

    private static void job(Store st, User owner, String title, String industry, String skills, String org, String city,
                            String salary, String exp, String description, String education, String type, int daysAgo) {
        Store.Job j = new Store.Job();
        j.id = st.nextId();
        j.userId = owner.id;
        j.title = title;
        j.industry = industry;
        j.skills = skills;
        j.organization = org;
        j.city = city;
        j.salary = salary;
        j.exp = exp;
        j.description = description;
        j.education = education;
        j.type = type;
        j.created = LocalDateTime.now().minusDays(daysAgo);
        st.jobs.put(j.id, j);
    }

    private static Store.Dpu dpu(Store st, String first, String last, String city, String summary, String... tags) {
        Store.Dpu d = new Store.Dpu();
        d.id = st.nextId();
        d.firstName = first;
        d.lastName = last;
        d.city = city;
        d.address = "Main Road, " + city;
        d.zipcode = "";
        d.email = "info@" + first.toLowerCase().replace(" ", "") + ".example";
        d.mobile = "";
        d.summary = summary;
        d.username = first.toLowerCase().replace(" ", "") + d.id;
        d.tags.addAll(Arrays.asList(tags));
        String img = "gallery_" + d.id + ".png";
        st.files.put("display-users/" + img, new Store.StoredFile(img, img, "image/png", png(0x90A4AE)));
        d.gallery.add(img);
        st.dpus.put(d.id, d);
        return d;
    }

    private static void page(Store st, Store.Dpu d, String kind, String content) {
        Post p = new Post();
        p.id = st.nextId();
        p.groupId = "";
        p.userId = d.id;
        p.postType = kind;
        p.content = content;
        st.dpuPages.computeIfAbsent(d.id, k -> new java.util.ArrayList<>()).add(p);
    }

    private static void ad(Store st, String title, String description, int colour, String url) {
        Store.Ad a = new Store.Ad();
        a.id = st.nextId();
        a.title = title;
        a.description = description;
        a.image = "ad_" + a.id + ".png";
        a.url = url;
        st.files.put("advertises/" + a.image, new Store.StoredFile(a.image, a.image, "image/png", png(colour)));
        st.ads.add(a);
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
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
