// Backend stand-in (replacement for the app's unavailable server): jobs and applications,
// organisations ("skill devs") with likes, comments and gallery, videos with likes and approval,
// video resume, rewards and redemption, favourite links, RSS, feedback/contact, ads and the
// meeting passcode.
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Json.O;
import backend.Store.Application;
import backend.Store.Comment;
import backend.Store.Dpu;
import backend.Store.Job;
import backend.Store.Reward;
import backend.Store.User;
import backend.Store.Video;

/**
 * Maps each service name to a handler that reads the request's path segments and fields, reads or
 * changes the shared store's maps and lists, and returns a JSON object marked success or an error.
 * Most list endpoints copy the matching records, put them newest first by sorting or reversing,
 * and cut one page with a fixed size such as 70, 8, 10, 50 or 6. A video counts toward the upload
 * limits while its status is "0", its end time is still ahead and its approval is not "2"; an
 * upload is refused once 100 such videos exist, or 5 for that user. Redemption accepts only one to
 * nine digits, at least the store's minimum and no more than the balance, and then records a
 * debit. Ads skip the ids the client lists as seen and start again from the first ad once all of
 * them have been seen.
 */
final class MiscRoutes extends Routes {
    static final int USER_VIDEO_LIMIT = 5, TOTAL_VIDEO_LIMIT = 100;
    private final String passcode, suffix;

    MiscRoutes(Store st, String passcode, String suffix) {
        super(st);
        this.passcode = passcode;
        this.suffix = suffix;
    }

    @Override
    void register(Map<String, H> r) {
        r.put("jobs", this::jobs);
        r.put("jobs_applied", this::appliedJobs);
        r.put("apply_job", this::apply);
        r.put("update_status", this::respondToInvite);
        r.put("skill-devs", this::skillDevs);
        r.put("skill_dev_comments", this::dpuComments);
        r.put("dpu_comment", this::dpuComment);
        r.put("dpu_like_unlike", this::dpuLike);
        r.put("skill_dev_likes", this::dpuLikes);
        r.put("display_user_gallery", this::gallery);
        r.put("upload_video_limits", this::videoLimits);
        r.put("my_videos", this::myVideos);
        r.put("user_published_video", this::publishedVideos);
        r.put("get_user_videos", this::userVideos);
        r.put("like_unlike_video", this::likeVideo);
        r.put("video_likes", this::videoLikes);
        r.put("delete_video", this::deleteVideo);
        r.put("upload_video", this::uploadVideo);
        r.put("upload_video_resume", this::uploadVideoResume);
        r.put("delete_video_resume", this::deleteVideoResume);
        r.put("approved_video_status", this::videoStatus);
        r.put("award_points", this::rewardHistory);
        r.put("redeem_reward", this::redeem);
        r.put("user_referred_reward", this::referralReward);
        r.put("user_expired_summation", this::expiring);
        r.put("popupread", this::popupRead);
        r.put("complete_survey", this::completeSurvey);
        r.put("referral_profile", this::referralProfile);
        r.put("user_favourites", this::favourites);
        r.put("favourites", q -> curated(q, st.adminLinks));
        r.put("govt_links", q -> curated(q, st.govLinks));
        r.put("add_fav", this::addFavourite);
        r.put("delete_fav", this::deleteFavourite);
        r.put("rss", this::rss);
        r.put("feedback", q -> contact(q, "feedback"));
        r.put("contact", q -> contact(q, "contact"));
        r.put("get_ad", this::ad);
        r.put("get_ads", this::ads);
        r.put("passcode", q -> Json.o("success", "success", "passcode", passcode, "suffix", suffix));
    }

    // ------------------------------------------------------------------ jobs
    private List<Job> newestJobs() {
        List<Job> all = new ArrayList<>(st.jobs.values());
        all.sort((a, b) -> b.created.compareTo(a.created));
        return all;
    }

