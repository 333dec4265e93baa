// Backend stand-in (replacement for the app's unavailable server): accounts, OTP, profile,
// catalogs, work experience, education, resume, home summary and notes.
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Json.O;
import backend.Store.Edu;
import backend.Store.Note;
import backend.Store.User;
import backend.Store.Work;

final class AccountRoutes extends Routes {
    AccountRoutes(Store st) {
        super(st);
    }

    @Override
    void register(Map<String, H> r) {
        r.put("login", this::login);
        r.put("register", this::register);
        r.put("verify", this::verify);
        r.put("send_otp", this::sendOtp);
        r.put("send_otp_only", this::sendOtp);
        r.put("forget_password", this::forgetPassword);
        r.put("reset_password", this::resetPassword);
        r.put("check_username", this::checkUsername);
        r.put("check_mobile", this::checkMobile);
        r.put("change_language", this::changeLanguage);
        r.put("get_languages", q -> Json.o("success", "success", "languages", rows(st.appLanguages, "lang_code", "language")));
        r.put("change_mobile", this::changeMobile);
        r.put("change_login_info", this::changeLoginInfo);
        r.put("change_password", this::changePassword);
        r.put("logout_remove_token", this::logout);
        r.put("add_token", this::addToken);
        r.put("delete_account", this::deleteAccount);
        r.put("profile", this::profile);
        r.put("home", this::home);
        r.put("personalinfo", this::personalInfo);
        r.put("update_personalinfo", this::personalInfo);
        r.put("aadhar_verification", this::aadhaar);
        r.put("upload", this::uploadAvatar);
        r.put("add_skill_info", this::addSkills);
        r.put("add_skill_desired", this::addDesiredSkills);
        r.put("zipcodes", this::zipcodes);
        r.put("zipcode", this::zipcodes);
        r.put("zipcode_click", this::zipcodes);
        r.put("jobroles", q -> Json.o("success", "success", "jobroles", rows(st.jobRoles, "roleName", "sector")));
        r.put("organization", q -> Json.o("success", "success", "organizations", list(st.organizations, "organizationName")));
        r.put("schools", q -> Json.o("success", "success", "schools", list(st.schools, "schoolName")));
        r.put("courses", q -> Json.o("success", "success", "courses", list(st.courses, "courseName")));
        r.put("skills", q -> Json.o("success", "success", "skills", list(st.skills, "skill")));
        r.put("get_industries", q -> Json.o("success", "success", "industries", list(st.industries, "sector")));
        r.put("all_languages", q -> Json.o("success", "success", "all_languages", list(st.languages, "language")));
        r.put("workexperience", this::saveWork);
        r.put("update_workexperience", this::saveWork);
        r.put("delete_experience", this::deleteWork);
        r.put("education", this::saveEducation);
        r.put("update_education", this::saveEducation);
        r.put("delete_education", this::deleteEducation);
        r.put("get_resume_info", this::resumeInfo);
        r.put("update_resumeinfo", this::updateResume);
        r.put("resume_templates", this::resumeTemplate);
        r.put("resume_pdf", this::shareResume);
        r.put("share_resume_message", this::shareResumeMessage);
        r.put("set_default_template", this::setDefaultTemplate);
        r.put("note_list", q -> Json.o("success", "success", "notes", st.notesOf(st.user(q.s(0)).id)));
        r.put("create_note", this::saveNote);
        r.put("update_note", this::saveNote);
        r.put("delete_note", this::deleteNote);
    }

    // ------------------------------------------------------------------ helpers
    static List<Object> list(List<String> values, String key) {
        List<Object> out = new ArrayList<>();
        int i = 1;
        for (String v : values) out.add(Json.o("id", String.valueOf(i++), key, v));
        return out;
    }

    static List<Object> rows(List<String[]> values, String k1, String k2) {
        List<Object> out = new ArrayList<>();
        for (String[] v : values) out.add(Json.o(k1, v[0], k2, v[1]));
        return out;
    }

    List<Object> questions(List<String[]> set) {
        List<Object> out = new ArrayList<>();
        for (String[] q : set) out.add(Json.o("id", q[0], "question", q[1]));
        return out;
    }

