/*
 * Part of the stand-in server (see StandInServer): the search answers, all from the data file's
 * "search" section and the catalogue: the backend's hot words, search rules, search log and search
 * (anime titles and people names that contain the keyword), the works of a person (CatalogApi
 * actor), and the search pages of every site SearchModel reads, each in the HTML shape its parser
 * reads. A search matches the catalogue titles that contain the keyword; magnet sites list one
 * torrent per matching episode.
 *
 * Result links (id = the catalogue id):
 *   backend     http://www.dilidili.one/anime/<id>/, people http://www.dilidili.one/cast|staff/<pid>/
 *   x4jdm       <host>/dm/<id>.html            nicotv   /video/detail/<id>.html
 *   yinghua     http://m.yhdm.example/show/<id>.html
 *   bimibimi    http://www.bimibimi.tv/bangumi/bi/<id>/
 *   fengche     http://m.dmzjc.com/view/<id>.html (www.dm190.com answers the search)
 *   dmhy / php  magnet:?xt=urn:btih:<sha1 of id-episode>
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

import static standin.StandInServer.esc;

public class SearchRoutes implements StandInServer.RouteSet {
    public static final String YINGHUA = "m.yhdm.example";
    public static final String FENGCHE = "www.dm190.com";
    public static final String BIMIBIMI = "www.bimibimi.tv";
    public static final String DMHY = "dmhy.mirror.example";
    public static final String PHP = "php.mirror.example";

    private static final Pattern X4JDM_SEARCH = Pattern.compile("/search/(.+?)(?:-(\\d+))?\\.html");
    private static final Pattern NICOTV_MORE = Pattern.compile("/vod-search-wd-(.+)-p-(\\d+)\\.html");
    private static final Pattern BIMIBIMI_MORE = Pattern.compile("/vod/search/wd/(.+)/page/(\\d+)/?");
    private static final Pattern DMHY_PAGE = Pattern.compile("/topics/list(?:/page/(\\d+))?");
    private static final Pattern PERSON = Pattern.compile("/(cast|staff)/(\\w+)/?$");

    /** The keywords the app logged (POST search/log), oldest first. */
    public final List<String> logged = new CopyOnWriteArrayList<>();

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        String backend = BackendRoutes.HOST;
        server.route(backend, "GET", "/search/hot", r -> Response.json(search().get("hot")));
        server.route(backend, "GET", "/search/rule", r -> Response.json(search().get("rules")));
        server.route(backend, "POST", "/search/log", r -> {
            logged.add(r.param("keyword"));
            return Response.json(new JsonObject());
        });
        server.route(backend, "GET", "/search", this::apiSearch);
        server.route(backend, "GET", "/actor", this::actors);
        for (String host : DetailRoutes.X4JDM) {
            server.route(host, "GET", "/search/", this::xinshijie);
        }
        server.route(YINGHUA, "GET", "/search.asp", this::yinghua);
        server.route(FENGCHE, "POST", "/search.asp", this::fengche);
        server.route(DetailRoutes.NICOTV, "GET", "/video/search/", this::nicotv);
        server.route(DetailRoutes.NICOTV, "GET", "/vod-search-wd-", this::nicotv);
        server.route(BIMIBIMI, "POST", "/vod/search", this::bimibimi);
        server.route(BIMIBIMI, "GET", "/vod/search/wd/", this::bimibimi);
        server.route(DMHY, "GET", "/topics/list", this::dmhy);
        server.route(PHP, "GET", "/search.php", this::php);
    }

    // ---- the catalogue ----

    private JsonObject search() {
        return server.data().getAsJsonObject("search");
    }

    private int pageSize(String key) {
        return search().get(key).getAsInt();
    }

    /** The catalogue anime whose title contains the keyword, in catalogue order. */
    private List<JsonObject> matches(String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject anime : server.anime()) {
            if (key != null && !key.isEmpty() && title(anime).contains(key)) {
                list.add(anime);
            }
        }
        return list;
    }

    private List<JsonObject> people() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : search().getAsJsonArray("people")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** One page (from 1) of the list; empty past the end. */
    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static boolean hasMore(List<?> all, int page, int size) {
        return page * size < all.size();
    }

    private static String title(JsonObject anime) {
        return anime.get("title").getAsString();
    }

    private static String id(JsonObject anime) {
        return anime.get("id").getAsString();
    }

    private static String cover(JsonObject anime) {
        return anime.get("cover").getAsString();
    }

    private static String intro(JsonObject anime) {
        return anime.get("intro").getAsString();
    }

    private static String update(JsonObject anime) {
        JsonArray episodes = anime.getAsJsonArray("episodes");
        return "更新至" + episodes.get(episodes.size() - 1).getAsJsonObject().get("name").getAsString();
    }

    private static String decode(String s, String charset) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, charset);
    }

    /** A raw (still encoded) query value of the request, or null. */
    private static String rawParam(Request r, String name) {
        String query = URI.create(r.url).getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static int number(String s, int otherwise) {
        return s == null ? otherwise : Integer.parseInt(s);
    }

    // ---- backend ----

    private JsonObject actorItem(String link, String cover, String title, String status, String description) {
        JsonObject item = new JsonObject();
        item.addProperty("link", link);
        item.addProperty("cover", cover);
        item.addProperty("title", title);
        item.addProperty("status", status);
        item.addProperty("description", description);
        return item;
    }

    private JsonObject animeItem(JsonObject anime) {
        return actorItem("http://" + HomeRoutes.DILIDILI_HOST + "/anime/" + id(anime) + "/", cover(anime), title(anime),
                update(anime), intro(anime));
    }

    /** search?origin&key&page (page from 0): matching anime, then matching people. */
    private Response apiSearch(Request r) {
        String key = r.param("key");
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject anime : matches(key)) {
            all.add(animeItem(anime));
        }
        for (JsonObject person : people()) {
            String name = person.get("name").getAsString();
            if (key != null && !key.isEmpty() && name.contains(key)) {
                all.add(actorItem("http://" + HomeRoutes.DILIDILI_HOST + "/" + person.get("kind").getAsString() + "/"
                                + person.get("id").getAsString() + "/", person.get("cover").getAsString(), name, "",
                        person.get("desc").getAsString()));
            }
        }
        int page = number(r.param("page"), 0) + 1;
        int size = pageSize("pageSize");
        JsonArray results = new JsonArray();
        for (JsonObject item : page(all, page, size)) {
            results.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("results", results);
        result.addProperty("hasMore", hasMore(all, page, size));
        return Response.json(result);
    }

    /** actor?link: the works of the person the link names. */
    private Response actors(Request r) {
        Matcher m = PERSON.matcher(r.param("link") == null ? "" : r.param("link"));
        String id = m.find() ? m.group(2) : null;
        JsonArray works = new JsonArray();
        for (JsonObject person : people()) {
            if (person.get("id").getAsString().equals(id)) {
                for (String work : StandInServer.strings(person.getAsJsonArray("works"))) {
                    works.add(animeItem(server.anime(work)));
                }
            }
        }
        return Response.json(works);
    }

    // ---- site pages ----

    private static String html(String body) {
        return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    /** x4jdm: /search/<kw>.html, /search/<kw>-<n>.html. */
    private Response xinshijie(Request r) {
        Matcher m = X4JDM_SEARCH.matcher(r.path);
        if (!m.matches()) {
            return Response.text(404, "not found");
        }
        List<JsonObject> all = matches(m.group(1));
        int page = number(m.group(2), 1);
        int size = pageSize("pageSize");
        StringBuilder b = new StringBuilder("<ul class=\"new_tab_img\">");
        for (JsonObject anime : page(all, page, size)) {
            b.append("<li><a href=\"/dm/").append(id(anime)).append(".html\" title=\"").append(esc(title(anime)))
                    .append("\"><img data-original=\"").append(cover(anime)).append("\"></a><div class=\"list_info\">")
                    .append(esc(intro(anime))).append("</div></li>");
        }
        b.append("</ul><div class=\"uipages\"><ul><li>首页</li><li class=\"active\">").append(page).append("</li><li class=\"")
                .append(hasMore(all, page, size) ? "" : "disabled").append("\">下一页</li><li>尾页</li></ul></div>");
        return Response.html(html(b.toString()));
    }

    /** yinghua: /search.asp?searchtype=-1&page=<n>&searchword=<kw in gb18030>. */
    private Response yinghua(Request r) throws Exception {
        String word = rawParam(r, "searchword");
        List<JsonObject> all = matches(word == null ? null : decode(word, "gb18030"));
        int page = number(r.param("page"), 1);
        int size = pageSize("pageSize");
        StringBuilder b = new StringBuilder("<div class=\"am-gallery\">");
        for (JsonObject anime : page(all, page, size)) {
            b.append("<div class=\"am-gallery-item\"><a href=\"/show/").append(id(anime)).append(".html\"><img data-original=\"")
                    .append(cover(anime)).append("\"><h3>").append(esc(title(anime))).append("</h3><div>").append(esc(update(anime)))
                    .append("</div></a></div>");
        }
        b.append("</div><ul class=\"am-pagination\"><li class=\"am-pagination-next\">");
        if (hasMore(all, page, size)) {
            b.append("<a href=\"/search.asp?searchtype=-1&page=").append(page + 1).append("&searchword=").append(word).append("\">下一页</a>");
        } else {
            b.append("<span>下一页</span>");
        }
        b.append("</li></ul>");
        return Response.html(html(b.toString()));
    }

    /** fengche: POST /search.asp, searchWord = the keyword url-encoded in gb2312; every result on one page. */
    private Response fengche(Request r) throws Exception {
        String word = r.param("searchWord");
        StringBuilder b = new StringBuilder("<ul class=\"list\">");
        for (JsonObject anime : matches(word == null ? null : decode(word, "gb2312"))) {
            b.append("<li class=\"item\"><div class=\"imgblock\" style=\"background-image:url('").append(cover(anime))
                    .append("')\"><div class=\"itemimgtext\">").append(esc(update(anime))).append("</div></div>")
                    .append("<a class=\"itemtext\" href=\"/view/").append(id(anime)).append(".html\">").append(esc(title(anime)))
                    .append("</a></li>");
        }
        b.append("</ul>");
        return Response.html(html(b.toString()));
    }

    /** nicotv: /video/search/<kw>.html, /vod-search-wd-<kw>-p-<n>.html. */
    private Response nicotv(Request r) {
        String key;
        int page = 1;
        Matcher more = NICOTV_MORE.matcher(r.path);
        if (more.matches()) {
            key = more.group(1);
            page = Integer.parseInt(more.group(2));
        } else if (r.path.startsWith("/video/search/") && r.path.endsWith(".html")) {
            key = r.path.substring("/video/search/".length(), r.path.length() - ".html".length());
        } else {
            return Response.text(404, "not found");
        }
        List<JsonObject> all = matches(key);
        int size = pageSize("pageSize");
        StringBuilder b = new StringBuilder("<div class=\"container\"><ul class=\"list-unstyled\">");
        for (JsonObject anime : page(all, page, size)) {
            b.append("<li class=\"col-md-2\"><a href=\"/video/detail/").append(id(anime)).append(".html\"><img data-original=\"")
                    .append(cover(anime)).append("\"><span class=\"continu\"> ").append(esc(update(anime)))
                    .append(" </span></a><h2>").append(esc(title(anime))).append("</h2><h4>").append(esc(intro(anime)))
                    .append("</h4></li>");
        }
        b.append("</ul></div>");
        if (hasMore(all, page, size)) {
            b.append("<a id=\"ff-next\" href=\"/vod-search-wd-").append(esc(key)).append("-p-").append(page + 1).append(".html\">下一页</a>");
        }
        return Response.html(html(b.toString()));
    }

    /** bimibimi: POST /vod/search (wd) for page 1, /vod/search/wd/<kw>/page/<n>/ after. */
    private Response bimibimi(Request r) {
        String key;
        int page = 1;
        Matcher more = BIMIBIMI_MORE.matcher(r.path);
        if (more.matches()) {
            key = more.group(1);
            page = Integer.parseInt(more.group(2));
        } else {
            key = r.param("wd");
        }
        List<JsonObject> all = matches(key);
        int size = pageSize("pageSize");
        StringBuilder b = new StringBuilder("<ul class=\"drama-module\">");
        for (JsonObject anime : page(all, page, size)) {
            b.append("<li><a href=\"/bangumi/bi/").append(id(anime)).append("/\" title=\"").append(esc(title(anime)))
                    .append("\"><img data-original=\"").append(cover(anime)).append("\"></a><div class=\"info\"><span class=\"fl\">")
                    .append(esc(update(anime))).append("</span></div></li>");
        }
        b.append("</ul><ul class=\"pagination\"><li>1</li></ul><ul class=\"pagination\"><li class=\"active\">").append(page)
                .append("</li><li class=\"").append(hasMore(all, page, size) ? "next" : "next disabled").append("\">下一页</li></ul>");
        return Response.html(html(b.toString()));
    }

    // ---- magnet sites: one torrent per episode of each matching anime ----

    private List<String[]> torrents(String key) throws Exception {
        List<String[]> rows = new ArrayList<>();
        String publisher = search().get("publisher").getAsString();
        JsonObject premiere = server.data().getAsJsonObject("premiere");
        for (JsonObject anime : matches(key)) {
            JsonArray episodes = anime.getAsJsonArray("episodes");
            for (int n = 1; n <= episodes.size(); n++) {
                String name = episodes.get(n - 1).getAsJsonObject().get("name").getAsString();
                // The info hash is the SHA-1 of the catalogue id and the episode number (for
                // example "42-3"), not of any torrent; in BitTorrent a btih is the SHA-1 of the
                // torrent's bencoded info dictionary.
                byte[] digest = MessageDigest.getInstance("SHA-1").digest((id(anime) + "-" + n).getBytes(StandardCharsets.UTF_8));
                StringBuilder hash = new StringBuilder();
                for (byte d : digest) {
                    hash.append(String.format("%02x", d));
                }
                // Seeds, downloads and completions are fixed functions of the digest rather than
                // tracker counts: a digest starting with 0x05 gives seed 5 + n, so episode 3 shows
                // 8, 24 and 16, and the size is 200 plus the second digest byte, in MB.
                int seed = (digest[0] & 0x7f) + n;
                String month = premiere != null && premiere.has(id(anime)) ? premiere.get(id(anime)).getAsString() : "01";
                rows.add(new String[]{
                        anime.get("years").getAsString() + "/" + month + "/" + String.format("%02d", n * 7) + " 20:00",
                        "[" + publisher + "] " + title(anime) + " " + name + " [1080P]",
                        "magnet:?xt=urn:btih:" + hash,
                        (200 + (digest[1] & 0xff)) + "MB",
                        String.valueOf(seed), String.valueOf(seed * 3), String.valueOf(seed * 2), publisher});
            }
        }
        return rows;
    }

    /** dmhy: /topics/list[/page/<n>]?keyword=<kw>; the pager is the third nav_title from the end. */
    private Response dmhy(Request r) throws Exception {
        Matcher m = DMHY_PAGE.matcher(r.path);
        int page = m.matches() ? number(m.group(1), 1) : 1;
        List<String[]> all = torrents(r.param("keyword"));
        int size = pageSize("magnetPageSize");
        List<String[]> rows = page(all, page, size);
        StringBuilder b = new StringBuilder("<div class=\"nav_title\"><a href=\"/\">首頁</a></div>");
        if (!rows.isEmpty()) {
            b.append("<table id=\"topic_list\"><thead><tr><th>發佈時間</th><th>分類</th><th>標題</th><th>磁鏈</th><th>大小</th>")
                    .append("<th>種子</th><th>下載</th><th>完成</th><th>發佈人</th></tr></thead><tbody>");
            for (String[] row : rows) {
                b.append("<tr><td>").append(row[0]).append("</td><td><a href=\"/topics/list/sort_id/2\">動畫</a></td>")
                        .append("<td class=\"title\"><span class=\"tag\"><a href=\"/topics/list/team_id/1\">").append(esc(row[7]))
                        .append("</a></span><a href=\"/topics/view/").append(row[2].substring(row[2].lastIndexOf(':') + 1))
                        .append(".html\">").append(esc(row[1])).append("</a></td><td><a class=\"download-arrow arrow-magnet\" href=\"")
                        .append(esc(row[2])).append("\">&nbsp;</a></td><td>").append(row[3]).append("</td><td>").append(row[4])
                        .append("</td><td>").append(row[5]).append("</td><td>").append(row[6]).append("</td><td>").append(esc(row[7]))
                        .append("</td></tr>");
            }
            b.append("</tbody></table>");
        }
        b.append("<div class=\"nav_title\">");
        if (hasMore(all, page, size)) {
            b.append("<a href=\"/topics/list/page/").append(page + 1).append("?keyword=").append(esc(r.param("keyword"))).append("\">下一頁</a>");
        }
        b.append("</div><div class=\"nav_title\">RSS</div><div class=\"nav_title\">說明</div>");
        return Response.html(html(b.toString()));
    }

    /** The php mirror: /search.php?keyword=<kw>[&page=<n>]; "no result" is one row of one cell. */
    private Response php(Request r) throws Exception {
        int page = number(r.param("page"), 1);
        List<String[]> all = torrents(r.param("keyword"));
        int size = pageSize("magnetPageSize");
        List<String[]> rows = page(all, page, size);
        StringBuilder b = new StringBuilder("<div class=\"main\"><table><tbody>");
        if (rows.isEmpty()) {
            b.append("<tr><td>没有可显示资源</td></tr>");
        }
        for (String[] row : rows) {
            b.append("<tr><td>动画</td><td><a href=\"").append(esc(row[2])).append("\">磁力</a><a href=\"/show.php?hash=")
                    .append(row[2].substring(row[2].lastIndexOf(':') + 1)).append("\">").append(esc(row[1])).append("</a></td><td>")
                    .append(row[3]).append("</td><td>").append(row[4]).append("</td><td>").append(row[5]).append("</td><td>")
                    .append(row[6]).append("</td><td>").append(esc(row[7])).append("</td><td>").append(row[0]).append("</td></tr>");
        }
        b.append("</tbody></table><div class=\"pages\">");
        if (hasMore(all, page, size)) {
            b.append("<a href=\"/search.php?keyword=").append(esc(r.param("keyword"))).append("&page=").append(page + 1).append("\">下一页</a>");
        }
        b.append("</div></div>");
        return Response.html(html(b.toString()));
    }
}