    /** jobs/?userid=&offset=[&keyword=][&jobid=] — newest first, page 70. */
    private Object jobs(Req r) {
        String me = Store.nz(r.p("userid"));
        String kw = Store.nz(r.p("keyword")).trim();
        if (kw.startsWith("#")) kw = kw.substring(1);
        String jobId = Store.nz(r.p("jobid")).trim();
        final String k = kw;
        List<Job> all = Store.filter(newestJobs(), j -> (jobId.isEmpty() || j.id.equals(jobId))
                && (Store.matches(j.title, k) || Store.matches(j.skills, k) || Store.matches(j.industry, k)
                || Store.matches(j.organization, k) || Store.matches(j.city, k) || Store.matches(j.description, k)));
        List<Object> out = new ArrayList<>();
        for (Job j : Store.page(all, Req.num(r.p("offset")), 70)) out.add(st.jobEntry(j, me));
        return Json.o("success", "success", "jobs", out);
    }

    /** jobs_applied/?userid=&offset= — my applications, latest first, page 70. */
    private Object appliedJobs(Req r) {
        User u = st.user(r.need("userid"));
        List<Application> mine = Store.filter(st.apps.values(), a -> a.userId.equals(u.id) && st.jobs.containsKey(a.jobId));
        mine.sort((a, b) -> b.at.compareTo(a.at));
        List<Object> out = new ArrayList<>();
        for (Application a : Store.page(mine, Req.num(r.p("offset")), 70)) out.add(st.jobEntry(st.jobs.get(a.jobId), u.id));
        return Json.o("success", "success", "jobs", out);
    }

    /** apply_job//{jobId}/{userId}. */
    private Object apply(Req r) {
        Job j = st.jobs.get(r.nz(0));
        User u = st.user(r.nz(1));
        if (j == null) return err("Job not found");
        String key = j.id + ":" + u.id;
        if (st.apps.containsKey(key)) return err("You have already applied for this job");
        Application a = new Application();
        a.jobId = j.id;
        a.userId = u.id;
        st.apps.put(key, a);
        return ok("success");
    }

    /** The applicant accepts or declines an interview invitation. */
    private Object respondToInvite(Req r) {
        Application a = st.apps.get(r.need("job_id") + ":" + r.need("applicantUserId"));
        if (a == null) return err("Application not found");
        if (!a.isInvited.equals("1")) return err("There is no interview invitation to respond to");
        a.response = r.need("response");
        String remark = r.p("remark");
        if (!Store.blank(remark)) a.remark = remark.trim();
        return ok("Response saved");
    }

    // ------------------------------------------------------------------ organisations (display users)
    private Dpu dpu(String id) {
        Dpu d = st.dpus.get(id == null ? "" : id.trim());
        if (d == null) throw new Req.Bad("Organisation not found");
        return d;
    }

    /** skill-devs/{offset}/{me}[/{search}][?tag=][?displayuser=] — page 8. */
    private Object skillDevs(Req r) {
        String me = r.s(1);
        String one = r.query.get("displayuser"), tag = r.query.get("tag"), q = r.s(2);
        List<Dpu> all = Store.filter(st.dpus.values(), d -> {
            if (!Store.blank(one)) return d.id.equals(one.trim());
            if (!Store.blank(tag)) {
                String t = tag.trim().replace("#", "");
                for (String x : d.tags) if (x.equalsIgnoreCase(t)) return true;
                return false;
            }
            return Store.matches(d.firstName + " " + d.lastName, q) || Store.matches(d.city, q)
                    || Store.matches(d.summary, q) || Store.matches(String.join(",", d.tags), q);
        });
        int offset = Req.num(r.s(0));
        List<Object> out = new ArrayList<>();
        for (Dpu d : Store.page(all, offset, 8)) out.add(st.dpuJson(d, me));
        if (out.isEmpty() && offset == 0 && (!Store.blank(q) || !Store.blank(tag))) return err("No results found");
        return Json.o("success", "success", "skill_devs", out);
    }

    /** skill_dev_comments/{offset}/{me}/{displayUserId} — newest first, page 8. */
    private Object dpuComments(Req r) {
        Dpu d = dpu(r.s(2));
        List<Comment> all = new ArrayList<>(d.comments.values());
        all.sort((a, b) -> b.updated.compareTo(a.updated));
        List<Object> out = new ArrayList<>();
        for (Comment c : Store.page(all, Req.num(r.s(0)), 8)) out.add(st.dpuCommentJson(d, c));
        return Json.o("success", "success", "skill_devs_comments", out);
    }