    /** What SIGN_IN, VERIFY and CHANGE_LOGIN_INFO answer. */
    O loginPayload(User u, String otp) {
        O o = Json.o("success", "Login successful",
                "userdata", Json.o(
                        "userName", u.username,
                        "userId", u.id,
                        "mobileNumber", u.mobile,
                        "referenceId", u.referenceId,
                        "otp", otp == null ? "" : otp,
                        "isConfirmed", u.isConfirmed,
                        "isBlocked", u.isBlocked,
                        "isDeleted", u.isDeleted,
                        "role", u.role,
                        "profileStrength", String.valueOf(st.strength(u))),
                "set1_questions", questions(st.questions1),
                "set2_questions", questions(st.questions2),
                "change_login_info", u.changeLoginInfo,
                "first_login", u.firstLogin);
        o.p("personal_info", st.personalInfo(u, u));
        List<Object> langs = new ArrayList<>();
        for (String l : u.languages) langs.add(Json.o("language", l));
        o.p("languages", langs);
        o.p("user_notes", st.notesOf(u.id));
        return o;
    }

    // ------------------------------------------------------------------ accounts and OTP
    private Object login(Req r) {
        User u = st.byUsername(r.p("username"));
        if (u == null || !u.password.equals(r.p("password", ""))) return err("Invalid username or password");
        String token = r.p("token");
        if (!Store.blank(token)) u.token = token;
        String lang = r.p("languageCode");
        if (!Store.blank(lang)) u.lang = lang;
        String otp = u.isConfirmed.equals("0") ? BackendServer.newOtp(u.mobile) : "";
        return loginPayload(u, otp);
    }

    private Object register(Req r) {
        String username = r.need("username"), mobile = r.need("mobile"), password = r.need("password");
        if (!username.contains("@") || username.length() < 6 || username.length() > 50) {
            return err("Enter a valid email address as username");
        }
        if (!mobile.matches("\\d{10}")) return err("Enter a valid 10 digit mobile number");
        if (password.length() < 6) return err("Password must be at least 6 characters");
        if (!password.equals(r.p("password_confirm", ""))) return err("Passwords do not match");
        if (!"1".equals(r.p("terms"))) return err("Please accept the terms and conditions");
        if (st.byUsername(username) != null) return err("Username " + username + " is already taken");
        if (st.byMobile(mobile) != null) return err("Mobile number is already registered");
        User u = new User();
        u.id = st.nextId();
        u.username = username;
        u.email = username;
        u.mobile = mobile;
        u.password = password;
        u.referenceId = "REF" + u.id;
        u.referredBy = Store.nz(r.p("referredBy")).trim();
        st.users.put(u.id, u);
        return Json.o("success", "Registered successfully", "userId", u.id, "otp", BackendServer.newOtp(mobile));
    }

    private Object verify(Req r) {
        User u = st.user(r.need("userid"));
        String otp = r.p("otp");
        if (!Store.blank(otp) && !otp.trim().equals(BackendServer.lastOtp(u.mobile))) return err("Incorrect OTP");
        u.isConfirmed = "1";
        return loginPayload(u, BackendServer.lastOtp(u.mobile));
    }

    /** send_otp (login/signup resend) and send_otp_only (forgot password, mobile change). */
    private Object sendOtp(Req r) {
        String mobile = r.p("mobile");
        User u = st.userOrNull(r.p("userid"));
        if (Store.blank(mobile)) {
            if (u == null) return err("mobile is required");
            mobile = u.mobile;
        }
        if (u == null && st.byMobile(mobile) == null) return err("Mobile number is not registered");
        return Json.o("success", "OTP sent to " + mobile.trim(), "otp", BackendServer.newOtp(mobile.trim()));
    }

    private Object forgetPassword(Req r) {
        User u = st.byUsername(r.need("username"));
        if (u == null) return err("No account found for this username");
        if (u.q1.isEmpty() || u.a2.isEmpty()) return err("Security questions are not set for this account");
        return Json.o("success", "success",
                "ques_ans", Json.o("userId", u.id, "question1", u.q1, "question2", u.q2, "answer1", u.a1, "answer2", u.a2),
                "mobileNumber", u.mobile);
    }

    private Object resetPassword(Req r) {
        User u = st.user(r.need("userid"));
        String pw = r.need("password");
        if (!pw.equals(r.p("password_confirm", ""))) return err("Passwords do not match");
        if (pw.length() < 6) return err("Password must be at least 6 characters");
        u.password = pw;
        return ok("Password reset successfully");
    }

    private Object changePassword(Req r) {
        User u = st.user(r.need("userid"));
        if (!u.password.equals(r.p("oldpassword", ""))) return err("Old password is incorrect");
        String pw = r.need("password");
        if (!pw.equals(r.p("password_confirm", ""))) return err("Passwords do not match");
        if (pw.length() < 6) return err("Password must be at least 6 characters");
        u.password = pw;
        return Json.o("success", "success", "msg", "Password changed successfully");
    }

