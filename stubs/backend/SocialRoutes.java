// Backend stand-in (replacement for the app's unavailable server): connections and invitations,
// people search and suggestions, profile viewers, conversations and messages, notifications and
// recommendations.
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Json.O;
import backend.Store.Conn;
import backend.Store.Msg;
import backend.Store.Notif;
import backend.Store.User;

final class SocialRoutes extends Routes {
    SocialRoutes(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, H> r) {
        r.put("connect", this::connect);
        r.put("connections", this::connections);
        r.put("people_may_know", this::suggestions);
        r.put("search", this::search);
        r.put("invitations_received", q -> invitations(q, false));
        r.put("invitations_sent", q -> invitations(q, true));
        r.put("profileviewers", this::viewers);
        r.put("conversations", this::conversations);
        r.put("get_messages", this::messages);
        r.put("send_message", this::sendMessage);
        r.put("delete_msgs", this::deleteConversation);
        r.put("message_marked_as_read", this::markRead);
        r.put("notifications", this::notifications);
        r.put("mark_notification_read", this::markNotificationRead);
        r.put("delete_notification", this::deleteNotification);
        r.put("ask_for_recommendation", q -> recommend(q, true));
        r.put("recommend", q -> recommend(q, false));
        r.put("recommendation_status_to_profile", this::recommendationStatus);
    }

    private boolean active(User u) {
        return u.isDeleted.equals("0") && u.isBlocked.equals("0") && u.isConfirmed.equals("1");
    }

    private static String name(User u) {
        return (u.firstName + " " + u.middleName + " " + u.lastName).replaceAll("\\s+", " ").trim();
    }

    // ------------------------------------------------------------------ connections
    /** CONNECT: status 0 request, 1 accept, 2 cancel/decline, 4 remove. */
    private Object connect(Req r) {
        String me = r.any("action_user_id") != null ? r.p("action_user_id") : r.need("user_id_1");
        String a = r.need("user_id_1"), b = r.need("user_id_2");
        String other = a.equals(me) ? b : a;
        st.user(me);
        st.user(other);
        if (me.equals(other)) return err("You cannot connect to yourself");
        Conn c = st.conn(me, other);
        switch (r.p("status", "")) {
            case "0":
                if (c != null) return ok(c.status.equals("1") ? "Already connected" : "Request already pending");
                c = new Conn();
                c.a = me;
                c.b = other;
                c.status = "0";
                c.actionUserId = me;
                c.date = LocalDateTime.now();
                st.conns.put(Store.pair(me, other), c);
                st.notify(other, me, "requested", Integer.parseInt(me), "sent you a connection request");
                return ok("Connection request sent");
            case "1":
                if (c == null || !c.status.equals("0") || c.actionUserId.equals(me)) return err("No pending request to accept");
                c.status = "1";
                c.actionUserId = me;
                c.date = LocalDateTime.now();
                st.notify(other, me, "requestaccepted", Integer.parseInt(me), "accepted your connection request");
                return ok("Connection request accepted");
            case "2":
                if (c == null || !c.status.equals("0")) return err("No pending request");
                st.conns.remove(Store.pair(me, other));
                dropRequestNotice(c);
                return ok(c.actionUserId.equals(me) ? "Request cancelled" : "Request declined");
            case "4":
                if (c == null) return err("Not connected");
                st.conns.remove(Store.pair(me, other));
                return ok("Connection removed");
            default:
                return err("Unknown status");
        }
    }

    private void dropRequestNotice(Conn c) {
        String requester = c.actionUserId, target = c.a.equals(requester) ? c.b : c.a;
        st.notifs.removeIf(n -> n.type.equals("requested") && n.to.equals(target) && n.actor.equals(requester));
    }