    /** One comment per user and organisation: a second call edits it. */
    private Object dpuComment(Req r) {
        User u = st.user(r.need("userId"));
        Dpu d = dpu(r.need("dpuUserId"));
        Comment c = d.comments.get(u.id);
        if (c == null) {
            c = new Comment();
            c.id = st.nextId();
            c.userId = u.id;
            c.postId = "";
            c.groupId = "";
            d.comments.put(u.id, c);
        }
        c.text = r.need("comment");
        c.updated = LocalDateTime.now();
        return Json.o("success", "success", "skill_devs_comments", Json.a(st.dpuCommentJson(d, c)),
                "comments_count", String.valueOf(d.comments.size()));
    }

    /** dpu_like_unlike/{me}/{displayUserId}/{1|0}. */
    private Object dpuLike(Req r) {
        User u = st.user(r.s(0));
        Dpu d = dpu(r.s(1));
        if ("1".equals(r.s(2))) d.likes.putIfAbsent(u.id, LocalDateTime.now());
        else d.likes.remove(u.id);
        return Json.o("success", "success", "likes_count", String.valueOf(d.likes.size()));
    }

    /** skill_dev_likes/{offset}/{me}/{displayUserId} — newest first, page 8. */
    private Object dpuLikes(Req r) {
        Dpu d = dpu(r.s(2));
        List<String> ids = new ArrayList<>(d.likes.keySet());
        Collections.reverse(ids);
        List<Object> out = new ArrayList<>();
        for (String id : Store.page(ids, Req.num(r.s(0)), 8)) {
            User u = st.users.get(id);
            if (u != null) out.add(Json.o("userLikedBy", u.id, "firstName", u.firstName, "lastName", u.lastName,
                    "avatar", u.avatar, "likedAt", Store.ts(d.likes.get(id))));
        }
        return Json.o("success", "success", "skill_devs_likes", out);
    }

    private Object gallery(Req r) {
        Dpu d = dpu(r.s(0));
        List<Object> out = new ArrayList<>();
        int i = 1;
        for (String media : d.gallery) {
            out.add(Json.o("id", d.id + "_" + i++, "userId", d.id, "media", media, "createdAt", Store.now(), "updatedAt", Store.now()));
        }
        return Json.o("success", "success", "gallery", out);
    }

    // ------------------------------------------------------------------ videos
    private boolean live(Video v) {
        return v.status.equals("0") && v.end().isAfter(LocalDateTime.now());
    }

    private int usedBy(String uid) {
        int n = 0;
        for (Video v : st.videos.values()) if (v.userId.equals(uid) && live(v) && !v.isApproved.equals("2")) n++;
        return n;
    }

    private int usedTotal() {
        int n = 0;
        for (Video v : st.videos.values()) if (live(v) && !v.isApproved.equals("2")) n++;
        return n;
    }

    private Object videoLimits(Req r) {
        User u = st.user(r.s(0));
        return Json.o("success", "success",
                "user_uplopad_video_limit_used", String.valueOf(usedBy(u.id)),
                "user_upload_video_limit", String.valueOf(USER_VIDEO_LIMIT),
                "total_user_upload_video_limit_used", String.valueOf(usedTotal()),
                "total_user_upload_video_limit", String.valueOf(TOTAL_VIDEO_LIMIT),
                "inside_message_on_video_approved_and_published", "Watch my video:",
                "outside_message_on_video_approved_and_published", "Watch my video on the app:",
                "video_upload_limit_exceed_popup_message", "Video uploads are closed for now. Please try later.",
                "user_video_upload_limit_exceed_popup_message",
                "You can have " + USER_VIDEO_LIMIT + " active videos. Delete one to upload another.");
    }

