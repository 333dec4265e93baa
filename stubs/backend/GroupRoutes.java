// Backend stand-in (replacement for the app's unavailable server): groups with members, roles,
// invitations and requests; group posts with likes, comments, replies, shares and reports; the
// skill-development posts and organisation pages.
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Json.O;
import backend.Store.Comment;
import backend.Store.Group;
import backend.Store.Member;
import backend.Store.Post;
import backend.Store.Report;
import backend.Store.User;

final class GroupRoutes extends Routes {
    private static final Pattern YOUTUBE = Pattern.compile("https?://(www\\.|m\\.)?(youtube\\.com|youtu\\.be)/\\S+");

    GroupRoutes(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, H> r) {
        r.put("joined_groups", q -> groupList(q, true));
        r.put("groups", q -> groupList(q, false));
        r.put("group_categories", this::categories);
        r.put("create_group", this::createGroup);
        r.put("edit_group", this::editGroup);
        r.put("delete_group", this::deleteGroup);
        r.put("group_info", this::groupInfo);
        r.put("groups-members", this::members);
        r.put("find_members_to_join_group", this::findMembers);
        r.put("invite_member", this::invite);
        r.put("request_group_to_join", this::requestToJoin);
        r.put("accept_group_member_request", this::accept);
        r.put("delete_group_member", this::removeMember);
        r.put("block_group_member", this::blockMember);
        r.put("group_member_action", this::changeRole);
        r.put("group_posts", this::posts);
        r.put("group_latest_posts", this::latestPosts);
        r.put("add_group_post", this::addPost);
        r.put("update_group_post", this::updatePost);
        r.put("share_group_post", this::sharePost);
        r.put("group_post_like", q -> like(q, true));
        r.put("group_post_unlike", q -> like(q, false));
        r.put("group_post_likes", this::likes);
        r.put("delete_group_post", this::deletePost);
        r.put("group_post_comment", this::addComment);
        r.put("edit_comment", this::editComment);
        r.put("delete_group_post_comment", this::deleteComment);
        r.put("group_post_comments", this::comments);
        r.put("load_comments_replies", this::replies);
        r.put("group_post_report", q -> report(q, "post"));
        r.put("group_post_comment_report", q -> report(q, "comment"));
        r.put("report_group_user", q -> report(q, "groupuser"));
        r.put("report_user", q -> report(q, "user"));
        r.put("reported_group_posts", this::reportedPosts);
        r.put("group_post_report_action", this::postReportAction);
        r.put("reported_group_post_comments", this::reportedComments);
        r.put("group_post_report_comment_action", this::commentReportAction);
        r.put("group_user_reports", this::reportedUsers);
        r.put("user_report_action", this::userReportAction);
        r.put("skill_posts", this::skillPosts);
        r.put("skill_desc", q -> dpuPage(q, "about"));
        r.put("skill_course", q -> dpuPage(q, "course"));
    }

    private O withBases(O o) {
        return o.p("group_img_base_url", groupImg()).p("img_base_url", userImg());
    }

    private Member member(Group g, String uid) {
        return uid == null ? null : g.members.get(uid);
    }

    private boolean isMember(Group g, String uid) {
        Member m = member(g, uid);
        return m != null && m.status.equals("2");
    }

    private void setMember(Group g, String uid, String status, String role) {
        Member m = g.members.get(uid);
        if (m == null) {
            m = new Member();
            m.userId = uid;
            g.members.put(uid, m);
        }
        m.status = status;
        m.role = role;
        m.at = LocalDateTime.now();
    }

    private void notifyGroup(String to, String actor, Group g, String type, String description) {
        Store.Notif n = st.notify(to, actor, type, Req.num(g.id), description + "|" + g.name);
        if (n != null) {
            n.groupId = g.id;
            n.comment = g.name;
        }
    }

    private void notifyAdmins(Group g, String actor, String type, String description) {
        for (Member m : g.members.values()) {
            if (m.status.equals("2") && m.role.equals("0")) notifyGroup(m.userId, actor, g, type, description);
        }
    }