    /** connections/{owner}/{viewer}[/{search}]/?offset=N — page 25, or 6 with a search segment. */
    private Object connections(Req r) {
        User owner = st.user(r.s(0));
        String viewer = r.s(1).isEmpty() ? owner.id : r.s(1);
        boolean searching = r.seg.size() >= 3;
        String q = r.s(2);
        List<User> all = Store.filter(st.connectionsOf(owner.id), u -> Store.matches(name(u), q));
        int offset = Req.num(r.query.get("offset"));
        List<User> page = Store.page(all, offset, searching ? 6 : 25);
        return Json.o("success", "success", "connections", st.cards(page, viewer), "total_rows", String.valueOf(all.size()));
    }

    /** people_may_know/{offset}/[{query}/]?userid= — people with no connection row to me, page 6. */
    private Object suggestions(Req r) {
        User me = st.user(r.need("userid"));
        String q = r.s(1);
        List<User> all = Store.filter(st.users.values(), u -> !u.id.equals(me.id) && active(u)
                && st.conn(u.id, me.id) == null && Store.matches(name(u), q));
        Map<String, Integer> mutual = new LinkedHashMap<>();
        List<User> mine = st.connectionsOf(me.id);
        for (User u : all) {
            int n = 0;
            for (User c : mine) if (st.connected(u.id, c.id)) n++;
            mutual.put(u.id, n);
        }
        all.sort(Comparator.comparing((User u) -> -mutual.get(u.id)));
        return Json.o("success", "success", "results", st.cards(Store.page(all, Req.num(r.s(0)), 6), me.id));
    }

    /** search//{query}/{offset}/?userid= — everyone but me by name, headline, city or skill, page 10. */
    private Object search(Req r) {
        String q = r.s(0).isEmpty() ? r.s(1) : r.s(0);
        int offset = Req.num(r.s(0).isEmpty() ? r.s(2) : r.s(1));
        String me = Store.nz(r.p("userid"));
        List<User> all = Store.filter(st.users.values(), u -> !u.id.equals(me) && u.isDeleted.equals("0")
                && u.isConfirmed.equals("1") && (Store.matches(name(u), q) || Store.matches(u.headline, q)
                || Store.matches(u.city, q) || Store.matches(String.join(",", u.cskills), q)));
        List<User> page = Store.page(all, offset, 10);
        if (page.isEmpty() && offset == 0) return err("No users found");
        return Json.o("success", "success", "results", st.cards(page, me));
    }

    /** invitations_received|sent/{me}[/{query}]/?offset=N — pending rows, page 6. */
    private Object invitations(Req r, boolean sent) {
        User me = st.user(r.s(0));
        String q = r.s(1);
        List<Conn> rows = Store.filter(st.conns.values(), c -> c.status.equals("0")
                && (c.a.equals(me.id) || c.b.equals(me.id)) && c.actionUserId.equals(me.id) == sent);
        rows.sort((x, y) -> y.date.compareTo(x.date));
        List<User> all = new ArrayList<>();
        for (Conn c : rows) {
            User o = st.users.get(c.a.equals(me.id) ? c.b : c.a);
            if (o != null && o.isDeleted.equals("0") && Store.matches(name(o), q)) all.add(o);
        }
        int offset = Req.num(r.query.get("offset"));
        return Json.o("success", "success", "invitations", st.cards(Store.page(all, offset, 6), me.id),
                "total_rows", String.valueOf(all.size()));
    }

    /** profileviewers/{userId}/{offset} — newest first, page 6. */
    private Object viewers(Req r) {
        User u = st.user(r.s(0));
        List<Store.ProfileView> rows = Store.filter(st.views, v -> v.owner.equals(u.id));
        rows.sort((x, y) -> y.at.compareTo(x.at));
        List<Object> out = new ArrayList<>();
        for (Store.ProfileView v : Store.page(rows, Req.num(r.s(1)), 6)) {
            User w = st.users.get(v.viewer);
            if (w != null) out.add(st.card(w, u.id).p("viewedAt", Store.ts(v.at)));
        }
        return Json.o("success", "success", "results", out);
    }

    // ------------------------------------------------------------------ messages
    static Msg addMessage(Store st, String from, String to, String text, String media, String mediaType) {
        Msg m = new Msg();
        m.id = st.nextId();
        m.from = from;
        m.to = to;
        m.text = text;
        m.media = media;
        m.mediaType = mediaType;
        m.at = LocalDateTime.now();
        st.msgs.add(m);
        return m;
    }