    /** my_videos/{userId}[/{offset}] — active videos page 10; archived ones on the first page. */
    private Object myVideos(Req r) {
        User u = st.user(r.s(0));
        int offset = Req.num(r.s(1));
        List<Video> mine = Store.filter(st.videos.values(), v -> v.userId.equals(u.id));
        Collections.reverse(mine);
        List<Object> active = new ArrayList<>(), archived = new ArrayList<>();
        List<Video> live = Store.filter(mine, this::live);
        for (Video v : Store.page(live, offset, 10)) active.add(st.videoJson(v, u.id));
        if (offset == 0) for (Video v : mine) if (!live(v)) archived.add(st.videoJson(v, u.id));
        O o = Json.o("success", "success", "videos", active, "archived_videos", archived);
        if (active.isEmpty() && archived.isEmpty()) o.p("message", "You have not uploaded any videos yet");
        return o;
    }

    private List<Video> published(String owner) {
        List<Video> out = Store.filter(st.videos.values(), v -> live(v) && v.isApproved.equals("1")
                && v.isPublished.equals("2") && (owner == null || v.userId.equals(owner)));
        Collections.reverse(out);
        return out;
    }

    /** user_published_video/{viewerId}[/{offset}] — every approved, published video (the feed). */
    private Object publishedVideos(Req r) {
        String viewer = r.s(0);
        List<Object> out = new ArrayList<>();
        for (Video v : Store.page(published(null), Req.num(r.s(1)), 50)) out.add(st.videoJson(v, viewer));
        O o = Json.o("success", "success", "published_videos", out);
        if (out.isEmpty()) o.p("message", "No videos have been published yet");
        return o;
    }

    /** get_user_videos/{userId}[/{viewerId}] — one user's published videos. */
    private Object userVideos(Req r) {
        User u = st.user(r.s(0));
        String viewer = r.s(1).isEmpty() ? Store.nz(r.p("userid")) : r.s(1);
        List<Object> out = new ArrayList<>();
        for (Video v : published(u.id)) out.add(st.videoJson(v, viewer));
        O o = Json.o("success", "success", "videos", out);
        if (out.isEmpty()) o.p("message", "No videos");
        return o;
    }

    /** like_unlike_video/{videoId}/{userId}/{1|0} — answers the total after the change. */
    private Object likeVideo(Req r) {
        Video v = st.videos.get(r.s(0));
        if (v == null) return err("Video not found");
        User u = st.user(r.s(1));
        if ("1".equals(r.s(2)) && !v.likes.containsKey(u.id)) {
            v.likes.put(u.id, LocalDateTime.now());
            Store.Notif n = st.notify(v.userId, u.id, "videolikes", Req.num(v.id), "liked your video");
            if (n != null) n.videoId = v.id;
        } else if ("0".equals(r.s(2))) {
            v.likes.remove(u.id);
        }
        return Json.o("success", "success", "like_count", String.valueOf(v.likes.size()),
                "like_status", v.likes.containsKey(u.id) ? "1" : "0");
    }

    private Object videoLikes(Req r) {
        Video v = st.videos.get(r.s(0));
        if (v == null) return err("Video not found");
        List<String> ids = new ArrayList<>(v.likes.keySet());
        Collections.reverse(ids);
        List<Object> out = new ArrayList<>();
        for (String id : ids) {
            User u = st.users.get(id);
            if (u != null) out.add(Json.o("likeId", v.id + "_" + u.id, "userId", u.id, "firstName", u.firstName,
                    "lastName", u.lastName, "avatar", u.avatar, "likedAt", Store.ts(v.likes.get(id))));
        }
        return Json.o("success", "success", "likes", out);
    }

    /** delete_video//{userId}/{videoId}. */
    private Object deleteVideo(Req r) {
        User u = st.user(r.nz(0));
        Video v = st.videos.get(r.nz(1));
        if (v == null || !v.userId.equals(u.id)) return err("Video not found");
        st.videos.remove(v.id);
        st.notifs.removeIf(n -> n.videoId.equals(v.id));
        return ok("Video deleted");
    }

