/*
 * Part of the stand-in server (see StandInServer): the play pages and the play service, rendered
 * from the catalogue: every anime's episode has a play page on each site (one URL scheme per site,
 * in the HTML shape PlayDetailModel's parser for that site reads) with two lines, and each line a
 * player page holding the episode's video (line 1 the catalogue's .mp4, line 2 the same video as
 * .m3u8). The backend's PlayService answers the play detail of any of these episode links and
 * records the play actions it is sent.
 *
 * Episode links (n counts from 1, line is 1 or 2):
 *   backend     http://www.dilidili.one/play/<id>-<n>.html    (PlayService: GET mobile/playDetail?link=)
 *   its lines   http://play.dilidili.one/player/<id>-<line>-<n>.html
 *   nicotv      http://www.nicotv.club/video/play/<id>-<line>-<n>.html   (player through the jx parse page)
 *   detail top  http://www.detailtop.example/play/<id>-<line>-<n>.html   (player in a frame)
 *   imomoe      http://m.imomoe.jp/player/<id>-<line>-<n>.html          (player in a frame)
 *   dmzjc       http://m.dmzjc.com/play/<id>-<n>.html, lines http://txup.075869.com/?vid=<id>_<line>_<n>
 *   x4jdm       http://m.x4jdm.tv/play/<id>-<line>-<n>.html (and m.x4jdm.example)  (player in a frame)
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

/**
 * Binds handlers by host, method and path on the server given to register, which must run before
 * any request because every handler reads the catalogue through that server. Each site page route
 * passes through page(): it reads the anime id, optional line and episode number from the end of
 * the request path, looks the anime up in the catalogue, and answers 404 when the id is unknown,
 * the episode is past the end of the list or the line exceeds LINES; only then does that site's
 * renderer build the body. playDetail resolves its link parameter the same way and answers 406 on
 * failure. Its views value counts the recorded actions whose url names the same anime id, so it
 * grows as actions are posted. Actions are appended and counted while holding the list's lock.
 */
public class PlayRoutes implements StandInServer.RouteSet {
    public static final String MAIN = "www.dilidili.one";
    public static final String PLAYER = "play.dilidili.one";
    public static final String NICOTV = "www.nicotv.club";
    public static final String JX = "tyjx2.kingsnug.cn";
    public static final String DETAIL_TOP = "www.detailtop.example";
    public static final String IMOMOE = "m.imomoe.jp";
    public static final String DMZJC = "m.dmzjc.com";
    public static final String TXUP = "txup.075869.com";
    public static final String[] X4JDM = {"m.x4jdm.tv", "m.x4jdm.example"};
    static final int LINES = 2;

    private static final Pattern EPISODE = Pattern.compile("([^/_-]+)(?:[-_](\\d+))?[-_](\\d+)(?:\\.html)?$");

    /** One play action the app reported (mobile/action). */
    public static final class Action {
        public String url;
        public String value;
        public String actionKey;
    }

    private StandInServer server;
    private final List<Action> actions = new ArrayList<>();