    private static boolean visibleTo(Msg m, String uid) {
        return (m.from.equals(uid) && !m.hiddenForFrom) || (m.to.equals(uid) && !m.hiddenForTo);
    }

    private static boolean between(Msg m, String a, String b) {
        return (m.from.equals(a) && m.to.equals(b)) || (m.from.equals(b) && m.to.equals(a));
    }

    private O msgJson(Msg m) {
        return Json.o("id", m.id, "from_user", m.from, "to_user", m.to, "user_id", m.from, "message", m.text,
                "reply", m.text, "media", m.media, "mediaType", m.mediaType, "messagedAT", Store.ts(m.at),
                "createdAt", Store.ts(m.at), "isRead", m.read ? "1" : "0");
    }

    /** conversations/{me}/{query}/?offset=N — partners by latest message, then other connections; page 6. */
    private Object conversations(Req r) {
        User me = st.user(r.s(0));
        String q = r.s(1);
        Map<String, Msg> last = new LinkedHashMap<>();
        Map<String, Integer> unread = new LinkedHashMap<>();
        for (Msg m : st.msgs) {
            if (!visibleTo(m, me.id)) continue;
            String other = m.from.equals(me.id) ? m.to : m.from;
            last.put(other, m);
            if (m.to.equals(me.id) && !m.read) unread.merge(other, 1, Integer::sum);
        }
        List<String> order = new ArrayList<>(last.keySet());
        order.sort((x, y) -> last.get(y).at.compareTo(last.get(x).at) != 0
                ? last.get(y).at.compareTo(last.get(x).at) : Integer.compare(Req.num(last.get(y).id), Req.num(last.get(x).id)));
        for (User c : st.connectionsOf(me.id)) if (!order.contains(c.id)) order.add(c.id);
        List<Object> all = new ArrayList<>();
        for (String id : order) {
            User u = st.users.get(id);
            if (u == null || !Store.matches(name(u), q)) continue;
            O card = st.card(u, me.id);
            Msg m = last.get(id);
            card.p("last_msg_flag", m != null);
            if (m != null) {
                card.p("last_msg_info", Json.o("reply", m.text, "messagedAT", Store.ts(m.at), "user_id", m.from,
                        "media", m.media, "mediaType", m.mediaType));
            }
            card.p("un_read_msg_count", unread.getOrDefault(id, 0));
            all.add(card);
        }
        return Json.o("success", "success", "results", Store.page(all, Req.num(r.query.get("offset")), 6));
    }

    private String[] chatPair(Req r) {
        String me = r.any("userid", "from_user");
        String other = r.any("to_user", "otherid", "user_id");
        if (Store.blank(me)) me = r.s(0);
        if (Store.blank(other)) other = r.s(1);
        return new String[]{st.user(me).id, st.user(other).id};
    }

    /**
     * get_messages/{me}/{other}[/{offset}] (or userid/to_user/offset fields): 20 messages per page
     * counted back from the newest, each page oldest first. Reading leaves the read marks alone;
     * message_marked_as_read sets them.
     */
    private Object messages(Req r) {
        String[] p = chatPair(r);
        List<Msg> all = Store.filter(st.msgs, m -> between(m, p[0], p[1]) && visibleTo(m, p[0]));
        int offset = Req.num(r.query.containsKey("offset") ? r.query.get("offset") : r.s(2));
        int end = Math.max(0, all.size() - offset), start = Math.max(0, end - 20);
        List<Object> out = new ArrayList<>();
        for (Msg m : all.subList(start, end)) out.add(msgJson(m));
        return Json.o("success", "success", "messages", out, "userInfo", st.card(st.users.get(p[1]), p[0]));
    }