    private Object checkUsername(Req r) {
        String name = r.p("username", "").trim();
        O o = Json.o("username", r.p("username", ""));
        if (!name.contains("@") || name.length() < 6) {
            return o.p("errors", "Enter a valid email address");
        }
        if (st.byUsername(name) == null) return o.p("success", "Username is available");
        List<Object> suggestions = new ArrayList<>();
        String local = name.substring(0, name.indexOf('@')), domain = name.substring(name.indexOf('@'));
        for (int i = 1; suggestions.size() < 3 && i < 100; i++) {
            String alt = local + i + domain;
            if (st.byUsername(alt) == null) suggestions.add(alt);
        }
        return o.p("errors", name + " is already taken").p("suggestion", suggestions);
    }

    private Object checkMobile(Req r) {
        // "available" is true when the number is already registered (the app's meaning).
        return Json.o("success", "success", "available", st.byMobile(r.s(0)) != null);
    }

    private Object changeLanguage(Req r) {
        User u = st.user(r.s(0));
        if (!Store.blank(r.s(1))) u.lang = r.s(1);
        return ok("Language changed");
    }

    private Object changeMobile(Req r) {
        User u = st.user(r.need("userid"));
        String mobile = r.need("mobile");
        if (!mobile.matches("\\d{10}")) return err("Enter a valid 10 digit mobile number");
        String otp = r.p("otp");
        if (!Store.blank(otp) && !otp.trim().equals(BackendServer.lastOtp(mobile))) return err("Incorrect OTP");
        User other = st.byMobile(mobile);
        if (other != null && other != u) return err("Mobile number is already registered");
        u.mobile = mobile;
        return Json.o("success", "Mobile number updated", "mobileNumber", mobile);
    }

    private Object changeLoginInfo(Req r) {
        User u = st.user(r.need("userid"));
        String old = r.p("oldpassword");
        if (old != null && !old.equals(u.password)) return err("Old password is incorrect");
        String username = r.p("username");
        if (!Store.blank(username)) {
            User other = st.byUsername(username);
            if (other != null && other != u) return err("Username " + username + " is already taken");
            u.username = username.trim();
        }
        String pw = r.p("password");
        if (!Store.blank(pw)) {
            if (!pw.equals(r.p("password_confirm", pw))) return err("Passwords do not match");
            u.password = pw;
        }
        u.changeLoginInfo = false;
        return loginPayload(u, "").p("success", "Login details updated");
    }

    private Object logout(Req r) {
        User u = st.user(r.any("userid", "userId"));
        u.token = "";
        return ok("Logged out");
    }

    private Object addToken(Req r) {
        User u = st.user(r.any("userid", "userId") != null ? r.any("userid", "userId") : r.s(0));
        u.token = r.p("token", r.s(1));
        return ok("Token saved");
    }

    private Object deleteAccount(Req r) {
        String id = r.p("userid");
        User u = st.user(Store.blank(id) ? r.s(0) : id);
        u.isDeleted = "1";
        u.token = "";
        u.deleteReason = r.p("reason", r.s(1));
        st.conns.values().removeIf(c -> c.a.equals(u.id) || c.b.equals(u.id));
        return ok("Account deleted successfully");
    }

