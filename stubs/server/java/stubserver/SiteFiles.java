/* Stand-in for the platform's file site (https://s.eduapp.example): the terms and privacy pages,
 * the APK the update dialog downloads and the seed accounts' avatar pictures (bytes made at run
 * time), and the upload addresses that the upload calls hand out. (stubs/) */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class SiteFiles implements HttpHandler {

    private static final String PAGES = "/app/android/";
    private static final String UPLOADS = "/upload/";

    private final Map<String, String> pages; // file name -> title
    private final byte[] apk = makeApk();
    private final byte[] avatar = makeAvatar();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    SiteFiles(Map<String, String> pages) {
        this.pages = pages;
    }

    /** An upload address and the address the file is then read from. */
    JsonObject newUpload(String fileType) {
        String type = fileType == null || fileType.isEmpty() ? "jpg" : fileType.replaceAll(".*/", "");
        String name = UUID.randomUUID().toString().replace("-", "") + "." + type;
        String url = "https://" + RestApi.SITE_HOST + UPLOADS + name;
        JsonObject data = new JsonObject();
        data.addProperty("upload_url", url);
        data.addProperty("file_name", name);
        data.addProperty("file_type", type);
        data.addProperty("file_url", url);
        return data;
    }

    @Override
    public void handle(HttpExchange e) throws IOException {
        String path = e.getRequestURI().getPath();
        String method = e.getRequestMethod();
        if (path.startsWith(PAGES) && path.endsWith(".apk")) {
            sendRange(e, apk, "application/vnd.android.package-archive");
        } else if (path.startsWith(PAGES) && path.endsWith(".png")) {
            StubServer.send(e, 200, "image/png", avatar);
        } else if (path.startsWith(PAGES) && pages.containsKey(path.substring(PAGES.length()))) {
            String title = pages.get(path.substring(PAGES.length()));
            String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                    + "<body><h1>" + title + "</h1><p>" + title + "（示例文本）</p></body></html>";
            StubServer.send(e, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith(UPLOADS) && ("PUT".equals(method) || "POST".equals(method))) {
            uploads.put(path.substring(UPLOADS.length()), StubServer.readAll(e.getRequestBody()));
            StubServer.send(e, 200, null, new byte[0]);
        } else if (path.startsWith(UPLOADS) && uploads.containsKey(path.substring(UPLOADS.length()))) {
            StubServer.send(e, 200, "application/octet-stream", uploads.get(path.substring(UPLOADS.length())));
        } else {
            StubServer.send(e, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Answers "Range: bytes=a-b" / "bytes=a-" with 206, anything else with the whole body. */
    private static void sendRange(HttpExchange e, byte[] body, String type) throws IOException {
        e.getResponseHeaders().set("Accept-Ranges", "bytes");
        e.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(body)) + "\"");
        String range = e.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            StubServer.send(e, 200, type, body);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0]);
        int to = ends[1].isEmpty() ? body.length - 1 : Math.min(body.length - 1, Integer.parseInt(ends[1]));
        if (from >= body.length || from > to) {
            e.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            StubServer.send(e, 416, null, new byte[0]);
            return;
        }
        e.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        byte[] part = java.util.Arrays.copyOfRange(body, from, to + 1);
        StubServer.send(e, 206, type, part);
    }

    /** A plain 96 x 96 PNG. */
    private static byte[] makeAvatar() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A zip (as an APK is) with a manifest text and 256 KiB of random filler. */
    private static byte[] makeApk() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                // Unlike a real APK, this zip holds only a JAR-style manifest and random filler,
                // with no AndroidManifest.xml, code or APK signature, so Android's package
                // installer would refuse it.
                zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                zip.write("Manifest-Version: 1.0\r\nCreated-By: stubserver\r\n".getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                byte[] filler = new byte[256 * 1024];
                new SecureRandom().nextBytes(filler);
                zip.putNextEntry(new ZipEntry("assets/filler.bin"));
                zip.write(filler);
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