    private Object sendMessage(Req r) {
        User from = st.user(r.need("from_user"));
        User to = st.user(r.need("to_user"));
        if (to.isDeleted.equals("1") || to.isBlocked.equals("1")) return err("This user can no longer receive messages");
        String text = Store.nz(r.p("message"));
        String media = save(r, "media", "messages", "msg_" + from.id);
        if (media == null) media = "";
        if (text.trim().isEmpty() && media.isEmpty()) return err("message is required");
        String type = Store.nz(r.p("mediaType"));
        if (type.isEmpty() && !media.isEmpty()) type = media.substring(media.lastIndexOf('.') + 1);
        Msg m = addMessage(st, from.id, to.id, text, media, type);
        return Json.o("success", "Message sent", "message_info", msgJson(m), "messages", Json.a(msgJson(m)));
    }

    /** delete_msgs/{me}/{other}: the whole conversation for me; .../{messageId}: one message. */
    private Object deleteConversation(Req r) {
        String[] p = chatPair(r);
        String one = Store.nz(r.any("message_id", "id"));
        if (one.isEmpty()) one = r.s(2);
        if (!one.isEmpty()) {
            for (Msg m : st.msgs) {
                if (!m.id.equals(one) || !between(m, p[0], p[1])) continue;
                if (m.from.equals(p[0])) {
                    st.msgs.remove(m);
                } else {
                    m.hiddenForTo = true;
                }
                return ok("Message deleted");
            }
            return err("Message not found");
        }
        for (Msg m : st.msgs) {
            if (!between(m, p[0], p[1])) continue;
            if (m.from.equals(p[0])) m.hiddenForFrom = true;
            if (m.to.equals(p[0])) m.hiddenForTo = true;
        }
        st.msgs.removeIf(m -> m.hiddenForFrom && m.hiddenForTo);
        return ok("Conversation deleted");
    }

    private Object markRead(Req r) {
        String[] p = chatPair(r);
        for (Msg m : st.msgs) if (m.to.equals(p[0]) && m.from.equals(p[1])) m.read = true;
        return ok("Marked as read");
    }

    // ------------------------------------------------------------------ notifications
    /** notifications/{me}[/{offset}][?clear=false] — newest first, page 25; without clear=false they become seen. */
    private Object notifications(Req r) {
        User me = st.user(r.s(0));
        List<Notif> mine = Store.filter(st.notifs, n -> n.to.equals(me.id));
        mine.sort((x, y) -> Integer.compare(Req.num(y.id), Req.num(x.id)));
        List<Object> items = new ArrayList<>();
        for (Notif n : mine) {
            O o = notifJson(n, me.id);
            if (o != null) items.add(o);
        }
        int unseen = 0;
        for (Notif n : mine) if (!n.seen) unseen++;
        O out = Json.o("success", "success",
                "notifications", Store.page(items, Req.num(r.s(1)), 25),
                "notification_count", String.valueOf(unseen),
                "noti_ad_offset", "5",
                "owner_video_published_notification", "Your video has been published",
                "video_approved_message", "Your video has been approved",
                "video_reject_message", "Your video was not approved",
                "all_user_video_published_notification", "A new video has been published");
        if (!"false".equalsIgnoreCase(r.query.get("clear"))) for (Notif n : mine) n.seen = true;
        return out;
    }

    /** mark_notification_read/{id}/{me}: the notification becomes read (status "1"). */
    private Object markNotificationRead(Req r) {
        Notif n = notification(r);
        if (n == null) return err("Notification not found");
        n.seen = true;
        return ok("Marked as read");
    }

    /** delete_notification/{id}/{me}. */
    private Object deleteNotification(Req r) {
        Notif n = notification(r);
        if (n == null) return err("Notification not found");
        st.notifs.remove(n);
        return ok("Notification deleted");
    }

    /** The notification {id} addressed to {me}, or null. */
    private Notif notification(Req r) {
        User me = st.user(r.s(1));
        for (Notif n : st.notifs) if (n.id.equals(r.s(0)) && n.to.equals(me.id)) return n;
        return null;
    }