    // ------------------------------------------------------------------ profile
    private Object profile(Req r) {
        String id = r.p("userid");
        if (Store.blank(id) || id.equals("0")) id = r.s(0);
        User u = st.userOrNull(id);
        if (u == null) return err("User not found");
        String viewerId = r.p("viewerid");
        if (Store.blank(viewerId) || viewerId.equals("0")) viewerId = u.id;
        User viewer = st.userOrNull(viewerId);
        if (viewer != null && !viewer.id.equals(u.id)) recordView(u, viewer);
        O profile = Json.o(
                "connections_count", String.valueOf(st.connectionsOf(u.id).size()),
                "userdata", Json.o(
                        "profileStrength", String.valueOf(st.strength(u)),
                        "userName", u.username,
                        "role", u.role,
                        "mobileNumber", viewer == null || viewer == u || u.mobileVis.equals("0") ? u.mobile : "",
                        "isBlocked", u.isBlocked,
                        "isDeleted", u.isDeleted),
                "personal_info", st.personalInfo(u, viewer),
                "check_personal_info", !u.firstName.isEmpty(),
                "education_details_check", !u.edu.isEmpty(),
                "work_experience_check", !u.work.isEmpty(),
                "user_cskills_check", !u.cskills.isEmpty(),
                "user_dskills_check", !u.dskills.isEmpty(),
                "check_adhaar_info", !u.aadhaarNumber.isEmpty(),
                "adhaar_info", Json.o("verificationStatus", u.aadhaarStatus, "nameOnAadhar", u.aadhaarName,
                        "aadharNumber", viewer == u ? u.aadhaarNumber : ""),
                "user_cskills", skillRows(u.cskills),
                "user_dskills", skillRows(u.dskills),
                "industries", skillRows(u.industries));
        List<Object> work = new ArrayList<>();
        for (Work w : u.work) work.add(st.workJson(w));
        List<Object> edu = new ArrayList<>();
        for (Edu e : u.edu) edu.add(st.eduJson(e));
        profile.p("work_experience", work).p("education_details", edu);
        List<Object> langs = new ArrayList<>();
        for (String l : u.languages) langs.add(Json.o("language", l));
        List<Object> recs = new ArrayList<>();
        for (Store.Recom rc : st.recoms) {
            User a = st.users.get(rc.from);
            if (rc.asked || !rc.to.equals(u.id) || a == null) continue;
            recs.add(Json.o("id", rc.id, "description", rc.description, "status", rc.status, "userId", a.id,
                    "firstName", a.firstName, "middleName", a.middleName, "lastName", a.lastName, "avatar", a.avatar,
                    "profileHeadline", a.headline, "profileSummary", a.summary, "city", a.city, "state", a.state));
        }
        O o = Json.o("success", "success", "profile", profile,
                "profileURL", st.host + "/profile/" + u.id,
                "languages", langs,
                "recommendations", recs,
                "minimumPointtoRedeem", String.valueOf(Store.MIN_REDEEM),
                "expirationTime", String.valueOf(Store.EXPIRY_DAYS),
                "paiseperpoint", String.valueOf(Store.PAISE_PER_POINT),
                "minimumPointtoRockstar", "500",
                "minimumPointtoSuperstar", "1000",
                "minimumPointtoPowerstar", "2000",
                "rewardPoints", String.valueOf(st.balance(u.id)));
        Store.Conn c = viewer == null ? null : st.conn(u.id, viewer.id);
        o.p("connection_flag", c != null);
        if (c != null) o.p("connect_info", Json.o("status", c.status, "actionUserId", c.actionUserId));
        return o;
    }

    private static List<Object> skillRows(List<String> skills) {
        List<Object> out = new ArrayList<>();
        for (String s : skills) out.add(Json.o("skill", s));
        return out;
    }

    /** Records a profile view (one row per viewer, newest first) and tells the owner. */
    private void recordView(User owner, User viewer) {
        Store.ProfileView last = null;
        for (Store.ProfileView v : st.views) {
            if (v.owner.equals(owner.id) && v.viewer.equals(viewer.id)) last = v;
        }
        boolean fresh = last == null || last.at.plusHours(24).isBefore(LocalDateTime.now());
        if (last != null) st.views.remove(last);
        Store.ProfileView v = new Store.ProfileView();
        v.owner = owner.id;
        v.viewer = viewer.id;
        v.at = LocalDateTime.now();
        st.views.add(v);
        if (fresh) st.notify(owner.id, viewer.id, "profileviewed", Integer.parseInt(viewer.id), "viewed your profile");
    }

    private Object home(Req r) {
        User u = st.user(r.s(0));
        int invitations = 0;
        for (Store.Conn c : st.conns.values()) {
            if (c.status.equals("0") && (c.a.equals(u.id) || c.b.equals(u.id)) && !c.actionUserId.equals(u.id)) invitations++;
        }
        int notifications = 0;
        for (Store.Notif n : st.notifs) if (n.to.equals(u.id) && !n.seen) notifications++;
        int unread = 0;
        for (Store.Msg m : st.msgs) if (m.to.equals(u.id) && !m.read && !m.hiddenForTo) unread++;
        int jobs = 0;
        for (Store.Job j : st.jobs.values()) if (!st.apps.containsKey(j.id + ":" + u.id)) jobs++;
        boolean survey = u.surveyAt == null || u.surveyAt.plusHours(24).isBefore(LocalDateTime.now());
        return Json.o("success", "success",
                "personal_info", st.personalInfo(u, u),
                "profileStrength", String.valueOf(st.strength(u)),
                "invitations_count", String.valueOf(invitations),
                "job_count", String.valueOf(jobs),
                "notification_count", String.valueOf(notifications),
                "un_read_msg_count", String.valueOf(unread),
                "connections_count", String.valueOf(st.connectionsOf(u.id).size()),
                "rewardPoints", String.valueOf(st.balance(u.id)),
                "referral_code", u.referenceId,
                "can_take_survey", survey ? "1" : "0",
                "survey_time", "300",
                "welcome_msg", "Welcome, " + u.firstName + "!",
                "what_to_do1", "Complete your profile to earn reward points.",
                "what_to_do2", "Connect with people you know and join groups.",
                "what_to_do3", "Browse jobs and apply in one tap.",
                "awards", Json.a(
                        Json.o("title", "Profile 75% complete", "value", "50"),
                        Json.o("title", "Friend joins with your referral", "value", "25"),
                        Json.o("title", "Survey completed", "value", "10")));
    }

