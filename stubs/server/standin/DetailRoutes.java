/*
 * Part of the stand-in server (see StandInServer): the detail answers, all from the data file: the
 * backend's anime detail (CatalogApi mobile/animeDetail, for any detail link that names a catalogue
 * id) and the detail pages of the sites AnimeDetailModel scrapes, each in the HTML shape its parser
 * reads, with episode links into the play pages PlayRoutes serves. Seasons are the other anime of
 * the same group in the data file's "seasons".
 *
 * Detail links (id = the catalogue id):
 *   imomoe      http://m.imomoe.jp/view/<id>.html
 *   x4jdm       http://m.x4jdm.tv/dm/<id>.html (and m.x4jdm.example)
 *   nicotv      http://www.nicotv.club/video/detail/<id>.html
 *   detail top  http://www.detailtop.example/detail/<id>.html
 *   dmzjc       http://m.dmzjc.com/view/<id>.html
 *   any other   the backend: GET mobile/animeDetail?link=<link ending in /<id>/ or /<id>.html>
 * The riju host is https only, so its pages can't be served.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

import static standin.StandInServer.esc;

public class DetailRoutes implements StandInServer.RouteSet {
    public static final String IMOMOE = "m.imomoe.jp";
    public static final String NICOTV = "www.nicotv.club";
    public static final String DETAIL_TOP = "www.detailtop.example";
    public static final String DMZJC = "m.dmzjc.com";
    public static final String[] X4JDM = {"m.x4jdm.tv", "m.x4jdm.example"};

    private static final Pattern ID = Pattern.compile("/(\\w+)(?:\\.html|/)?$");

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        server.route(BackendRoutes.HOST, "GET", "/mobile/animeDetail", this::apiDetail);
        server.route(IMOMOE, "GET", "/view/", r -> page(r, this::imomoePage));
        for (String host : X4JDM) {
            server.route(host, "GET", "/dm/", r -> page(r, this::x4jdmPage));
        }
        server.route(NICOTV, "GET", "/video/detail/", r -> page(r, this::nicotvPage));
        server.route(DETAIL_TOP, "GET", "/detail/", r -> page(r, this::detailTopPage));
        server.route(DMZJC, "GET", "/view/", r -> page(r, this::dmzjcPage));
    }

    /** The catalogue anime the link ends with, or null. */
    private JsonObject animeOf(String link) {
        Matcher m = link == null ? null : ID.matcher(link);
        return m != null && m.find() ? server.anime(m.group(1)) : null;
    }

    private Response apiDetail(Request r) {
        JsonObject anime = animeOf(r.param("link"));
        if (anime == null) {
            return BackendRoutes.error(406, 1, "没有找到该番剧");
        }
        JsonObject detail = new JsonObject();
        detail.addProperty("cover", anime.get("cover").getAsString());
        detail.addProperty("title", anime.get("title").getAsString());
        detail.addProperty("area", anime.get("area").getAsString());
        detail.addProperty("years", anime.get("years").getAsString());
        detail.addProperty("tags", tags(anime, " "));
        detail.addProperty("views", String.valueOf(plays(id(anime))));
        detail.addProperty("intro", anime.get("intro").getAsString());
        detail.addProperty("bbsId", id(anime));
        JsonArray episodes = new JsonArray();
        for (int n = 1; n <= count(anime); n++) {
            JsonObject episode = new JsonObject();
            episode.addProperty("name", name(anime, n));
            episode.addProperty("link", "http://" + PlayRoutes.MAIN + "/play/" + id(anime) + "-" + n + ".html");
            episodes.add(episode);
        }
        detail.add("episode", episodes);
        JsonArray seasons = new JsonArray();
        for (JsonObject other : seasons(anime)) {
            JsonObject season = new JsonObject();
            season.addProperty("name", other.get("title").getAsString());
            season.addProperty("link", "http://" + PlayRoutes.MAIN + "/anime/" + id(other) + "/");
            seasons.add(season);
        }
        detail.add("seasons", seasons);
        return Response.json(detail);
    }

    /* ---------- site pages ---------- */

    private String imomoePage(JsonObject anime) {
        StringBuilder html = new StringBuilder("<div class=\"am-intro\"><div class=\"am-intro-left\"><img src=\"")
                .append(esc(anime.get("cover").getAsString())).append("\"></div><div class=\"am-intro-right\">")
                .append("<p>").append(text(anime, "title")).append("</p>")
                .append("<p>类型：</p>")
                .append("<p>").append(esc(tags(anime, " "))).append("</p>")
                .append("<p>").append(text(anime, "years")).append("</p>")
                .append("<p>").append(text(anime, "area")).append("</p>")
                .append("<p>").append(esc(update(anime))).append("</p></div></div>")
                .append("<article><p>").append(text(anime, "intro")).append("</p></article>");
        for (int line = 1; line <= PlayRoutes.LINES; line++) {
            html.append("<div class=\"am-tab-panel\"><ul class=\"mvlist\">");
            for (int n = 1; n <= count(anime); n++) {
                html.append("<li><a href=\"/player/").append(id(anime)).append('-').append(line).append('-').append(n)
                        .append(".html\">").append(esc(name(anime, n))).append("</a></li>");
            }
            html.append("</ul></div>");
        }
        return html.toString();
    }

    private String x4jdmPage(JsonObject anime) {
        StringBuilder html = new StringBuilder("<div class=\"main\"><div class=\"nav\"></div></div><div class=\"main\">")
                .append("<img data-original=\"").append(esc(anime.get("cover").getAsString())).append("\">")
                .append("<div class=\"vod-n-l\"><h1>").append(text(anime, "title")).append("</h1>")
                .append("<p>").append(esc(update(anime))).append("</p>")
                .append("<p>").append(esc(tags(anime, " "))).append("</p>")
                .append("<p></p>")
                .append("<p>").append(text(anime, "area")).append("</p>")
                .append("<p>").append(text(anime, "years")).append("</p></div></div>")
                .append("<div class=\"vod_content\">").append(text(anime, "intro")).append("</div>");
        for (int line = 1; line <= PlayRoutes.LINES; line++) {
            html.append("<div class=\"play-box\"><ul class=\"plau-ul-list\">");
            for (int n = 1; n <= count(anime); n++) {
                html.append("<li><a href=\"/play/").append(id(anime)).append('-').append(line).append('-').append(n)
                        .append(".html\">").append(esc(name(anime, n))).append("</a></li>");
            }
            html.append("</ul></div>");
        }
        return html.toString();
    }

    private String nicotvPage(JsonObject anime) {
        StringBuilder html = new StringBuilder("<div class=\"container\"><div class=\"row\">")
                .append("<img class=\"media-object\" data-original=\"").append(esc(anime.get("cover").getAsString())).append("\">")
                .append("<a class=\"ff-text\" href=\"/video/detail/").append(id(anime)).append(".html\">").append(text(anime, "title")).append("</a>")
                .append("<dl><dd class=\"ff-text-right\">").append(esc(tags(anime, " "))).append("</dd>")
                .append("<dd class=\"ff-text-right\">").append(text(anime, "area")).append("</dd>")
                .append("<dd class=\"ff-text-right\">").append(text(anime, "years")).append("</dd>")
                .append("<dd class=\"ff-text-right\">").append(text(anime, "intro")).append("</dd></dl></div>")
                .append("<ul class=\"list-unstyled\"><li><a href=\"/video/type3/\">").append(text(anime, "area")).append("</a></li></ul>");
        for (int line = 1; line <= PlayRoutes.LINES; line++) {
            html.append("<ul class=\"list-unstyled\">");
            for (int n = 1; n <= count(anime); n++) {
                html.append("<li><a href=\"/video/play/").append(id(anime)).append('-').append(line).append('-').append(n)
                        .append(".html\">").append(esc(name(anime, n))).append("</a></li>");
            }
            html.append("</ul>");
        }
        return html.append("</div>").toString();
    }

    private String detailTopPage(JsonObject anime) {
        StringBuilder html = new StringBuilder("<div class=\"detail_top_con\"><div class=\"row\">")
                .append("<img data-original=\"").append(esc(anime.get("cover").getAsString())).append("\">")
                .append("<h1>").append(text(anime, "title")).append("</h1><ul class=\"txt_list\">")
                .append("<li>").append(esc(update(anime))).append("</li>")
                .append("<li></li>")
                .append("<li>").append(esc(tags(anime, " "))).append("</li>")
                .append("<li></li><li></li>")
                .append("<li>").append(text(anime, "years")).append("</li>")
                .append("<li>").append(text(anime, "area")).append("</li>")
                .append("<li class=\"li_intro\"><p></p><p>").append(text(anime, "intro")).append("</p></li></ul></div></div>")
                .append("<div class=\"play_box\">");
        for (int line = 1; line <= PlayRoutes.LINES; line++) {
            html.append("<ul>");
            for (int n = 1; n <= count(anime); n++) {
                html.append("<li><a href=\"/play/").append(id(anime)).append('-').append(line).append('-').append(n)
                        .append(".html\">").append(esc(name(anime, n))).append("</a></li>");
            }
            html.append("</ul>");
        }
        return html.append("</div>").toString();
    }

    private String dmzjcPage(JsonObject anime) {
        StringBuilder html = new StringBuilder("<div class=\"show\">")
                .append("<img src=\"").append(esc(anime.get("cover").getAsString())).append("\">")
                .append("<h1>").append(text(anime, "title")).append("</h1>")
                .append("<p>").append(esc(update(anime))).append("</p>")
                .append("<p>").append(text(anime, "area")).append("</p>")
                .append("<p>").append(text(anime, "years")).append("</p>")
                .append("<p>").append(esc(tags(anime, " "))).append("</p></div>")
                .append("<div class=\"info\">").append(text(anime, "intro")).append("</div>")
                .append("<div class=\"plist\"><div id=\"playlists\"><ul>");
        for (int n = 1; n <= count(anime); n++) {
            html.append("<li><a href=\"/play/").append(id(anime)).append('-').append(n).append(".html\">")
                    .append(esc(name(anime, n))).append("</a></li>");
        }
        return html.append("</ul></div></div>").toString();
    }

    /* ---------- helpers ---------- */

    private interface Body {
        String render(JsonObject anime);
    }

    /** The detail page of the anime the path names, or 404. */
    private Response page(Request r, Body body) {
        JsonObject anime = animeOf(r.path);
        if (anime == null) {
            return Response.text(404, "no such anime: " + r.url);
        }
        // Every site page is a bare skeleton holding only the elements its parser reads, not a
        // full site page.
        return Response.html("<html><head><title>" + text(anime, "title") + "</title></head><body>" + body.render(anime) + "</body></html>");
    }

    /** The other anime in the anime's group of the data file's "seasons". */
    private java.util.List<JsonObject> seasons(JsonObject anime) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        JsonArray groups = server.data().getAsJsonArray("seasons");
        if (groups == null) {
            return list;
        }
        for (JsonElement group : groups) {
            java.util.List<String> ids = StandInServer.strings(group.getAsJsonArray());
            if (ids.contains(id(anime))) {
                for (String id : ids) {
                    if (!id.equals(id(anime))) list.add(server.anime(id));
                }
            }
        }
        return list;
    }

    /** How often the app reported an episode of the anime played. */
    private int plays(String id) {
        int count = 0;
        java.util.List<PlayRoutes.Action> actions = server.routeSet(PlayRoutes.class).actions();
        synchronized (actions) {
            for (PlayRoutes.Action action : actions) {
                PlayRoutes.Episode e = action.url == null ? null : PlayRoutes.parse(action.url);
                if (e != null && e.id.equals(id)) count++;
            }
        }
        return count;
    }

    private static String id(JsonObject anime) {
        return anime.get("id").getAsString();
    }

    private static String text(JsonObject anime, String field) {
        return esc(anime.get(field).getAsString());
    }

    private static String tags(JsonObject anime, String separator) {
        return String.join(separator, StandInServer.strings(anime.getAsJsonArray("tags")));
    }

    private static int count(JsonObject anime) {
        return anime.getAsJsonArray("episodes").size();
    }

    private static String name(JsonObject anime, int n) {
        return anime.getAsJsonArray("episodes").get(n - 1).getAsJsonObject().get("name").getAsString();
    }

    private static String update(JsonObject anime) {
        // Always names the last episode in the data file, so every anime reads as updated through
        // its final episode.
        return "更新至" + name(anime, count(anime));
    }
}