    // ------------------------------------------------------------------ groups
    /**
     * joined_groups|groups/{userId}/{offset}/{query}: every matching group at offset 0 and an
     * empty page after it (the screens page by 25 and by 10).
     */
    private Object groupList(Req r, boolean joined) {
        User u = st.user(r.s(0));
        String q = r.s(2);
        List<Object> out = new ArrayList<>();
        if (Req.num(r.s(1)) == 0) {
            for (Group g : st.groups.values()) {
                if (g.id.equals(Store.SKILL_GROUP) || !Store.matches(g.name, q)) continue;
                Member m = member(g, u.id);
                String status = m == null ? "0" : m.status;
                boolean show = joined ? status.equals("2")
                        : !status.equals("2") && !status.equals("3") && (g.privacy.equals("1") || !status.equals("0"));
                if (show) out.add(st.groupJson(g, u.id));
            }
            if (out.isEmpty()) return err("No groups found");
        }
        return withBases(Json.o("success", "success", "groups", out));
    }

    private Object categories(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, String> e : st.groupCategories.entrySet()) {
            out.add(Json.o("id", e.getKey(), "category", e.getValue()));
        }
        return Json.o("success", "success", "group_categories", out, "group", Json.o("logo", ""));
    }

    private String category(Req r) {
        String c = r.p("category");
        if (Store.blank(c)) return "";
        c = c.trim();
        if ("1".equals(r.p("custom")) || !st.groupCategories.containsKey(c)) {
            for (Map.Entry<String, String> e : st.groupCategories.entrySet()) {
                if (e.getValue().equalsIgnoreCase(c)) return e.getKey();
            }
            String id = st.nextId();
            st.groupCategories.put(id, c);
            return id;
        }
        return c;
    }

    private Object createGroup(Req r) {
        User u = st.user(r.need("userid"));
        String name = r.need("groupName");
        for (Group g : st.groups.values()) {
            if (g.name.equalsIgnoreCase(name)) return err("A group named " + name + " already exists");
        }
        Group g = new Group();
        g.id = st.nextId();
        g.name = name;
        g.owner = u.id;
        g.summary = Store.nz(r.p("groupSummary")).trim();
        g.privacy = "0".equals(r.p("privacy")) ? "0" : "1";
        g.category = category(r);
        String logo = save(r, "logo", "groups", "group_" + g.id);
        if (logo != null) g.logo = logo;
        st.groups.put(g.id, g);
        setMember(g, u.id, "2", "0");
        inviteAll(g, u.id, Store.csv(r.p("admins")), "0");
        inviteAll(g, u.id, Store.csv(r.p("members")), "1");
        return withBases(Json.o("success", "Group created successfully", "group", st.groupJson(g, u.id)));
    }

    private void inviteAll(Group g, String inviter, List<String> ids, String role) {
        for (String id : ids) {
            if (!st.users.containsKey(id) || id.equals(inviter)) continue;
            Member m = member(g, id);
            if (m != null && (m.status.equals("2") || m.status.equals("3"))) continue;
            if (m != null && m.status.equals("1")) {
                setMember(g, id, "2", role);
                notifyGroup(id, inviter, g, "grouprequestaccept", "accepted your request to join");
                continue;
            }
            setMember(g, id, "4", role);
            notifyGroup(id, inviter, g, "groupinvitation", "invited you to join");
        }
    }

    private Object editGroup(Req r) {
        Group g = st.group(r.need("groupid"));
        User u = st.user(r.need("userid"));
        if (!st.isAdmin(g, u.id)) return err("Only group admins can edit the group");
        String v;
        if ((v = r.p("groupName")) != null && !v.trim().isEmpty()) g.name = v.trim();
        if ((v = r.p("groupSummary")) != null) g.summary = v.trim();
        if ((v = r.p("privacy")) != null && !v.trim().isEmpty()) g.privacy = "0".equals(v.trim()) ? "0" : "1";
        if (r.p("category") != null) g.category = category(r);
        String logo = save(r, "logo", "groups", "group_" + g.id);
        if (logo != null) g.logo = logo;
        g.updated = LocalDateTime.now();
        return withBases(Json.o("success", "Group updated successfully", "group", st.groupJson(g, u.id)));
    }

    private Object deleteGroup(Req r) {
        Group g = st.group(Store.blank(r.p("groupid")) ? r.s(0) : r.p("groupid"));
        String uid = Store.blank(r.p("userid")) ? r.s(1) : r.p("userid");
        if (!st.isAdmin(g, uid)) return err("Only group admins can delete the group");
        st.groups.remove(g.id);
        st.posts.values().removeIf(p -> p.groupId.equals(g.id));
        st.comments.values().removeIf(c -> c.groupId.equals(g.id));
        st.reports.removeIf(x -> x.groupId.equals(g.id));
        return ok("Group deleted");
    }

    private List<Object> membersWith(Group g, String status) {
        List<Object> out = new ArrayList<>();
        for (Member m : g.members.values()) if (m.status.equals(status)) out.add(st.memberJson(g, m));
        return out;
    }

    /**
     * group_info/{groupId}/{userId}[?post_id=N]: one post (for notifications and links), or the
     * whole group page with its member lists and first posts.
     */
    private Object groupInfo(Req r) {
        Group g = st.groups.get(r.s(0));
        String uid = r.s(1);
        String postId = r.query.get("post_id");
        if (!Store.blank(postId)) {
            Post p = st.posts.get(postId.trim());
            if (p == null) return err("Post deleted");
            Group pg = st.groups.get(p.groupId);
            O o = Json.o("success", "success", "group_posts", Json.a(st.postJson(p, uid)));
            if (pg != null) o.p("groupInfo", st.groupJson(pg, uid));
            return withBases(o);
        }
        if (g == null) return err("Group deleted");
        List<Object> posts = new ArrayList<>();
        if (g.privacy.equals("1") || isMember(g, uid)) {
            for (Post p : Store.page(st.groupPosts(g.id), 0, 10)) posts.add(st.postJson(p, uid));
        }
        return withBases(Json.o("success", "success", "groupInfo", st.groupJson(g, uid),
                "group_members", membersWith(g, "2"),
                "group_members_invited", membersWith(g, "4"),
                "group_members_requested", membersWith(g, "1"),
                "group_members_blocked", membersWith(g, "3"),
                "group_posts", posts));
    }

    /** groups-members/{groupId}/{status}/{offset}: status 1 requests, 2 members, 3 blocked, 4 invited; page 10. */
    private Object members(Req r) {
        Group g = st.group(r.s(0));
        List<Object> all = membersWith(g, r.s(1).isEmpty() ? "2" : r.s(1));
        return Json.o("success", "success", "group_members", Store.page(all, Req.num(r.s(2)), 10));
    }

    /** find_members_to_join_group/{offset}/{groupId}/{userId}/{query}: my connections not yet in the group. */
    private Object findMembers(Req r) {
        User me = st.user(r.s(2));
        Group g = st.groups.get(r.s(1));
        String q = r.s(3);
        List<User> all = Store.filter(st.connectionsOf(me.id), u -> (g == null || !g.members.containsKey(u.id))
                && Store.matches((u.firstName + " " + u.middleName + " " + u.lastName).replaceAll("\\s+", " "), q));
        List<User> page = Store.page(all, Req.num(r.s(0)), 10);
        if (page.isEmpty()) return Json.o("error", "No users found");
        return Json.o("success", "success", "users", st.cards(page, me.id));
    }

    private Object invite(Req r) {
        Group g = st.group(r.need("groupid"));
        User u = st.user(r.need("userid"));
        if (!isMember(g, u.id)) return err("Only group members can invite");
        List<String> admins = Store.csv(r.p("admins")), members = Store.csv(r.p("members"));
        if (admins.isEmpty() && members.isEmpty()) return err("Select at least one connection");
        inviteAll(g, u.id, admins, st.isAdmin(g, u.id) ? "0" : "1");
        inviteAll(g, u.id, members, "1");
        return ok("Invitation sent");
    }

    private Object requestToJoin(Req r) {
        Group g = st.group(r.need("groupid"));
        User u = st.user(r.need("userid"));
        Member m = member(g, u.id);
        if (m != null && m.status.equals("2")) return err("You are already a member of this group");
        if (m != null && m.status.equals("3")) return err("You are blocked from this group");
        setMember(g, u.id, "1", "1");
        notifyAdmins(g, u.id, "grouprequested", "requested to join");
        return ok("Request sent");
    }

    /**
     * accept_group_member_request/{groupId}/{memberId}/{adminId}: an admin accepts a request or
     * unblocks; accept_group_member_request/{groupId}/{userId}: an invitee accepts.
     */
    private Object accept(Req r) {
        Group g = st.group(r.s(0));
        Member m = member(g, r.s(1));
        if (m == null) return err("No request found");
        if (!r.s(2).isEmpty()) {
            if (!st.isAdmin(g, r.s(2))) return err("Only group admins can accept members");
            if (!m.status.equals("1") && !m.status.equals("3")) return err("No request found");
            m.status = "2";
            notifyGroup(m.userId, r.s(2), g, "grouprequestaccept", "accepted your request to join");
        } else {
            if (!m.status.equals("4")) return err("No invitation found");
            m.status = "2";
            notifyAdmins(g, m.userId, "grouprequestaccept", "joined");
        }
        m.at = LocalDateTime.now();
        return withBases(Json.o("success", "Member added", "group", st.groupJson(g, m.userId)));
    }

    private Object removeMember(Req r) {
        Group g = st.group(r.s(0));
        if (g.members.remove(r.s(1)) == null) return err("Not a member");
        return ok("Removed from group");
    }

    private Object blockMember(Req r) {
        Group g = st.group(r.s(0));
        Member m = member(g, r.s(1));
        if (m == null) return err("Not a member");
        m.status = "3";
        m.role = "1";
        return ok("Member blocked");
    }

    /** group_member_action/{groupId}/{userId}/{role}?adminid= — role "0" admin, "1" member. */
    private Object changeRole(Req r) {
        Group g = st.group(r.s(0));
        Member m = member(g, r.s(1));
        if (m == null) return err("Not a member");
        String admin = r.query.get("adminid");
        if (!Store.blank(admin) && !st.isAdmin(g, admin)) return err("Only group admins can change roles");
        m.role = "0".equals(r.s(2)) ? "0" : "1";
        return ok(m.role.equals("0") ? "Member is now an admin" : "Admin is now a member");
    }

    // ------------------------------------------------------------------ posts
    /** group_posts/{groupId}/{userId}/{offset}: newest first, page 10. */
    private Object posts(Req r) {
        Group g = st.group(r.s(0));
        String uid = r.s(1);
        if (g.privacy.equals("0") && !isMember(g, uid)) return err("This group is private");
        List<Object> out = new ArrayList<>();
        for (Post p : Store.page(st.groupPosts(g.id), Req.num(r.s(2)), 10)) out.add(st.postJson(p, uid));
        return withBases(Json.o("success", "success", "group_posts", out));
    }

    /** group_latest_posts/{groupId}/{userId}/{newestPostIdHeld}: posts newer than the one given. */
    private Object latestPosts(Req r) {
        Group g = st.group(r.s(0));
        String uid = r.s(1);
        int after = Req.num(r.s(2));
        List<Object> out = new ArrayList<>();
        for (Post p : st.groupPosts(g.id)) if (Req.num(p.id) > after) out.add(st.postJson(p, uid));
        return withBases(Json.o("success", "success", "group_posts", out));
    }

    private static String youtube(String content) {
        Matcher m = YOUTUBE.matcher(content == null ? "" : content);
        return m.find() ? m.group() : "";
    }

    /** Images sent with a post: file parts (any name starting with "image") or data URIs in "image". */
    private List<String> postImages(Req r, String prefix) {
        List<String> out = new ArrayList<>();
        for (Req.Upload up : r.files.values()) {
            if (up.field.startsWith("image") || up.field.startsWith("pdf") || up.field.startsWith("file")) {
                out.add(put("groups", prefix, up));
            }
        }
        String text = r.p("image");
        if (!Store.blank(text) && !r.files.containsKey("image")) {
            for (String part : text.split("\\|")) {
                String name = part.trim().startsWith("data:") || part.trim().length() > 200 ? saveText(part, "groups", prefix) : null;
                if (name != null) out.add(name);
            }
        }
        return out;
    }

    private Object addPost(Req r) {
        User u = st.user(r.need("userid"));
        Group g = st.group(r.need("groupid"));
        if (!isMember(g, u.id)) return err("Only group members can post");
        Post p = new Post();
        p.id = st.nextId();
        p.groupId = g.id;
        p.userId = u.id;
        p.content = Store.nz(r.p("content"));
        p.title = Store.nz(r.p("title"));
        p.image = String.join("|", postImages(r, "post_" + p.id));
        p.url = Store.blank(r.p("url")) ? youtube(p.content) : r.p("url").trim();
        p.postType = p.image.endsWith(".pdf") ? "pdf" : !p.image.isEmpty() ? "image" : "text";
        if (p.content.trim().isEmpty() && p.image.isEmpty()) return err("Write something or add a picture");
        st.posts.put(p.id, p);
        return withBases(Json.o("success", "Post added", "group_posts", Json.a(st.postJson(p, u.id))));
    }

    private Object updatePost(Req r) {
        User u = st.user(r.need("userid"));
        Post p = st.post(r.need("post_id"));
        if (!p.userId.equals(u.id)) return err("Only the author can edit this post");
        if (r.p("content") != null) p.content = r.p("content");
        if (r.p("title") != null) p.title = r.p("title");
        List<String> images = new ArrayList<>();
        String old = r.p("old_images");
        if (old != null) {
            for (String s : old.split("\\|")) if (!s.trim().isEmpty()) images.add(s.trim());
        } else if (!p.image.isEmpty()) {
            for (String s : p.image.split("\\|")) images.add(s);
        }
        images.addAll(postImages(r, "post_" + p.id));
        p.image = String.join("|", images);
        p.url = Store.blank(r.p("url")) ? youtube(p.content) : r.p("url").trim();
        p.postType = p.image.endsWith(".pdf") ? "pdf" : !p.image.isEmpty() ? "image" : "text";
        p.updated = LocalDateTime.now();
        return withBases(Json.o("success", "Post updated", "group_posts", Json.a(st.postJson(p, u.id))));
    }

    private Object sharePost(Req r) {
        User u = st.user(r.need("userid"));
        Group target = st.group(r.need("groupid"));
        Post orig = st.post(r.need("sharedPostId"));
        if (!isMember(target, u.id)) return err("Only group members can post");
        Post p = new Post();
        p.id = st.nextId();
        p.groupId = target.id;
        p.userId = u.id;
        p.title = orig.title;
        p.content = orig.content;
        p.image = orig.image;
        p.url = orig.url;
        p.postType = orig.postType;
        p.sharedPostId = orig.id;
        p.sharedPostGroupId = orig.groupId;
        p.sharedPostUserId = orig.userId;
        User author = st.users.get(orig.userId);
        p.sharedPostUserName = author == null ? "" : Store.fullName(author);
        st.posts.put(p.id, p);
        orig.shares++;
        Store.Notif n = st.notify(orig.userId, u.id, "group_post_share", Req.num(orig.id), "shared your post");
        if (n != null) {
            n.postId = orig.id;
            n.groupId = orig.groupId;
        }
        return ok("Post shared");
    }

    /** group_post_like|group_post_unlike/{postId}/{groupId}/{userId}. */
    /** Members may act on posts of a private group; anyone on a public one or a skill post. */
    private void mayTakePart(Post p, String uid) {
        Group g = st.groups.get(p.groupId);
        if (g != null && g.privacy.equals("0") && !isMember(g, uid)) throw new Req.Bad("This group is private");
    }

    private Object like(Req r, boolean like) {
        Post p = st.post(r.s(0));
        User u = st.user(r.s(2));
        mayTakePart(p, u.id);
        if (like && !p.likes.containsKey(u.id)) {
            p.likes.put(u.id, LocalDateTime.now());
            Store.Notif n = st.notify(p.userId, u.id, "group_post_like", Req.num(p.id), "liked your post");
            if (n != null) {
                n.postId = p.id;
                n.groupId = p.groupId;
                n.message = u.firstName + " " + u.lastName + " liked your post";
            }
        } else if (!like) {
            p.likes.remove(u.id);
        }
        return Json.o("success", like ? "Liked" : "Unliked", "total_likes", p.likes.size());
    }

    /** group_post_likes/{postId}/{offset}: newest first, page 10. */
    private Object likes(Req r) {
        Post p = st.post(r.s(0));
        List<String> ids = new ArrayList<>(p.likes.keySet());
        java.util.Collections.reverse(ids);
        List<Object> out = new ArrayList<>();
        for (String id : Store.page(ids, Req.num(r.s(1)), 10)) {
            User u = st.users.get(id);
            if (u == null) continue;
            out.add(Json.o("post_id", p.id, "userId", u.id, "firstName", u.firstName, "middleName", u.middleName,
                    "lastName", u.lastName, "avatar", u.avatar, "likeId", p.id + "_" + u.id,
                    "likedAt", Store.ts(p.likes.get(id)), "liked", "1"));
        }
        return Json.o("success", "success", "group_post_likes", out);
    }

    private boolean mayModerate(Post p, String uid) {
        Group g = st.groups.get(p.groupId);
        return p.userId.equals(uid) || (g != null && st.isAdmin(g, uid));
    }

    private Object deletePost(Req r) {
        Post p = st.post(r.s(0));
        if (!mayModerate(p, r.s(1))) return err("Only the author or a group admin can delete this post");
        dropPost(p);
        return ok("Post deleted");
    }

    private void dropPost(Post p) {
        st.posts.remove(p.id);
        st.comments.values().removeIf(c -> c.postId.equals(p.id));
        st.reports.removeIf(x -> x.postId.equals(p.id));
    }

    // ------------------------------------------------------------------ comments
    private Object addComment(Req r) {
        User u = st.user(r.need("userid"));
        Post p = st.post(r.need("post_id"));
        mayTakePart(p, u.id);
        Comment c = new Comment();
        c.id = st.nextId();
        c.postId = p.id;
        c.groupId = p.groupId;
        c.userId = u.id;
        c.text = r.need("comment");
        String reply = r.p("reply_id");
        if (!Store.blank(reply) && !reply.trim().equals("0")) {
            Comment parent = st.comments.get(reply.trim());
            if (parent == null) return err("Comment not found");
            c.replyId = parent.id;
            Store.Notif n = st.notify(parent.userId, u.id, "group_post_comment", Req.num(p.id), "replied to your comment");
            if (n != null) {
                n.postId = p.id;
                n.groupId = p.groupId;
                n.comment = c.text;
            }
        }
        st.comments.put(c.id, c);
        Store.Notif n = st.notify(p.userId, u.id, "group_post_comment", Req.num(p.id), "commented on your post");
        if (n != null) {
            n.postId = p.id;
            n.groupId = p.groupId;
            n.comment = c.text;
        }
        pushComment(st.commentJson(c), c.userId, p, "group_comment_created");
        return Json.o("success", "Comment added", "group_post_comments", Json.a(st.commentJson(c)));
    }

    private Object editComment(Req r) {
        Comment c = st.comments.get(r.need("comment_id"));
        if (c == null) return err("Comment not found");
        c.text = r.need("comment");
        c.updated = LocalDateTime.now();
        return Json.o("success", "Comment updated", "group_post_comments", Json.a(st.commentJson(c)));
    }

    private Object deleteComment(Req r) {
        Comment c = st.comments.get(r.s(0));
        if (c == null) return err("Comment not found");
        Post p = st.posts.get(c.postId);
        if (!c.userId.equals(r.s(1)) && (p == null || !mayModerate(p, r.s(1)))) return err("Not allowed");
        O gone = st.commentJson(c);
        st.comments.values().removeIf(x -> x.id.equals(c.id) || x.replyId.equals(c.id));
        st.reports.removeIf(x -> x.commentId.equals(c.id));
        if (p != null) pushComment(gone, c.userId, p, "group_comment_deleted");
        return ok("Comment deleted");
    }

    /** Tells the devices of the post's group members, the writer included, of a comment added or deleted. */
    private void pushComment(O comment, String writer, Post p, String type) {
        Group g = st.groups.get(p.groupId);
        List<String> to = new ArrayList<>();
        if (g != null) for (Member m : g.members.values()) if (m.status.equals("2")) to.add(m.userId);
        if (!to.contains(writer)) to.add(writer);
        for (String id : to) {
            O o = Json.o("activityType", type, "post", st.postJson(p, id));
            o.putAll(comment);
            st.push(id, o);
        }
    }

    /** group_post_comments/{postId}/{offset}/{userId}: top-level comments newest first, page 10. */
    private Object comments(Req r) {
        Post p = st.post(r.s(0));
        List<Comment> all = Store.filter(st.comments.values(), c -> c.postId.equals(p.id) && c.replyId.equals("0"));
        java.util.Collections.reverse(all);
        List<Object> out = new ArrayList<>();
        for (Comment c : Store.page(all, Req.num(r.s(1)), 10)) {
            O o = st.commentJson(c);
            int replies = 0;
            for (Comment x : st.comments.values()) if (x.replyId.equals(c.id)) replies++;
            out.add(o.p("replies_count", String.valueOf(replies)));
        }
        return Json.o("success", "success", "group_post_comments", out);
    }

    /** load_comments_replies/{postId}/{commentId}/{offset}: replies oldest first, page 5. */
    private Object replies(Req r) {
        String cid = r.s(1);
        List<Comment> all = Store.filter(st.comments.values(), c -> c.replyId.equals(cid));
        List<Object> out = new ArrayList<>();
        for (Comment c : Store.page(all, Req.num(r.s(2)), 5)) out.add(st.commentJson(c));
        return Json.o("success", "success", "commentReplies", out);
    }

    // ------------------------------------------------------------------ reports
    private Object report(Req r, String kind) {
        Report x = new Report();
        x.id = st.nextId();
        x.kind = kind;
        x.reason = Store.nz(r.any("description", "reason")).trim();
        x.groupId = Store.nz(r.p("groupid")).trim();
        switch (kind) {
            case "post":
                x.fromUser = st.user(r.need("userid")).id;
                x.postId = st.post(r.need("post_id")).id;
                x.groupId = st.posts.get(x.postId).groupId;
                break;
            case "comment":
                x.fromUser = st.user(r.need("userid")).id;
                Comment c = st.comments.get(r.need("commentid"));
                if (c == null) return err("Comment not found");
                x.commentId = c.id;
                x.postId = c.postId;
                x.groupId = c.groupId;
                break;
            default:
                x.fromUser = st.user(r.need("fromUserId")).id;
                x.toUser = st.user(r.need("toUserId")).id;
                if (kind.equals("user")) x.groupId = "";
                break;
        }
        st.reports.add(x);
        return ok("Reported successfully");
    }

    /** Adds the report itself (id, reporter, reason) to a post row (model ReportPost). */
    private O reporter(Report x, O o) {
        User u = st.users.get(x.fromUser);
        return o.p("id", x.id).p("report_id", x.id).p("fromUserId", x.fromUser)
                .p("fromName", u == null ? "" : Store.fullName(u)).p("fromAvatar", u == null ? "" : u.avatar)
                .p("reason", x.reason).p("description", x.reason).p("reportedAt", Store.ts(x.at));
    }

    /** Unresolved reports of one kind in a group, the newest report per subject, newest first. */
    private List<Report> latestPerSubject(String groupId, String kind) {
        Map<String, Report> bySubject = new LinkedHashMap<>();
        for (Report x : st.reports) {
            if (x.resolved || !x.kind.equals(kind) || !x.groupId.equals(groupId)) continue;
            String key = kind.equals("post") ? x.postId : x.commentId;
            bySubject.remove(key);
            bySubject.put(key, x);
        }
        List<Report> out = new ArrayList<>(bySubject.values());
        java.util.Collections.reverse(out);
        return out;
    }

    private int count(String kind, String subject) {
        int n = 0;
        for (Report x : st.reports) {
            if (!x.resolved && x.kind.equals(kind) && (kind.equals("post") ? x.postId : x.commentId).equals(subject)) n++;
        }
        return n;
    }

    /** reported_group_posts/{groupId}/{offset} (also with a leading empty segment): page 5. */
    private Object reportedPosts(Req r) {
        String gid = r.nz(0);
        int offset = Req.num(r.nz(1));
        List<Object> out = new ArrayList<>();
        for (Report x : Store.page(latestPerSubject(gid, "post"), offset, 5)) {
            Post p = st.posts.get(x.postId);
            if (p != null) out.add(reporter(x, st.postJson(p, null)).p("report_count", count("post", p.id)));
        }
        if (out.isEmpty() && offset == 0) return err("No reported posts");
        return Json.o("success", "success", "post_reports", out, "img_base_url", userImg());
    }

    /** group_post_report_action/{postId}/{userId}[/{1 delete|0 keep}]: resolves the post's reports. */
    private Object postReportAction(Req r) {
        Post p = st.post(r.s(0));
        Group g = st.groups.get(p.groupId);
        if (g == null || !st.isAdmin(g, r.s(1))) return err("Only group admins can act on reports");
        for (Report x : st.reports) if (x.kind.equals("post") && x.postId.equals(p.id)) x.resolved = true;
        if ("1".equals(r.s(2))) dropPost(p);
        return ok("Report resolved");
    }

    /** reported_group_post_comments/{groupId}/{offset}/{query}: page 10. */
    private Object reportedComments(Req r) {
        String gid = r.s(0), q = r.s(2);
        int offset = Req.num(r.s(1));
        List<Object> all = new ArrayList<>();
        for (Report x : latestPerSubject(gid, "comment")) {
            Comment c = st.comments.get(x.commentId);
            Post p = c == null ? null : st.posts.get(c.postId);
            if (p == null) continue;
            User cu = st.users.get(c.userId);
            String author = cu == null ? "" : cu.firstName + " " + cu.lastName;
            if (!Store.matches(c.text + " " + author, q)) continue;
            // The person fields describe the comment's author; content and image are the post's.
            O o = reporter(x, st.postJson(p, null));
            o.p("comment_id", c.id).p("comment", c.text).p("userId", c.userId)
                    .p("firstName", cu == null ? "" : cu.firstName)
                    .p("middleName", cu == null ? "" : cu.middleName)
                    .p("lastName", cu == null ? "" : cu.lastName)
                    .p("avatar", cu == null ? "" : cu.avatar)
                    .p("createdAt", Store.ts(c.created))
                    .p("report_count", count("comment", c.id));
            all.add(o);
        }
        List<Object> page = Store.page(all, offset, 10);
        if (page.isEmpty() && offset == 0) return err("No reported comments");
        return withBases(Json.o("success", "success", "comment_reports", page));
    }

    /** group_post_report_comment_action/{commentId}/{userId}[/{1 delete|0 keep}]. */
    private Object commentReportAction(Req r) {
        Comment c = st.comments.get(r.s(0));
        if (c == null) return err("Comment not found");
        Group g = st.groups.get(c.groupId);
        if (g == null || !st.isAdmin(g, r.s(1))) return err("Only group admins can act on reports");
        for (Report x : st.reports) if (x.commentId.equals(c.id)) x.resolved = true;
        if ("1".equals(r.s(2))) st.comments.values().removeIf(x -> x.id.equals(c.id) || x.replyId.equals(c.id));
        return ok("Report resolved");
    }

    /** group_user_reports/{groupId}/{userId}/{offset}/{query}: page 10. */
    private Object reportedUsers(Req r) {
        String gid = r.s(0), q = r.s(3);
        int offset = Req.num(r.s(2));
        List<Object> all = new ArrayList<>();
        for (int i = st.reports.size() - 1; i >= 0; i--) {
            Report x = st.reports.get(i);
            if (x.resolved || !x.kind.equals("groupuser") || !x.groupId.equals(gid)) continue;
            User from = st.users.get(x.fromUser), to = st.users.get(x.toUser);
            if (from == null || to == null) continue;
            String toName = Store.fullName(to), fromName = Store.fullName(from);
            if (!Store.matches(toName + " " + fromName, q)) continue;
            all.add(Json.o("id", x.id, "group_id", x.groupId, "toUserId", to.id, "fromUserId", from.id,
                    "toName", toName, "toAvatar", to.avatar, "fromName", fromName, "fromAvatar", from.avatar,
                    "reason", x.reason, "createdAt", Store.ts(x.at)));
        }
        List<Object> page = Store.page(all, offset, 10);
        if (page.isEmpty() && offset == 0) return err("No reported users");
        return Json.o("success", "success", "reported_users", page, "img_base_url", userImg());
    }

    /** user_report_action/{reportId}/{groupId}/{toUserId}/{1 block|0 ignore}. */
    private Object userReportAction(Req r) {
        Report found = null;
        for (Report x : st.reports) if (x.id.equals(r.s(0))) found = x;
        if (found == null) return err("Report not found");
        Group g = st.group(r.s(1).isEmpty() ? found.groupId : r.s(1));
        String target = r.s(2).isEmpty() ? found.toUser : r.s(2);
        for (Report x : st.reports) {
            if (x.kind.equals("groupuser") && x.groupId.equals(g.id) && x.toUser.equals(target)) x.resolved = true;
        }
        if ("1".equals(r.s(3))) {
            setMember(g, target, "3", "1");
        }
        return ok("Report resolved");
    }

    // ------------------------------------------------------------------ skill posts and organisation pages
    /** skill_posts//500[/{offset}] and skill_posts/500: posts of the skill pseudo-group with comments, page 5. */
    private Object skillPosts(Req r) {
        String gid = r.nz(0).isEmpty() ? Store.SKILL_GROUP : r.nz(0);
        String viewer = r.p("userid");
        List<Object> out = new ArrayList<>();
        for (Post p : Store.page(st.groupPosts(gid), Req.num(r.nz(1)), 5)) {
            List<Object> cs = new ArrayList<>();
            for (Comment c : st.comments.values()) {
                if (c.postId.equals(p.id) && c.replyId.equals("0")) cs.add(st.commentJson(c));
            }
            out.add(st.postJson(p, viewer).p("group_post_comments", cs));
        }
        return withBases(Json.o("success", "success", "group_posts", out));
    }

    /** skill_desc//{orgId} ("about") and skill_course//{orgId} ("course"). */
    private Object dpuPage(Req r, String kind) {
        String id = r.nz(0);
        List<Object> out = new ArrayList<>();
        Store.Dpu d = st.dpus.get(id);
        for (Post p : st.dpuPages.getOrDefault(id, new ArrayList<>())) {
            if (!p.postType.equals(kind)) continue;
            O o = st.postJson(p, null);
            if (d != null) o.p("firstName", d.firstName).p("lastName", d.lastName).p("avatar", d.avatar);
            out.add(o);
        }
        if (out.isEmpty()) return err("Nothing found");
        return Json.o("success", "success", "img_base_url", st.host + "/uploads/advertises/", "group_posts", out);
    }
}
