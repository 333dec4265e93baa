// Backend stand-in (replacement for the app's unavailable server): base of the endpoint groups —
// the handler type, the shared answer builders and upload storage.
package backend;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;

import backend.Json.O;

abstract class Routes {
    /** One endpoint: returns a JSON map/list, or a {@link Raw} body. */
    interface H {
        Object handle(Req r) throws Exception;
    }

    /** A non-JSON answer (HTML pages, stored files). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    final Store st;

    Routes(Store st) {
        this.st = st;
    }

    abstract void register(Map<String, H> routes);

    static O ok(String message) {
        return Json.o("success", message);
    }

    static O err(String message) {
        return Json.o("errors", message);
    }

    String userImg() {
        return st.host + "/uploads/users/";
    }

    String groupImg() {
        return st.host + "/uploads/groups/";
    }

    String adImg() {
        return st.host + "/uploads/advertises/";
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Stores an uploaded image or file under /uploads/{folder}/ and returns its file name. The
     * value may be a multipart file part, a "data:...;base64," URI or bare Base64 text. Returns
     * null when the field carries nothing.
     */
    String save(Req r, String field, String folder, String prefix) {
        Req.Upload up = r.files.get(field);
        if (up != null) {
            return put(folder, prefix, up);
        }
        String v = r.p(field);
        if (Store.blank(v)) return null;
        return saveText(v, folder, prefix);
    }

    /** Stores a data URI or Base64 text; null when it does not decode. */
    String saveText(String v, String folder, String prefix) {
        String type = "image/png";
        String data = v.trim();
        if (data.startsWith("data:")) {
            int comma = data.indexOf(',');
            if (comma < 0) return null;
            String meta = data.substring(5, comma);
            type = meta.contains(";") ? meta.substring(0, meta.indexOf(';')) : meta;
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(data);
            if (bytes.length == 0) return null;
            return put(folder, prefix, ext(null, type), type, bytes);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    String put(String folder, String prefix, String ext, String type, byte[] bytes) {
        return put(folder, prefix, ext, type, bytes, null);
    }

    /** Stores a multipart file part, keeping the client's file name beside the stored one. */
    String put(String folder, String prefix, Req.Upload up) {
        return put(folder, prefix, ext(up.fileName, up.contentType), up.contentType, up.bytes, up.fileName);
    }

    private String put(String folder, String prefix, String ext, String type, byte[] bytes, String original) {
        String name = prefix + "_" + st.nextId() + "." + ext;
        st.files.put(folder + "/" + name, new Store.StoredFile(name, original, type, bytes));
        return name;
    }

    static String ext(String fileName, String type) {
        if (fileName != null && fileName.lastIndexOf('.') > 0) {
            return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        }
        String t = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (t.contains("jpeg") || t.contains("jpg")) return "jpg";
        if (t.contains("pdf")) return "pdf";
        if (t.contains("mp4")) return "mp4";
        if (t.contains("png")) return "png";
        return "bin";
    }
}