    /** PERSONAL_INFO (first-login wizard) and UPDATE_PERSONAL_INFO: applies every field sent. */
    private Object personalInfo(Req r) {
        User u = st.user(r.need("userid"));
        String v;
        if ((v = r.any("firstname", "firstName")) != null) u.firstName = v.trim();
        if ((v = r.any("middlename", "middleName")) != null) u.middleName = Store.nz(v).trim();
        if ((v = r.any("lastname", "lastName")) != null) u.lastName = v.trim();
        if ((v = r.any("gender")) != null) u.gender = v.trim();
        if ((v = r.any("dateofbirth", "dateOfBirth")) != null) u.dob = v.trim();
        if ((v = r.any("email")) != null) u.email = v.trim();
        if ((v = r.any("address")) != null) u.address = v.trim();
        if ((v = r.any("city")) != null) u.city = v.trim();
        if ((v = r.any("state")) != null) u.state = v.trim();
        if ((v = r.any("pincode", "zip", "zipcode")) != null) u.zipcode = v.trim();
        if ((v = r.any("country")) != null) u.country = v.trim();
        if ((v = r.any("alternate_number", "alternateMobile")) != null) u.alternateMobile = Store.nz(v).trim();
        if ((v = r.any("father_name")) != null) u.fatherName = v.trim();
        if ((v = r.any("profile_headline", "profileHeadline")) != null) u.headline = v.trim();
        if ((v = r.any("profile_summary", "profileSummary")) != null) u.summary = v.trim();
        if ((v = r.any("interests")) != null) u.interests = v.trim();
        if ((v = r.any("isChallenged")) != null) u.isChallenged = truthy(v) ? "1" : "0";
        if ((v = r.any("languages")) != null) {
            u.languages.clear();
            u.languages.addAll(Store.csv(v));
        }
        // show_x carries the *Visibility value itself: "0" visible to others, "1" hidden.
        if ((v = r.any("show_email", "emailVisibility")) != null) u.emailVis = visibility(v);
        if ((v = r.any("show_mobile", "mobileVisibility")) != null) u.mobileVis = visibility(v);
        if ((v = r.any("show_address", "addressVisibility")) != null) u.addressVis = visibility(v);
        if ((v = r.any("show_dob", "dobVisibility")) != null) u.dobVis = visibility(v);
        if ((v = r.any("show_gender", "genderVisibility")) != null) u.genderVis = visibility(v);
        if ((v = r.any("question_id1")) != null) u.q1 = question(st.questions1, v);
        if ((v = r.any("answer1")) != null) u.a1 = v.trim();
        if ((v = r.any("question_id2")) != null) u.q2 = question(st.questions2, v);
        if ((v = r.any("answer2")) != null) u.a2 = v.trim();
        if (u.firstName.isEmpty()) return err("First name is required");
        u.firstLogin = false;
        st.grantProfileRewards(u);
        return Json.o("success", "Profile updated successfully",
                "personal_info", st.personalInfo(u, u),
                "userdata", Json.o("userName", u.username, "userId", u.id, "mobileNumber", u.mobile,
                        "referenceId", u.referenceId, "isConfirmed", u.isConfirmed,
                        "profileStrength", String.valueOf(st.strength(u))),
                "profileStrength", String.valueOf(st.strength(u)));
    }

    private static boolean truthy(String v) {
        v = v.trim().toLowerCase(Locale.ROOT);
        return v.equals("1") || v.equals("true") || v.equals("yes");
    }

    private static String visibility(String v) {
        return "1".equals(v.trim()) ? "1" : "0";
    }

