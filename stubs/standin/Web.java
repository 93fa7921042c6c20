// Part of the stand-in for the app's back-end server (not the real one): small HTTP helpers
// (reply object, form and multipart parsing, a PNG writer for the images it serves).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Web {
    private Web() {}

    /** One HTTP reply. */
    static final class Out {
        int status = 200;
        String type;
        byte[] body;

        static Out json(JSONObject o) {
            return of(200, "application/json; charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
        }

        static Out html(String title, String body) {
            String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
            return of(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Out of(int status, String type, byte[] body) {
            Out o = new Out();
            o.status = status;
            o.type = type;
            o.body = body;
            return o;
        }
    }

    /** A parsed request: its form fields (query, urlencoded or multipart) and its one uploaded file. */
    static final class Form {
        final Map<String, String> fields = new LinkedHashMap<>();
        String fileField, fileName, fileType;
        byte[] file;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
        }
    }

    /** multipart/form-data: text parts go to fields, the (first) part with a file name is the file. */
    static void parseMultipart(String contentType, byte[] body, Form form) {
        int bi = contentType.toLowerCase().indexOf("boundary=");
        if (bi < 0) return;
        String boundary = contentType.substring(bi + 9).split(";")[0].trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte, so indexes are byte offsets
        String delim = "--" + boundary;
        int pos = all.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (all.startsWith("--", start)) break;
            int next = all.indexOf(delim, start);
            if (next < 0) break;
            int headEnd = all.indexOf("\r\n\r\n", start);
            if (headEnd < 0 || headEnd > next) break;
            String head = all.substring(start, headEnd);
            int dataEnd = next;
            if (dataEnd >= 2 && all.startsWith("\r\n", dataEnd - 2)) dataEnd -= 2;
            byte[] data = new byte[Math.max(0, dataEnd - headEnd - 4)];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = headerParam(head, "name"), fileName = headerParam(head, "filename");
            if (name != null) {
                if (fileName != null && form.file == null) {
                    form.fileField = name;
                    form.fileName = new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                    form.fileType = headerValue(head, "content-type");
                    form.file = data;
                } else if (fileName == null) {
                    form.fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerParam(String head, String param) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)[; ]" + param + "=\"([^\"]*)\"").matcher(head);
        if (m.find()) return m.group(1);
        m = java.util.regex.Pattern.compile("(?i)[; ]" + param + "=([^;\\r\\n]*)").matcher(head);
        return m.find() ? m.group(1).trim() : null;
    }

    private static String headerValue(String head, String name) {
        for (String line : head.split("\r\n")) {
            int c = line.indexOf(':');
            if (c > 0 && line.substring(0, c).trim().equalsIgnoreCase(name)) return line.substring(c + 1).trim();
        }
        return null;
    }

    /**
     * Relays one client connection to the HttpServer on {@code innerPort}. The JDK HttpServer answers 400 to a
     * request-target that starts with "//" (which the app sends for three calls), so the request line's path is
     * folded here ("//a//b" -> "/a/b") and "Connection: close" is added, giving one request per connection.
     */
    static void relay(Socket client, int innerPort, ExecutorService threads) {
        try (Socket c = client; Socket up = new Socket()) {
            up.connect(new InetSocketAddress("127.0.0.1", innerPort), 5000);
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0 && b != '\n'; ) {
                if (line.size() > 16384) return;
                line.write(b);
            }
            String[] parts = new String(line.toByteArray(), StandardCharsets.ISO_8859_1).trim().split(" ");
            if (parts.length == 3 && parts[1].startsWith("/")) {
                int q = parts[1].indexOf('?');
                String path = q < 0 ? parts[1] : parts[1].substring(0, q), query = q < 0 ? "" : parts[1].substring(q);
                parts[1] = path.replaceAll("/+", "/") + query;
            }
            OutputStream upOut = up.getOutputStream();
            upOut.write((String.join(" ", parts) + "\r\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            upOut.flush();
            threads.execute(() -> {
                try {
                    pump(in, upOut);
                    up.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            pump(up.getInputStream(), c.getOutputStream());
        } catch (IOException ignored) {
        }
    }

    private static void pump(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) >= 0; ) {
            out.write(buf, 0, n);
            out.flush();
        }
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A w x h PNG of one colour (served for icons, adverts, avatars and captcha pictures). */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    boolean border = x < 2 || y < 2 || x >= w - 2 || y >= h - 2;
                    int c = border ? 0xFFFFFF : rgb;
                    raw.write(c >> 16 & 0xFF);
                    raw.write(c >> 8 & 0xFF);
                    raw.write(c & 0xFF);
                }
            }
            Deflater def = new Deflater();
            def.setInput(raw.toByteArray());
            def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!def.finished()) z.write(buf, 0, def.deflate(buf));
            def.end();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            int32(ihdr, w);
            int32(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", ihdr.toByteArray());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void int32(ByteArrayOutputStream o, int v) {
        o.write(v >>> 24);
        o.write(v >>> 16 & 0xFF);
        o.write(v >>> 8 & 0xFF);
        o.write(v & 0xFF);
    }

    private static void chunk(ByteArrayOutputStream o, String type, byte[] data) throws IOException {
        int32(o, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(o, (int) crc.getValue());
    }
}
