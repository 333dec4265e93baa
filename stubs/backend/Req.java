// Backend stand-in (replacement for the app's unavailable server): one parsed request — the
// service name, its path segments, query and form fields (url-encoded or multipart) and uploads.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Parses one request when it is built. The path below the service name is split on "/", a single
 * trailing empty segment is dropped, and each segment is URL-decoded with "+" kept as a literal
 * plus. The query string fills query, and a body fills form, or form and files for multipart,
 * where parts that carry a filename become uploads. p looks in form before query, so a form field
 * wins over a query field of the same name. need trims the value and throws Bad when it is
 * missing, blank or "null". nz counts only non-empty segments, so "a//b" gives "b" at index 1. num
 * reads at most 9 leading digits and gives 0 when there are none.
 */
final class Req {
    /** A file part of a multipart body. */
    static final class Upload {
        final String field, fileName, contentType;
        final byte[] bytes;

        Upload(String field, String fileName, String contentType, byte[] bytes) {
            this.field = field;
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A request the handler refuses; answered as 200 {"errors": message}. */
    static final class Bad extends RuntimeException {
        Bad(String message) {
            super(message);
        }
    }

    final String method;
    /** Service name: the path segment after "services/" (lower case). */
    final String name;
    /** Raw path below the service name split on "/", URL-decoded, empty segments kept. */
    final List<String> seg = new ArrayList<>();
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, Upload> files = new LinkedHashMap<>();

    Req(String method, String name, String rest, String rawQuery, String contentType, byte[] body) {
        this.method = method;
        this.name = name;
        if (rest != null && !rest.isEmpty()) {
            String[] parts = rest.split("/", -1);
            int n = parts.length;
            // A trailing slash leaves one empty segment; it carries no meaning.
            if (n > 0 && parts[n - 1].isEmpty()) n--;
            for (int i = 0; i < n; i++) seg.add(decode(parts[i]));
        }
        parseUrlEncoded(rawQuery, query);
        if (body != null && body.length > 0) {
            String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
            if (ct.startsWith("multipart/")) {
                parseMultipart(contentType, body);
            } else {
                parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
            }
        }
    }

    /** Form field, else query field, else null. */
    String p(String key) {
        if (form.containsKey(key)) return form.get(key);
        return query.get(key);
    }

    String p(String key, String def) {
        String v = p(key);
        return v == null ? def : v;
    }

    /** First non-null of several field names. */
    String any(String... keys) {
        for (String k : keys) {
            String v = p(k);
            if (v != null) return v;
        }
        return null;
    }

    /** Required field; a missing or blank one is refused. */
    String need(String key) {
        String v = p(key);
        if (v == null || v.trim().isEmpty() || v.equals("null")) throw new Bad(key + " is required");
        return v.trim();
    }

    /** Path segment i, "" when absent. */
    String s(int i) {
        return i < seg.size() ? seg.get(i) : "";
    }

    /** The i-th non-empty path segment, "" when absent (for URLs with doubled slashes). */
    String nz(int i) {
        int k = 0;
        for (String x : seg) {
            if (x.isEmpty()) continue;
            if (k++ == i) return x;
        }
        return "";
    }

    /** Leading digits of a value as an int ("0/" gives 0); 0 when there are none. */
    static int num(String v) {
        if (v == null) return 0;
        v = v.trim();
        int i = 0;
        while (i < v.length() && Character.isDigit(v.charAt(i))) i++;
        if (i == 0) return 0;
        try {
            return Integer.parseInt(v.substring(0, Math.min(i, 9)));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = part.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start = skipLineEnd(body, start);
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end >= 1 && body[end - 1] == '\n') end -= 1;
            readPart(body, start, end);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
        int dataStart;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > end) return;
            dataStart = headerEnd + 2;
        } else {
            dataStart = headerEnd + 4;
        }
        String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
        String fieldName = null, fileName = null, type = "application/octet-stream";
        for (String line : headers.split("\r?\n")) {
            String lower = line.toLowerCase(Locale.ROOT);
            if (lower.startsWith("content-disposition:")) {
                fieldName = attr(line, "name");
                fileName = attr(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        if (fieldName == null) return;
        byte[] data = new byte[Math.max(0, end - dataStart)];
        System.arraycopy(body, dataStart, data, 0, data.length);
        if (fileName != null) {
            files.put(fieldName, new Upload(fieldName, fileName, type, data));
        } else {
            form.put(fieldName, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String attr(String header, String key) {
        for (String piece : header.split(";")) {
            piece = piece.trim();
            if (piece.startsWith(key + "=")) {
                return piece.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int i) {
        if (i < b.length && b[i] == '\r') i++;
        if (i < b.length && b[i] == '\n') i++;
        return i;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