    private static String question(List<String[]> set, String idOrText) {
        for (String[] q : set) if (q[0].equals(idOrText.trim())) return q[1];
        return idOrText.trim();
    }

    private Object aadhaar(Req r) {
        User u = st.user(r.need("userid"));
        String number = r.need("aadhar_number").replace(" ", "");
        if (!number.matches("\\d{12}")) return err("Aadhaar number must have 12 digits");
        String confirm = r.p("confirm_aadhar_number");
        if (confirm != null && !confirm.replace(" ", "").equals(number)) return err("Aadhaar numbers do not match");
        String name = r.need("name_on_aadhar");
        u.aadhaarNumber = number;
        u.aadhaarName = name;
        u.aadhaarStatus = "1";
        String v;
        if ((v = r.any("father_name")) != null) u.fatherName = v.trim();
        st.grantProfileRewards(u);
        return Json.o("success", "Aadhaar details saved",
                "adhaar_info", Json.o("verificationStatus", u.aadhaarStatus, "aadharNumber", number, "nameOnAadhar", name));
    }

    private Object uploadAvatar(Req r) {
        User u = st.user(r.need("userid"));
        String name = save(r, "avatar", "users", "avatar_" + u.id);
        if (name == null && !r.files.isEmpty()) {
            Req.Upload up = r.files.values().iterator().next();
            name = put("users", "avatar_" + u.id, up);
        }
        if (name == null) return err("Please choose a picture");
        u.avatar = name;
        st.grantProfileRewards(u);
        return Json.o("success", "Profile picture updated", "avatar", name, "img_base_url", userImg());
    }

    private Object addSkills(Req r) {
        User u = st.user(r.need("userid"));
        List<String> skills = Store.csv(r.p("current_skills"));
        for (String s : Store.csv(r.p("current_custom_skills_"))) {
            if (!skills.contains(s)) skills.add(s);
            if (!st.skills.contains(s)) st.skills.add(s);
        }
        u.cskills.clear();
        u.cskills.addAll(skills);
        String ind = r.p("current_industries_");
        if (ind != null) {
            u.industries.clear();
            u.industries.addAll(Store.csv(ind));
        }
        String d = r.any("description", "skillDescription");
        if (d != null) u.skillDescription = d.trim();
        st.grantProfileRewards(u);
        return Json.o("success", "Skills saved", "user_cskills", skillRows(u.cskills));
    }

    private Object addDesiredSkills(Req r) {
        User u = st.user(r.need("userid"));
        u.dskills.clear();
        u.dskills.addAll(Store.csv(r.p("desired_skills")));
        String v = r.p("interests");
        if (v != null) u.interests = v.trim();
        st.grantProfileRewards(u);
        return Json.o("success", "Desired skills saved", "user_dskills", skillRows(u.dskills));
    }

    /** zipcodes/{prefix}, zipcode/{zip} and zipcode_click/{zip}: rows whose code starts with the text. */
    private Object zipcodes(Req r) {
        String q = r.s(0);
        if (q.isEmpty()) q = Store.nz(r.any("zip", "zipcode", "pincode")).trim();
        List<Object> out = new ArrayList<>();
        String[] first = null;
        for (String[] z : st.zipcodes) {
            if (z[0].startsWith(q)) {
                out.add(Json.o("zipcode", z[0], "city", z[1], "state", z[2], "district", z[3]));
                if (first == null) first = z;
            }
        }
        O o = Json.o("success", "success", "zipcodes", out);
        if (r.name.equals("zipcode_click") && first != null) {
            o.p("zipcode", first[0]).p("city", first[1]).p("state", first[2]).p("district", first[3]);
        }
        return o;
    }

    // ------------------------------------------------------------------ work and education
    private Object saveWork(Req r) {
        User u = st.user(r.need("userid"));
        Work w;
        if (r.name.startsWith("update")) {
            String id = r.need("expid");
            w = null;
            for (Work x : u.work) if (x.id.equals(id)) w = x;
            if (w == null) return err("Experience not found");
        } else {
            w = new Work();
            w.id = st.nextId();
        }
        w.organization = r.need("organization");
        w.role = r.need("role");
        w.from = Store.nz(r.p("fromyear")).trim();
        w.to = Store.nz(r.p("toyear")).trim();
        w.description = Store.nz(r.p("description")).trim();
        w.sector = Store.nz(r.p("sector")).trim();
        w.current = "1".equals(r.p("currentorg")) ? "1" : "0";
        if (w.current.equals("1")) {
            w.to = "";
            for (Work x : u.work) if (x != w) x.current = "0";
        }
        if (!u.work.contains(w)) u.work.add(0, w);
        if (!st.organizations.contains(w.organization)) st.organizations.add(w.organization);
        st.grantProfileRewards(u);
        return Json.o("success", r.name.startsWith("update") ? "Experience updated" : "Experience added",
                "experience", st.workJson(w));
    }