    /** One notification with the actor's card and the extras its type needs; null if its subject is gone. */
    O notifJson(Notif n, String me) {
        User a = st.users.get(n.actor);
        if (a == null) return null;
        O o = Json.o("id", n.id, "userId", a.id, "firstName", a.firstName, "middleName", a.middleName,
                "lastName", a.lastName, "avatar", a.avatar, "profileHeadline", a.headline,
                "profileSummary", a.summary, "city", a.city, "state", a.state,
                "aadhaarinfo", a.aadhaarStatus.equals("1") ? "true" : "false",
                "status", n.seen ? "1" : "0", "activityType", n.type, "activityTime", Store.ts(n.at),
                "field_id", n.fieldId, "description", n.description, "media", n.media, "mediaType", n.mediaType,
                "comment", n.comment, "message", n.message);
        if (!n.groupId.isEmpty()) {
            Store.Group g = st.groups.get(n.groupId);
            o.p("group_img_base_url", groupImg());
            if (g != null) o.p("groupInfo", st.groupJson(g, me));
        }
        if (!n.postId.isEmpty()) {
            Store.Post p = st.posts.get(n.postId);
            if (p != null) {
                O post = st.postJson(p, me);
                o.p("postInfo", post).p("like_count", p.likes.size()).p("comment_count", st.topLevelComments(p.id));
            }
        }
        if (!n.videoId.isEmpty()) {
            Store.Video v = st.videos.get(n.videoId);
            if (v == null) return null;
            User owner = st.users.get(v.userId);
            O ownerInfo = Json.o("firstName", owner == null ? "" : owner.firstName,
                    "lastName", owner == null ? "" : owner.lastName, "avatar", owner == null ? "" : owner.avatar);
            O video = Json.o("id", v.id, "title", v.title, "thumbnail", v.thumbnail, "media", v.media,
                    "isPublished", v.isPublished, "isApproved", v.isApproved);
            String liked = v.likes.containsKey(me) ? "1" : "0";
            o.p("media", v.media).p("mediaType", v.mediaType).p("thumbnail", v.thumbnail);
            switch (n.type) {
                case "publishedvideonotification":
                case "newvideonotification":
                    o.p("publish_video", video).p("publish_video_userInfo", ownerInfo)
                            .p("like_status", liked).p("like_count", String.valueOf(v.likes.size()));
                    break;
                case "videoapproved":
                case "videorejected":
                    o.p("approved_video", video).p("approved_video_userInfo", ownerInfo).p("like_status", liked);
                    break;
                case "videolikes":
                    o.p("videolikes", video).p("video_userInfo", ownerInfo).p("like_status", liked)
                            .p("video_like_count", String.valueOf(v.likes.size()))
                            .p("video_like_message", a.firstName + " liked your video");
                    break;
                default:
                    break;
            }
        }
        return o;
    }

    // ------------------------------------------------------------------ recommendations
    private Object recommend(Req r, boolean ask) {
        User from = st.user(r.need("from_user"));
        User to = st.user(r.need("to_user"));
        Store.Recom rc = new Store.Recom();
        rc.id = st.nextId();
        rc.from = from.id;
        rc.to = to.id;
        rc.description = Store.nz(r.p("description")).trim();
        rc.asked = ask;
        rc.status = "0";
        st.recoms.add(rc);
        if (ask) {
            Notif n = st.notify(to.id, from.id, "asked_recommend", Integer.parseInt(rc.id), "asked you for a recommendation");
            if (n != null) n.comment = rc.description;
        } else {
            st.recoms.removeIf(x -> x.asked && x.from.equals(to.id) && x.to.equals(from.id));
        }
        return ok(ask ? "Recommendation requested" : "Recommendation sent");
    }

    private Object recommendationStatus(Req r) {
        User u = st.user(r.need("userid"));
        String id = r.need("recommend_id");
        for (Store.Recom rc : st.recoms) {
            if (rc.id.equals(id) && rc.to.equals(u.id)) {
                rc.status = "1".equals(r.p("status")) ? "1" : "0";
                return ok("Recommendation updated");
            }
        }
        return err("Recommendation not found");
    }
}