    /** Multipart: userid, title, description, mediaType, thumbnail (Base64 text or file), media (file). */
    private Object uploadVideo(Req r) {
        User u = st.user(r.need("userid"));
        Req.Upload media = r.files.get("media");
        if (media == null || media.bytes.length == 0) return err("Please choose a video");
        if (usedTotal() >= TOTAL_VIDEO_LIMIT || usedBy(u.id) >= USER_VIDEO_LIMIT) {
            return err("Video upload limit reached");
        }
        Video v = new Video();
        v.id = st.nextId();
        v.userId = u.id;
        v.title = Store.nz(r.p("title")).trim();
        v.description = Store.nz(r.p("description")).trim();
        v.mediaType = Store.blank(r.p("mediaType")) ? ext(media.fileName, media.contentType) : r.p("mediaType").trim();
        v.media = put("user_videos", "video_" + u.id, media);
        v.fileName = media.fileName;
        v.size = media.bytes.length;
        String thumb = save(r, "thumbnail", "user_videos", "thumb_" + u.id);
        v.thumbnail = thumb == null ? "" : thumb;
        st.videos.put(v.id, v);
        O json = st.videoJson(v, u.id);
        return Json.o("success", "Video uploaded. It will be published after approval.", "video", json, "new_video", json,
                "fileName", v.fileName, "size", String.valueOf(v.size));
    }

    /** Multipart: userid, mediaType, thumbnail (Base64 text), media (file). */
    private Object uploadVideoResume(Req r) {
        User u = st.user(r.need("userid"));
        Req.Upload media = r.files.get("media");
        if (media == null || media.bytes.length == 0) return err("Please choose a video");
        if (u.videoResume != null) st.files.remove("user_videos/" + u.videoResume);
        u.videoResume = put("user_videos", "resume_" + u.id, media);
        save(r, "thumbnail", "user_videos", "resume_thumb_" + u.id);
        return Json.o("success", "Video resume uploaded", "video_resume", u.videoResume, "fileName", media.fileName,
                "size", String.valueOf(media.bytes.length));
    }

    /** delete_video_resume//{userId}. */
    private Object deleteVideoResume(Req r) {
        User u = st.user(r.nz(0));
        if (u.videoResume != null) st.files.remove("user_videos/" + u.videoResume);
        u.videoResume = null;
        return ok("Video resume deleted");
    }

    /**
     * approved_video_status/{videoId}/{userId}. The app reads isPublished "1" as "cannot be
     * shown" (then shows message); anything else plays videoInfo[0].
     */
    private Object videoStatus(Req r) {
        Video v = st.videos.get(r.s(0));
        String viewer = r.s(1);
        if (v == null || !live(v) || !v.isApproved.equals("1") || !v.isPublished.equals("2")) {
            return Json.o("isPublished", "1", "message", "This video is no longer available");
        }
        return Json.o("success", "success", "isPublished", "0", "videoInfo", Json.a(st.videoJson(v, viewer)),
                "like_count", String.valueOf(v.likes.size()), "like_status", v.likes.containsKey(viewer) ? "1" : "0");
    }

    // ------------------------------------------------------------------ rewards
    private O rewardJson(Reward x) {
        return Json.o("rewardId", x.id, "rewardType", x.rewardType, "points", String.valueOf(x.points),
                "read_notification", x.read ? "1" : "0", "createdAt", Store.ts(x.at), "title", x.title, "type", x.type);
    }

    private List<Reward> rewardsOf(String uid) {
        List<Reward> out = Store.filter(st.rewards, x -> x.userId.equals(uid));
        Collections.reverse(out);
        return out;
    }

    /** award_points/{userId}/{offset} — the ledger newest first, page 8. */
    private Object rewardHistory(Req r) {
        User u = st.user(r.s(0));
        int offset = Req.num(r.s(1));
        List<Object> out = new ArrayList<>();
        for (Reward x : Store.page(rewardsOf(u.id), offset, 8)) out.add(rewardJson(x));
        if (out.isEmpty() && offset == 0) return err("No reward points yet");
        return Json.o("success", "success", "reward_points", out, "rewardPoints", String.valueOf(st.balance(u.id)));
    }