    private Object deleteWork(Req r) {
        User u = st.user(r.s(0));
        return u.work.removeIf(w -> w.id.equals(r.s(1))) ? ok("Experience deleted") : err("Experience not found");
    }

    private Object saveEducation(Req r) {
        User u = st.user(r.need("userid"));
        Edu e;
        if (r.name.startsWith("update")) {
            String id = r.need("educationid");
            e = null;
            for (Edu x : u.edu) if (x.id.equals(id)) e = x;
            if (e == null) return err("Education not found");
        } else {
            e = new Edu();
            e.id = st.nextId();
        }
        e.course = r.need("coursename");
        e.school = r.need("schoolname");
        e.year = Store.nz(r.p("passingyear")).trim();
        e.description = Store.nz(r.p("description")).trim();
        if (!u.edu.contains(e)) u.edu.add(0, e);
        st.grantProfileRewards(u);
        return Json.o("success", r.name.startsWith("update") ? "Education updated" : "Education added",
                "education", st.eduJson(e));
    }

    private Object deleteEducation(Req r) {
        String uid = Store.blank(r.p("userid")) ? r.s(0) : r.p("userid");
        String id = Store.blank(r.p("educationid")) ? r.s(1) : r.p("educationid");
        User u = st.user(uid);
        return u.edu.removeIf(e -> e.id.equals(id)) ? ok("Education deleted") : err("Education not found");
    }

    // ------------------------------------------------------------------ resume
    private String profileUrl(User u) {
        return u.profileUrl.isEmpty() ? st.host + "/profile/" + u.id : u.profileUrl;
    }

    private Object resumeInfo(Req r) {
        User u = st.user(r.s(0));
        return Json.o("success", "success", "userInfo", Json.o(
                "firstName", u.firstName, "middleName", u.middleName, "lastName", u.lastName, "email", u.email,
                "address", u.address, "city", u.city, "state", u.state, "zipcode", u.zipcode,
                "profileSummary", u.summary, "interests", u.interests, "profileHeadline", u.headline,
                "resumeId", u.resumeId, "country", u.country, "profileUrl", profileUrl(u),
                "mobileNumber", u.mobile, "avatar", u.avatar));
    }

    private Object updateResume(Req r) {
        User u = st.user(r.need("userid"));
        String v;
        if ((v = r.any("firstname")) != null) u.firstName = v.trim();
        if ((v = r.any("middlename")) != null) u.middleName = v.trim();
        if ((v = r.any("lastname")) != null) u.lastName = v.trim();
        if ((v = r.any("email")) != null) u.email = v.trim();
        if ((v = r.any("address")) != null) u.address = v.trim();
        if ((v = r.any("city")) != null) u.city = v.trim();
        if ((v = r.any("state")) != null) u.state = v.trim();
        if ((v = r.any("zipcode")) != null) u.zipcode = v.trim();
        if ((v = r.any("country")) != null) u.country = v.trim();
        if ((v = r.any("headline")) != null) u.headline = v.trim();
        if ((v = r.any("summary")) != null) u.summary = v.trim();
        if ((v = r.any("interest")) != null) u.interests = v.trim();
        if ((v = r.any("profileUrl")) != null) u.profileUrl = v.trim();
        if ((v = r.any("resumeId", "resumeid")) != null && !Store.blank(v)) u.resumeId = v.trim();
        return ok("Resume information updated");
    }

