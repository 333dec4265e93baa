// Survey-server stand-in (replacement for the survey provider's servers, which the survey SDK
// com.jaldevel.sdk talks to and which cannot be reached): served by BackendServer under /jaldevel/
// (the SDK's base URL, set by the jaldevel.base_url property). It answers the SDK's calls:
//   apis/key.php            a fresh encryption key, in the key-array form the SDK reads;
//   apis/getLocationUrl.php the caller's address, as its location;
//   apis/api.php            "q" = a request encrypted with an issued key: user details, fetch
//                           timings, or the answers of a survey (recorded once per response code);
//   surveys/                "q" = the encrypted survey request: a page holding the survey chosen
//                           for the user (one not yet answered by that user), or "no survey".
// The page hands its data to the app through the web view's "Android" bridge and runs the survey
// (startSurvey, endSurvey, uploadCompleted). State: issued keys, surveys, the response
// codes handed out and the answers given.
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import backend.Json.O;

final class SurveyServer {
    /** Key lifetime the SDK is told, in seconds. */
    static final int KEY_SECONDS = 86400;

    static final class Survey {
        String id, name, currency;
        int reward;
        final List<O> questions = new ArrayList<>();
    }

    /** A survey handed to a user: its response code may be answered once. */
    static final class Issue {
        String code, surveyId, userName, deviceId, extraParam;
        boolean answered;
    }

    static final class Answer {
        String code, surveyId, userName;
        Object answers;
    }

    private final SecureRandom random = new SecureRandom();
    private final List<String> keys = new ArrayList<>();
    private final List<Survey> surveys = new ArrayList<>();
    private final Map<String, Issue> issued = new LinkedHashMap<>();
    private final List<Answer> answers = new ArrayList<>();

    SurveyServer() {
        Survey s = new Survey();
        s.id = "1";
        s.name = "Career interests";
        s.reward = 10;
        s.currency = "points";
        s.questions.add(Json.o("id", "q1", "text", "Which kind of work interests you most?",
                "options", Json.a("Office work", "Field work", "Working from home")));
        s.questions.add(Json.o("id", "q2", "text", "How do you look for jobs?",
                "options", Json.a("Job portals", "Friends and family", "Newspapers")));
        surveys.add(s);
    }

    /** Handles a request below /jaldevel/; path is the part after it. */
    synchronized Routes.Raw handle(String method, String path, String remote, byte[] body) {
        String p = path.toLowerCase(Locale.ROOT);
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        if (p.endsWith("apis/key.php")) return json(newKey());
        if (p.endsWith("apis/getlocationurl.php")) return json(Json.o("ip", remote, "city", "Local network", "country", "IN"));
        if (p.endsWith("apis/api.php")) return json(api(decrypt(form.get("q"))));
        if (p.endsWith("surveys/") || p.endsWith("surveys")) return surveyPage(decrypt(form.get("q")));
        return new Routes.Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A new 16-digit key given as the SDK's key array: eight two-digit parts placed and offset
     * the way the SDK puts them back together, then the lifetime in three parts.
     */
    private O newKey() {
        int[] part = new int[8];
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            part[i] = 10 + random.nextInt(80);
            key.append(part[i]);
        }
        keys.add(key.toString());
        String life = String.format(Locale.ROOT, "%06d", KEY_SECONDS);
        return Json.o("enkey", Json.a(String.valueOf(part[6]), String.valueOf(part[1]), String.valueOf(part[2] - 1),
                String.valueOf(part[4]), String.valueOf(part[3] + 1), String.valueOf(part[7]), String.valueOf(part[0]),
                String.valueOf(part[5] - 1), life.substring(0, 1), life.substring(1, 3), life.substring(3)));
    }

