/*
 * Part of the stand-in server (see StandInServer): the update check at backend.example (the remote
 * config of the data file, which carries the update info) and the image host the avatar is uploaded
 * to (sm.ms), which keeps the uploaded pictures in memory and serves them back at the address it
 * answers with.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public class ProfileRoutes implements StandInServer.RouteSet {
    public static final String IMAGE_HOST = "sm.ms";

    /** The uploaded pictures, in upload order; picture n is served at /image/n.png. */
    public final List<byte[]> images = new ArrayList<>();

    @Override
    public void register(StandInServer server) {
        server.route(BackendRoutes.HOST, "GET", "/checkVersion", r -> Response.json(server.data().get("config")));
        server.route(IMAGE_HOST, "POST", "/api/upload", this::upload);
        server.route(IMAGE_HOST, "GET", "/image/", r -> {
            String name = r.path.substring("/image/".length()).replace(".png", "");
            int index = name.matches("\\d+") ? Integer.parseInt(name) : -1;
            synchronized (images) {
                if (index < 0 || index >= images.size()) return Response.text(404, "not found");
                // Every picture is served as image/png whatever bytes were uploaded, since the
                // stub keeps no type; a real image host serves a JPEG upload as image/jpeg.
                return new Response(200, "image/png", images.get(index));
            }
        });
    }

    private Response upload(Request r) {
        byte[] file = part(r, "smfile");
        JsonObject json = new JsonObject();
        if (file == null || file.length == 0) {
            json.addProperty("code", "error");
            json.addProperty("msg", "No files were uploaded.");
            return Response.json(json);
        }
        int index;
        synchronized (images) {
            images.add(file);
            index = images.size() - 1;
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", "http://" + IMAGE_HOST + "/image/" + index + ".png");
        json.addProperty("code", "success");
        json.add("data", data);
        return Response.json(json);
    }

    /** The content of the multipart/form-data part of that name, or null. */
    private static byte[] part(Request r, String name) {
        String type = r.header("Content-Type");
        if (type == null || !type.contains("boundary=")) return null;
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = r.body;
        int start = indexOf(body, boundary, 0);
        while (start >= 0) {
            int headersStart = start + boundary.length;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (headersEnd < 0) return null;
            int next = indexOf(body, boundary, headersEnd);
            if (next < 0) return null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                int from = headersEnd + 4;
                int to = next - 2; // the CRLF before the boundary
                byte[] content = new byte[Math.max(0, to - from)];
                System.arraycopy(body, from, content, 0, content.length);
                return content;
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