    /** GET redeem_reward/{userId}/current|redeem|expired, and POST redeem_reward (userid, redeem_points). */
    private Object redeem(Req r) {
        if (r.method.equals("POST") && r.form.containsKey("redeem_points")) {
            User u = st.user(r.need("userid"));
            String raw = r.need("redeem_points");
            if (!raw.matches("\\d{1,9}")) return err("Enter the points as a whole number");
            int points = Integer.parseInt(raw);
            if (points < Store.MIN_REDEEM) return err("Less than " + Store.MIN_REDEEM + " Points cannot be redeemed");
            int balance = st.balance(u.id);
            if (points > balance) return err("You have only " + balance + " points");
            st.reward(u.id, "redeem", "Points redeemed", "debit", points);
            return Json.o("success", "Points redeemed successfully", "rewardPoints", String.valueOf(st.balance(u.id)));
        }
        User u = st.user(r.s(0));
        String kind = r.s(1);
        List<Object> out = new ArrayList<>();
        for (Reward x : rewardsOf(u.id)) {
            boolean take = kind.equals("redeem") ? x.type.equals("debit")
                    : kind.equals("expired") ? st.expired(x) : x.type.equals("credit") && !st.expired(x);
            if (take) out.add(rewardJson(x));
        }
        if (out.isEmpty()) return err("No rewards found");
        String key = kind.equals("redeem") ? "redeemreward" : kind.equals("expired") ? "expiredreward" : "currentreward";
        return Json.o("success", "success", key, out);
    }

    private Object referralReward(Req r) {
        User u = st.user(r.need("userid"));
        if (st.strength(u) < 75) return err("Complete 75% of your profile first");
        st.grantProfileRewards(u);
        return ok("Rewards updated");
    }

    /** user_expired_summation/{userId} — points that expire within 30 days. */
    private Object expiring(Req r) {
        User u = st.user(r.s(0));
        int sum = 0;
        LocalDateTime limit = LocalDateTime.now().plusDays(30);
        for (Reward x : st.rewards) {
            if (x.userId.equals(u.id) && x.type.equals("credit") && !st.expired(x)
                    && x.at.plusDays(Store.EXPIRY_DAYS).isBefore(limit)) sum += x.points;
        }
        if (sum == 0) return err("No points are expiring soon");
        return Json.o("success", "success", "sumofpointsexpiring", Json.a(Json.o("points", String.valueOf(sum))));
    }

    /** popupread//{rewardId}/{rewardType}. */
    private Object popupRead(Req r) {
        for (Reward x : st.rewards) {
            if (x.id.equals(r.nz(0))) {
                x.read = true;
                return ok("Marked as read");
            }
        }
        return err("Reward not found");
    }

    private Object completeSurvey(Req r) {
        String id = r.any("userid", "userId");
        User u = st.user(Store.blank(id) ? r.s(0) : id);
        if (u.surveyAt != null && u.surveyAt.plusHours(24).isAfter(LocalDateTime.now())) {
            return err("You have already completed today's survey");
        }
        u.surveyAt = LocalDateTime.now();
        Reward x = st.reward(u.id, "survey_reward", "Survey completed", "credit", 10);
        return Json.o("success", "Thank you for completing the survey", "points", String.valueOf(x.points));
    }

    private Object referralProfile(Req r) {
        String id = r.any("userid", "userId");
        User u = st.user(Store.blank(id) ? r.s(0) : id);
        List<User> referred = Store.filter(st.users.values(), x -> x.referredBy.equalsIgnoreCase(u.referenceId));
        List<Object> rows = new ArrayList<>();
        for (User x : referred) rows.add(st.card(x, u.id).p("createdAt", Store.ts(x.created)));
        int points = 0;
        for (Reward x : st.rewards) if (x.userId.equals(u.id) && x.rewardType.equals("referral_reward")) points += x.points;
        return Json.o("success", "success", "referral_code", u.referenceId, "referral", rows,
                "referral_points", String.valueOf(points));
    }

    // ------------------------------------------------------------------ links and RSS
    private static O linkJson(Store.Link l) {
        return Json.o("id", l.id, "url", l.url, "link", l.url, "title", l.title);
    }

    /** user_favourites/{offset}//?userid= — my links, page 6. */
    private Object favourites(Req r) {
        User u = st.user(r.need("userid"));
        int offset = Req.num(r.s(0));
        List<Store.Link> mine = Store.filter(st.favLinks.values(), l -> l.userId.equals(u.id));
        Collections.reverse(mine);
        List<Object> out = new ArrayList<>();
        for (Store.Link l : Store.page(mine, offset, 6)) out.add(linkJson(l));
        if (out.isEmpty() && offset == 0) return err("No links saved yet");
        return Json.o("success", "success", "links", out);
    }