    /** The plain text of an encrypted field, tried with the issued keys (newest first); null if none fits. */
    private String decrypt(String q) {
        if (q == null || q.isEmpty()) return null;
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(q);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (int i = keys.size() - 1; i >= 0; i--) {
            try {
                Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
                c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keys.get(i).getBytes(StandardCharsets.UTF_8), "AES"));
                String text = new String(c.doFinal(data), StandardCharsets.UTF_8);
                if (text.startsWith("{") || text.contains("purpose=")) return text;
            } catch (Exception e) {
                // not this key
            }
        }
        return null;
    }

    private O api(String text) {
        if (text == null) return Json.o("responseId", "2", "extraParam", "", "message", "Request not readable");
        if (!text.startsWith("{")) {
            Map<String, String> params = form(text);
            if ("save-user-details".equals(params.get("purpose"))) return Json.o("responseId", "0", "extraParam", "");
            return Json.o("responseId", "2", "extraParam", "", "message", "Unknown request");
        }
        Map<String, Object> body = MiniJson.object(text);
        String purpose = String.valueOf(body.getOrDefault("purpose", ""));
        if (purpose.startsWith("upload-survey-fetch")) return Json.o("responseId", "0", "extraParam", "");
        Issue issue = issued.get(String.valueOf(body.get("response_code")));
        if (issue == null) return Json.o("responseId", "1", "extraParam", "", "message", "Unknown response code");
        if (Boolean.TRUE.equals(body.get("closed"))) return Json.o("responseId", "0", "extraParam", issue.extraParam);
        if (issue.answered) return Json.o("responseId", "1", "extraParam", issue.extraParam, "message", "Already answered");
        issue.answered = true;
        Answer a = new Answer();
        a.code = issue.code;
        a.surveyId = issue.surveyId;
        a.userName = issue.userName;
        a.answers = body.get("answers");
        answers.add(a);
        return Json.o("responseId", "0", "extraParam", issue.extraParam);
    }

    private boolean answeredBy(Survey s, String userName, String deviceId) {
        for (Answer a : answers) {
            if (!a.surveyId.equals(s.id)) continue;
            if (!userName.isEmpty() ? a.userName.equals(userName) : issued.get(a.code).deviceId.equals(deviceId)) return true;
        }
        return false;
    }

    private Routes.Raw surveyPage(String text) {
        Map<String, String> params = text == null ? new LinkedHashMap<>() : form(text);
        String timing = Json.write(Json.o("extraCallFlagToMeasureFetchResponseTime", "1"));
        if (!"get-survey-details-sdk".equals(params.get("purpose"))) {
            return page("surveyFetchFailed", Json.o("code", "102", "message", "Request not readable", "serverExtraParam", timing));
        }
        String userName = params.getOrDefault("user_name", "");
        String deviceId = params.getOrDefault("device_id", "");
        for (Survey s : surveys) {
            if (answeredBy(s, userName, deviceId)) continue;
            Issue issue = new Issue();
            issue.code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            issue.surveyId = s.id;
            issue.userName = userName;
            issue.deviceId = deviceId;
            issue.extraParam = params.getOrDefault("extra_param", "");
            issued.put(issue.code, issue);
            O details = Json.o("surveyId", s.id, "surveyName", s.name, "reward", s.reward, "rewardCurrency", s.currency,
                    "isRewardEnabled", "true", "responseCode", issue.code, "questions", s.questions);
            return page("surveyFetchSuccess", Json.o("surveyDetails", Json.a(details), "serverExtraParam", timing,
                    "extraParam", issue.extraParam));
        }
        return page("surveyFetchFailed", Json.o("code", "101", "message", "No survey is available for you now",
                "serverExtraParam", timing));
    }

    /**
     * The survey page: its data in a JSON script element, handed to the app by the bridge call
     * named in the body's data-call attribute; startSurvey shows the questions, and sending the
     * answers (or endSurvey) passes them to the app for upload.
     */
    private static Routes.Raw page(String call, O data) {
        String json = Json.write(data).replace("</", "<\\/");
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Survey</title></head>"
                + "<body data-call=\"" + call + "\"><div id=\"survey\"></div>"
                + "<script type=\"application/json\" id=\"survey-data\">" + json + "</script>\n<script>\n"
                + "var data = JSON.parse(document.getElementById('survey-data').textContent);\n"
                + "var call = document.body.getAttribute('data-call');\n"
                + "if (call === 'surveyFetchSuccess') Android.surveyFetchSuccess(JSON.stringify(data));\n"
                + "else Android.surveyFetchFailed(data.code, JSON.stringify(data));\n"
                + "function survey() { return data.surveyDetails[0]; }\n"
                + "function startSurvey(fileHost) {\n"
                + "  var s = survey(), root = document.getElementById('survey'), html = '<h2>' + s.surveyName + '</h2>';\n"
                + "  s.questions.forEach(function (q) {\n"
                + "    html += '<p>' + q.text + '</p>';\n"
                + "    q.options.forEach(function (o, i) { html += '<label><input type=\"radio\" name=\"' + q.id + '\" value=\"' + o + '\"' + (i === 0 ? ' checked' : '') + '> ' + o + '</label><br>'; });\n"
                + "  });\n"
                + "  root.innerHTML = html + '<button onclick=\"send()\">Send</button>';\n"
                + "}\n"
                + "function send() {\n"
                + "  var s = survey(), answers = {};\n"
                + "  s.questions.forEach(function (q) { answers[q.id] = document.querySelector('input[name=\"' + q.id + '\"]:checked').value; });\n"
                + "  var body = {survey_id: s.surveyId, response_code: s.responseCode, answers: answers};\n"
                + "  Android.surveyCompleted(1, JSON.stringify(body), s.isRewardEnabled, s.reward, s.rewardCurrency, s.responseCode);\n"
                + "}\n"
                + "function endSurvey() {\n"
                + "  var s = survey();\n"
                + "  Android.surveyCompleted(2, JSON.stringify({survey_id: s.surveyId, response_code: s.responseCode, closed: true}), s.isRewardEnabled, 0, s.rewardCurrency, s.responseCode);\n"
                + "}\n"
                + "function uploadCompleted(output) { Android.finishWebView(); }\n"
                + "function setKeyboardHeight(h) { document.body.style.paddingBottom = h + 'px'; }\n"
                + "function removeKeyboardHeight() { document.body.style.paddingBottom = '0'; }\n"
                + "function addImageOnQuestion(src, name) {}\n"
                + "</script></body></html>";
        return Routes.Raw.html(html);
    }

    private static Routes.Raw json(O o) {
        return new Routes.Raw(200, "application/json; charset=utf-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String s) {
        Map<String, String> out = new LinkedHashMap<>();
        if (s == null) return out;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                // skipped
            }
        }
        return out;
    }

    /** Reads the JSON the survey page and the SDK send: objects, arrays, strings, numbers, literals. */
    static final class MiniJson {
        private final String s;
        private int i;

        private MiniJson(String s) {
            this.s = s;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(String text) {
            Object v = new MiniJson(text.trim()).value();
            return v instanceof Map ? (Map<String, Object>) v : new LinkedHashMap<>();
        }

        private void ws() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private Object value() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') {
                    i++;
                    return m;
                }
                while (true) {
                    ws();
                    String k = string();
                    ws();
                    i++; // ':'
                    m.put(k, value());
                    ws();
                    if (s.charAt(i++) == '}') return m;
                }
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') {
                    i++;
                    return l;
                }
                while (true) {
                    l.add(value());
                    ws();
                    if (s.charAt(i++) == ']') return l;
                }
            }
            if (c == '"') return string();
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String w = s.substring(start, i);
            if (w.equals("true")) return Boolean.TRUE;
            if (w.equals("false")) return Boolean.FALSE;
            if (w.equals("null")) return null;
            return w;
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            i++; // opening quote
            while (true) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') {
                    b.append(c);
                    continue;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
        }
    }
}