    /** The play actions received, oldest first. */
    public List<Action> actions() {
        return actions;
    }

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route(BackendRoutes.HOST, "GET", "/mobile/playDetail", this::playDetail);
        server.route(BackendRoutes.HOST, "POST", "/mobile/action", r -> {
            Action action = new Action();
            action.url = r.param("url");
            action.value = r.param("value");
            action.actionKey = r.param("actionKey");
            synchronized (actions) {
                actions.add(action);
            }
            return Response.json(new JsonObject());
        });
        server.route(MAIN, "GET", "/play/", r -> page(r, (a, e) -> frame(playerLink(a, 1, e))));
        server.route(PLAYER, "GET", "/player/", r -> page(r, (a, e) -> video(video(a, e.line, e.n))));
        server.route(NICOTV, "GET", "/video/play/", r -> page(r, this::nicotvPage));
        server.route(JX, "GET", "/jx.php", r -> Response.html("<html><body>" + video(r.param("url")) + "</body></html>"));
        server.route(DETAIL_TOP, "GET", "/play/", r -> page(r, this::detailTopPage));
        server.route(IMOMOE, "GET", "/player/", r -> page(r, this::imomoePage));
        server.route(DMZJC, "GET", "/play/", r -> page(r, this::dmzjcPage));
        server.route(TXUP, "GET", "/", r -> {
            Episode e = parse(r.param("vid"));
            JsonObject anime = e == null ? null : server.anime(e.id);
            if (anime == null || e.n > episodes(anime).size()) return Response.text(404, "no such video");
            return Response.html("<html><body>" + video(video(anime, e.line, e.n)) + "</body></html>");
        });
        for (String host : X4JDM) {
            server.route(host, "GET", "/play/", r -> page(r, (a, e) -> x4jdmPage(r.host, a, e)));
        }
    }

    /* ---------- the play service ---------- */

    private Response playDetail(Request r) {
        String link = r.param("link");
        Episode e = link == null ? null : parse(link);
        JsonObject anime = e == null ? null : server.anime(e.id);
        if (anime == null || e.n > episodes(anime).size()) {
            JsonObject error = new JsonObject();
            error.addProperty("code", 1);
            error.addProperty("msg", "没有找到该剧集");
            return Response.json(406, error);
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("title", anime.get("title").getAsString());
        detail.addProperty("cover", anime.get("cover").getAsString());
        detail.addProperty("desc", anime.get("intro").getAsString());
        detail.addProperty("views", String.valueOf(plays(anime)));
        detail.addProperty("link", "http://" + MAIN + "/play/" + e.id + "-" + e.n + ".html");
        detail.addProperty("animeLink", "http://" + MAIN + "/anime/" + e.id + "/");
        detail.addProperty("playLink", playerLink(anime, 1, e));
        detail.addProperty("oPlayAddress", video(anime, 1, e.n));
        JsonArray lines = new JsonArray();
        for (int line = 1; line <= LINES; line++) {
            lines.add(playerLink(anime, line, e));
        }
        detail.add("lines", lines);
        JsonArray list = new JsonArray();
        for (int n = 1; n <= episodes(anime).size(); n++) {
            JsonObject item = new JsonObject();
            item.addProperty("name", episodes(anime).get(n - 1).getAsJsonObject().get("name").getAsString());
            item.addProperty("link", "http://" + MAIN + "/play/" + e.id + "-" + n + ".html");
            item.addProperty("select", n == e.n);
            list.add(item);
        }
        detail.add("episode", list);
        return Response.json(detail);
    }

    /** How often the anime was reported played. */
    private int plays(JsonObject anime) {
        int count = 0;
        synchronized (actions) {
            for (Action action : actions) {
                Episode e = action.url == null ? null : parse(action.url);
                if (e != null && e.id.equals(anime.get("id").getAsString())) count++;
            }
        }
        return count;
    }

    /* ---------- site pages ---------- */

    private String nicotvPage(JsonObject anime, Episode e) {
        StringBuilder html = new StringBuilder("<div class=\"container\"><div class=\"row\"><a class=\"ff-text\" href=\"/video/detail/")
                .append(e.id).append(".html\">").append(title(anime)).append("</a></div></div><div class=\"tab-content\">");
        for (int line = 1; line <= LINES; line++) {
            html.append("<ul class=\"list-unstyled\">");
            for (int n = 1; n <= episodes(anime).size(); n++) {
                html.append("<li class=\"col-md-2\"><a href=\"/video/play/").append(e.id).append('-').append(line).append('-').append(n)
                        .append(".html\">").append(name(anime, n)).append("</a></li>");
            }
            html.append("</ul>");
        }
        return html.append("</div>").append(frame("http://" + JX + "/jx.php?url=" + video(anime, e.line, e.n))).toString();
    }

    private String detailTopPage(JsonObject anime, Episode e) {
        StringBuilder html = new StringBuilder("<h1 class=\"leo-fs-l\">").append(title(anime)).append("</h1><div id=\"leo-play-mores\">");
        for (int line = 1; line <= LINES; line++) {
            html.append("<div class=\"leo-over-hd\"><ul>");
            for (int n = 1; n <= episodes(anime).size(); n++) {
                html.append("<li><a href=\"/play/").append(e.id).append('-').append(line).append('-').append(n).append(".html\">")
                        .append(name(anime, n)).append("</a></li>");
            }
            html.append("</ul></div>");
        }
        return html.append("</div>").append(frame(playerLink(anime, e.line, e))).toString();
    }

    private String imomoePage(JsonObject anime, Episode e) {
        StringBuilder html = new StringBuilder("<div class=\"title\"><h1>").append(title(anime)).append("</h1></div>");
        for (int line = 1; line <= LINES; line++) {
            html.append("<div class=\"am-tab-panel\"><ul class=\"mvlist\">");
            for (int n = 1; n <= episodes(anime).size(); n++) {
                html.append("<li><a href=\"/player/").append(e.id).append('-').append(line).append('-').append(n).append(".html\">")
                        .append(name(anime, n)).append("</a></li>");
            }
            html.append("</ul></div>");
        }
        return html.append(frame(playerLink(anime, e.line, e))).toString();
    }

    private String dmzjcPage(JsonObject anime, Episode e) {
        StringBuilder html = new StringBuilder("<div class=\"playbo\">");
        for (int line = 1; line <= LINES; line++) {
            html.append("<a onclick=\"changeplay('").append(e.id).append('_').append(line).append('_').append(e.n)
                    .append("');\">线路").append(line).append("</a>");
        }
        html.append("</div><div class=\"tit\">").append(title(anime)).append("</div><div class=\"plist\"><div id=\"playlists\"><ul>");
        for (int n = 1; n <= episodes(anime).size(); n++) {
            html.append("<li><a href=\"/play/").append(e.id).append('-').append(n).append(".html\">").append(name(anime, n)).append("</a></li>");
        }
        return html.append("</ul></div></div>").toString();
    }

    private String x4jdmPage(String host, JsonObject anime, Episode e) {
        StringBuilder html = new StringBuilder();
        for (int line = 1; line <= LINES; line++) {
            html.append("<div class=\"play-box\"><ul class=\"plau-ul-list\">");
            for (int n = 1; n <= episodes(anime).size(); n++) {
                html.append("<li><a href=\"/play/").append(e.id).append('-').append(line).append('-').append(n).append(".html\">")
                        .append(name(anime, n)).append("</a></li>");
            }
            html.append("</ul></div>");
        }
        return html.append(frame(playerLink(anime, e.line, e))).toString();
    }

    /* ---------- helpers ---------- */

    private interface Body {
        String render(JsonObject anime, Episode e);
    }

    /** The page of the episode the path names, or 404. */
    private Response page(Request r, Body body) {
        Episode e = parse(r.path);
        JsonObject anime = e == null ? null : server.anime(e.id);
        if (anime == null || e.n > episodes(anime).size() || e.line > LINES) {
            return Response.text(404, "no such episode: " + r.url);
        }
        return Response.html("<html><head><title>" + title(anime) + "</title></head><body>" + body.render(anime, e) + "</body></html>");
    }

    static final class Episode {
        String id;
        int line = 1;
        int n;
    }

    /** The anime id, line (1 when the link has none) and episode number at the end of a link. */
    static Episode parse(String link) {
        Matcher m = EPISODE.matcher(link);
        if (!m.find()) return null;
        Episode e = new Episode();
        e.id = m.group(1);
        if (m.group(2) != null) e.line = Integer.parseInt(m.group(2));
        e.n = Integer.parseInt(m.group(3));
        return e.n >= 1 && e.line >= 1 ? e : null;
    }

    private static String playerLink(JsonObject anime, int line, Episode e) {
        return "http://" + PLAYER + "/player/" + anime.get("id").getAsString() + "-" + line + "-" + e.n + ".html";
    }

    /** The video of the episode on the line: the catalogue's file, or its HLS twin on line 2. */
    static String video(JsonObject anime, int line, int n) {
        String video = episodes(anime).get(n - 1).getAsJsonObject().get("video").getAsString();
        return line == 1 ? video : video.replace(".mp4", ".m3u8");
    }

    private static JsonArray episodes(JsonObject anime) {
        return anime.getAsJsonArray("episodes");
    }

    private static String title(JsonObject anime) {
        return StandInServer.esc(anime.get("title").getAsString());
    }

    private static String name(JsonObject anime, int n) {
        return StandInServer.esc(episodes(anime).get(n - 1).getAsJsonObject().get("name").getAsString());
    }

    private static String video(String src) {
        return "<video src=\"" + StandInServer.esc(src) + "\" controls></video>";
    }

    private static String frame(String src) {
        return "<iframe src=\"" + StandInServer.esc(src) + "\"></iframe>";
    }
}