    /** resume_templates/{resumeId}/{userId}: the resume rendered as HTML in the chosen template. */
    private Object resumeTemplate(Req r) {
        User u = st.user(r.s(1));
        String template = r.s(0).isEmpty() ? u.resumeId : r.s(0);
        String accent = template.equals("2") ? "#1f6f5c" : template.equals("3") ? "#7a3b69" : "#1f4e79";
        StringBuilder h = new StringBuilder();
        h.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">")
                .append("<style>body{font-family:sans-serif;margin:16px;color:#222}h1{color:").append(accent)
                .append(";margin-bottom:0}h2{color:").append(accent).append(";border-bottom:1px solid ").append(accent)
                .append(";font-size:1.1em}</style></head><body>");
        h.append("<h1>").append(esc((u.firstName + " " + u.middleName + " " + u.lastName).replaceAll(" +", " ").trim())).append("</h1>");
        h.append("<p>").append(esc(u.headline)).append("</p>");
        h.append("<p>").append(esc(u.email)).append(" | ").append(esc(u.mobile)).append(" | ")
                .append(esc((u.city + ", " + u.state).replaceAll("^, |, $", ""))).append("</p>");
        if (!u.summary.isEmpty()) h.append("<h2>Summary</h2><p>").append(esc(u.summary)).append("</p>");
        if (!u.work.isEmpty()) {
            h.append("<h2>Experience</h2>");
            for (Work w : u.work) {
                h.append("<p><b>").append(esc(w.role)).append("</b>, ").append(esc(w.organization)).append(" (")
                        .append(esc(w.from)).append(" – ").append(w.current.equals("1") ? "present" : esc(w.to))
                        .append(")<br>").append(esc(w.description)).append("</p>");
            }
        }
        if (!u.edu.isEmpty()) {
            h.append("<h2>Education</h2>");
            for (Edu e : u.edu) {
                h.append("<p><b>").append(esc(e.course)).append("</b>, ").append(esc(e.school)).append(" (")
                        .append(esc(e.year)).append(")</p>");
            }
        }
        if (!u.cskills.isEmpty()) h.append("<h2>Skills</h2><p>").append(esc(String.join(", ", u.cskills))).append("</p>");
        if (!u.languages.isEmpty()) h.append("<h2>Languages</h2><p>").append(esc(String.join(", ", u.languages))).append("</p>");
        if (!u.interests.isEmpty()) h.append("<h2>Interests</h2><p>").append(esc(u.interests)).append("</p>");
        h.append("</body></html>");
        return Raw.html(h.toString());
    }

    /** resume_pdf/{userId}/{resumeId}: records the e-mail request (no mail leaves this machine). */
    private Object shareResume(Req r) {
        User u = st.user(r.s(0));
        String email = r.need("email");
        if (!email.contains("@")) return err("Enter a valid email address");
        st.sentResumes.add(Json.o("userId", u.id, "resumeId", r.s(1), "email", email, "note", r.p("note", ""), "at", Store.now()));
        return Json.o("message", "success", "success", "Resume sent to " + email);
    }

    private Object shareResumeMessage(Req r) {
        User from = st.user(r.need("from_user"));
        User to = st.user(r.need("to_user"));
        String link = st.host + "/index.php/api/v3/services/resume_templates/" + from.resumeId + "/" + from.id;
        String note = Store.nz(r.p("note")).trim();
        SocialRoutes.addMessage(st, from.id, to.id, (note.isEmpty() ? "" : note + "\n") + link, "", "");
        return ok("success");
    }

    private Object setDefaultTemplate(Req r) {
        User u = st.user(Store.blank(r.p("userid")) ? r.s(0) : r.p("userid"));
        String id = Store.blank(r.p("resumeid")) ? r.s(1) : r.p("resumeid");
        if (Store.blank(id)) return err("resumeid is required");
        u.resumeId = id.trim();
        return Json.o("success", "Default resume template saved", "resumeId", u.resumeId);
    }

    // ------------------------------------------------------------------ notes
    private Object saveNote(Req r) {
        User u = st.user(r.need("userid"));
        Note n;
        if (r.name.equals("update_note")) {
            n = st.notes.get(r.need("noteid"));
            if (n == null || !n.userId.equals(u.id)) return err("Note not found");
        } else {
            n = new Note();
            n.id = st.nextId();
            n.userId = u.id;
        }
        n.title = r.need("title");
        n.description = Store.nz(r.p("description")).trim();
        n.date = r.need("date");
        n.time = r.need("time");
        st.notes.put(n.id, n);
        st.push(u.id, st.noteJson(n).p("activityType", r.name.equals("update_note") ? "note_updated" : "note_created"));
        return Json.o("success", r.name.equals("update_note") ? "Note updated" : "Note created", "note", st.noteJson(n));
    }

    private Object deleteNote(Req r) {
        User u = st.user(r.s(0));
        Note n = st.notes.get(r.s(1));
        if (n == null || !n.userId.equals(u.id)) return err("Note not found");
        st.notes.remove(n.id);
        st.push(u.id, st.noteJson(n).p("activityType", "note_deleted"));
        return ok("Note deleted");
    }
}