    /** favourites/{offset}/?userid= and govt_links/{offset}//?userid= — curated lists, page 6. */
    private Object curated(Req r, List<Store.Link> list) {
        int offset = Req.num(r.s(0));
        List<Object> out = new ArrayList<>();
        for (Store.Link l : Store.page(list, offset, 6)) out.add(linkJson(l));
        if (out.isEmpty() && offset == 0) return err("No links found");
        return Json.o("success", "success", "links", out);
    }

    private Object addFavourite(Req r) {
        User u = st.user(r.need("userid"));
        Store.Link l = new Store.Link();
        l.id = st.nextId();
        l.userId = u.id;
        l.title = r.need("title");
        l.url = r.need("url");
        st.favLinks.put(l.id, l);
        return Json.o("success", "Link saved", "fav_link", linkJson(l));
    }

    /** delete_fav/{linkId}[/{userId}] or POST (userid, id | link_id). */
    private Object deleteFavourite(Req r) {
        String id = r.any("id", "link_id", "linkid");
        if (Store.blank(id)) id = r.s(0);
        String uid = r.p("userid");
        if (Store.blank(uid)) uid = r.s(1);
        Store.Link l = st.favLinks.get(id.trim());
        if (l == null || (!Store.blank(uid) && !l.userId.equals(uid.trim()))) return err("Link not found");
        st.favLinks.remove(l.id);
        return ok("Link deleted");
    }

    /** rss/{page}[/?userid=] — page index, 10 items per page. */
    private Object rss(Req r) {
        int page = Req.num(r.s(0));
        List<Object> items = new ArrayList<>();
        for (String[] x : Store.page(st.rss, page * 10, 10)) items.add(Json.o("title", x[0], "link", x[1], "pubDate", x[2]));
        if (items.isEmpty() && page == 0) return err("No news found");
        return Json.o("success", "success", "rssFeeds", Json.o("title", "News", "items", items));
    }

    private Object contact(Req r, String kind) {
        String email = r.need("email");
        if (!email.contains("@")) return err("Enter a valid email address");
        r.need("message");
        st.messagesToStaff.add(Json.o("kind", kind, "name", Store.nz(r.p("name")), "mobile", Store.nz(r.p("mobile")),
                "email", email, "subject", Store.nz(r.p("subject")), "message", r.p("message"), "at", Store.now()));
        return ok(kind.equals("feedback") ? "Thank you for your feedback" : "Thank you, we will get back to you soon");
    }

    // ------------------------------------------------------------------ ads
    private static Set<String> seen(Req r) {
        return new HashSet<>(Store.csv(r.query.get("ad_ids")));
    }

    private static O adJson(Store.Ad a) {
        return Json.o("id", a.id, "title", a.title, "description", a.description, "image", a.image, "url", a.url);
    }

    /** get_ad/{userId}?ad_ids=seen,ids — the next unseen ad; reset_ad once every ad was seen. */
    private Object ad(Req r) {
        if (st.ads.isEmpty()) return err("No ads");
        Set<String> seen = seen(r);
        for (Store.Ad a : st.ads) {
            if (!seen.contains(a.id)) return Json.o("success", "success", "reset_ad", "false", "ad", adJson(a), "ad_img_url", adImg());
        }
        return Json.o("success", "success", "reset_ad", "true", "ad", adJson(st.ads.get(0)), "ad_img_url", adImg());
    }

    /** get_ads/{userId}?ad_ids= — every ad not yet seen (all of them once all were seen). */
    private Object ads(Req r) {
        Set<String> seen = seen(r);
        List<Object> out = new ArrayList<>();
        for (Store.Ad a : st.ads) if (!seen.contains(a.id)) out.add(adJson(a));
        if (out.isEmpty()) for (Store.Ad a : st.ads) out.add(adJson(a));
        return Json.o("success", "success", "ads", out, "ad_img_url", adImg());
    }
}
