/*
 * Part of the stand-in server (see StandInServer): the lists' answers, all from the data file: the
 * backend's home of its own sources (home, nicotv/home), the schedule, categories, years, ranking,
 * recommendations and user contributions; and the site pages the home, the category screen and the
 * "more" lists read: the x4jdm home and lists, the dmzj mobile index, the gallery lists (imomoe,
 * dmzj mobile, dilidili), the nicotv lists and the dilidili category pages.
 *
 * Members only (the caller's vip flag): the member source (3) and ranking entries past the 20th.
 *
 * Detail links it hands out: backend sources http://www.dilidili.one/anime/<id>/, x4jdm
 * <host>/dm/<id>.html, gallery sites <host>/view/<id>.html, nicotv /video/detail/<id>.html,
 * category pages http://m.dilidili.one/anime/<id>/.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

import static standin.StandInServer.esc;

public class HomeRoutes implements StandInServer.RouteSet {
    public static final String[] X4JDM_HOSTS = {"m.x4jdm.tv", "m.x4jdm.example"};
    public static final String DMZJ_MOBILE_HOST = "m.dmzj.example";
    public static final String IMOMOE_HOST = "m.imomoe.jp";
    public static final String DILIDILI_HOST = "www.dilidili.one";
    public static final String DILIDILI_MOBILE_HOST = "m.dilidili.one";
    public static final String NICOTV_HOST = "www.nicotv.club";

    private static final Pattern X4JDM_LIST = Pattern.compile("/list/(\\w+)/(?:index-(\\d+)\\.html)?");
    private static final Pattern GALLERY_LIST = Pattern.compile("/list/(\\w+?)(?:_(\\d+))?\\.html");
    private static final Pattern NICOTV_LIST = Pattern.compile("/video/type3/(\\w+)/order-addtime(?:-p-(\\d+))?\\.html");

    private StandInServer server;

    @Override
    public void register(StandInServer server) {
        this.server = server;
        String backend = BackendRoutes.HOST;
        // The member source (3) refuses a caller that is not a member.
        server.route(backend, "GET", "/home", r -> "3".equals(r.header("source")) && !server.routeSet(BackendRoutes.class).member(r)
                ? BackendRoutes.error(406, 1, "抱歉, 该源目前需激活后使用!")
                : Response.json(backendHome("http://" + DILIDILI_HOST, "http://" + DILIDILI_HOST + "/list/%s.html", true)));
        server.route(backend, "GET", "/nicotv/home", r -> Response.json(backendHome("http://" + NICOTV_HOST,
                "http://" + NICOTV_HOST + "/video/type3/%s/order-addtime.html", false)));
        server.route(backend, "GET", "/schedule", r -> schedule());
        server.route(backend, "GET", "/mobile/animeCategory", r -> Response.json(server.data().get("categories")));
        server.route(backend, "GET", "/mobile/years", r -> Response.json(server.data().get("years")));
        server.route(backend, "GET", "/ranking", this::ranking);
        server.route(backend, "GET", "/recommend", r -> recommend());
        server.route(backend, "GET", "/mobile/userContributionMore", this::contributionMore);
        server.route(backend, "GET", "/mobile/userContribution", r -> contributions());
        for (String host : X4JDM_HOSTS) {
            server.route(host, "GET", "/", this::x4jdmHome);
            server.route(host, "GET", "/list/", this::x4jdmList);
        }
        server.route(DMZJ_MOBILE_HOST, "GET", "/", this::dmzjIndex);
        for (String host : new String[]{DMZJ_MOBILE_HOST, IMOMOE_HOST, DILIDILI_HOST}) {
            server.route(host, "GET", "/list/", this::galleryList);
        }
        server.route(NICOTV_HOST, "GET", "/video/type3/", this::nicotvList);
        server.route(DILIDILI_MOBILE_HOST, "GET", "/anime/", this::categoryPage);
    }

    // ---- the catalogue ----

    private JsonObject home() {
        return server.data().getAsJsonObject("home");
    }

    private List<JsonObject> byIds(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : StandInServer.strings(ids)) {
            list.add(server.anime(id));
        }
        return list;
    }

    /** The anime of a home section: "recent", or one of home.sections by area or by ids. */
    private List<JsonObject> section(String key) {
        if ("recent".equals(key)) {
            return byIds(home().getAsJsonArray("recent"));
        }
        for (JsonElement e : home().getAsJsonArray("sections")) {
            JsonObject section = e.getAsJsonObject();
            if (!section.get("key").getAsString().equals(key)) {
                continue;
            }
            if (section.has("ids")) {
                return byIds(section.getAsJsonArray("ids"));
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject anime : server.anime()) {
                if (anime.get("area").getAsString().equals(section.get("area").getAsString())) {
                    list.add(anime);
                }
            }
            return list;
        }
        return null;
    }

    private List<JsonObject> sections() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : home().getAsJsonArray("sections")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private int pageSize() {
        return home().get("pageSize").getAsInt();
    }

    private int pages(List<JsonObject> all) {
        return Math.max(1, (all.size() + pageSize() - 1) / pageSize());
    }

    /** One page (from 1) of the list, or null past the last page. */
    private List<JsonObject> page(List<JsonObject> all, int page) {
        if (page < 1 || page > pages(all)) {
            return null;
        }
        int from = (page - 1) * pageSize();
        return all.subList(Math.min(from, all.size()), Math.min(from + pageSize(), all.size()));
    }

    private static int pageOf(String number) {
        return number == null ? 1 : Integer.parseInt(number);
    }

    private static String update(JsonObject anime) {
        JsonArray episodes = anime.getAsJsonArray("episodes");
        return "更新至" + episodes.get(episodes.size() - 1).getAsJsonObject().get("name").getAsString();
    }

    private static String title(JsonObject anime) {
        return anime.get("title").getAsString();
    }

    private static String cover(JsonObject anime) {
        return anime.get("cover").getAsString();
    }

    private static String id(JsonObject anime) {
        return anime.get("id").getAsString();
    }

    private static String dilidiliLink(JsonObject anime) {
        return "http://" + DILIDILI_HOST + "/anime/" + id(anime) + "/";
    }

    /** A ContributionItem as the app reads it. */
    private static JsonObject item(JsonObject anime, String link, int itemType) {
        JsonObject item = new JsonObject();
        item.addProperty("itemType", itemType);
        item.addProperty("title", title(anime));
        item.addProperty("link", link);
        item.addProperty("img", cover(anime));
        item.addProperty("update", update(anime));
        return item;
    }

    private static JsonObject banner(JsonObject anime, String link) {
        JsonObject banner = new JsonObject();
        banner.addProperty("img", cover(anime));
        banner.addProperty("link", link);
        banner.addProperty("title", title(anime));
        return banner;
    }

    private static JsonObject module(String name, String link, JsonArray items) {
        JsonObject module = new JsonObject();
        module.addProperty("name", name);
        module.addProperty("link", link);
        module.add("items", items);
        return module;
    }

    // ---- backend ----

    /**
     * HomeData of a source the backend reads itself: banners, the recent list (no list of its own,
     * so no link), a module per home section linking to its list, and for the dilidili source the
     * first contribution module's items as user contributions.
     */
    private JsonObject backendHome(String site, String listLink, boolean withContributions) {
        boolean nicotv = site.contains(NICOTV_HOST);
        JsonObject data = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonObject anime : byIds(home().getAsJsonArray("banners"))) {
            banners.add(banner(anime, nicotv ? nicotvLink(anime) : dilidiliLink(anime)));
        }
        data.add("banners", banners);
        JsonArray modules = new JsonArray();
        modules.add(module("最近更新", "", items(section("recent"), nicotv)));
        for (JsonObject section : sections()) {
            String key = section.get("key").getAsString();
            modules.add(module(section.get("name").getAsString(), String.format(listLink, key), items(section(key), nicotv)));
        }
        if (withContributions) {
            JsonObject first = contributionModules().get(0);
            JsonArray items = new JsonArray();
            for (JsonElement e : first.getAsJsonArray("items")) {
                items.add(contributionItem(e.getAsJsonObject(), 1));
            }
            modules.add(module("用户投稿", "", items));
        }
        data.add("modules", modules);
        return data;
    }

    private JsonArray items(List<JsonObject> animes, boolean nicotv) {
        JsonArray items = new JsonArray();
        for (JsonObject anime : animes) {
            items.add(item(anime, nicotv ? nicotvLink(anime) : dilidiliLink(anime), 0));
        }
        return items;
    }

    private static String nicotvLink(JsonObject anime) {
        return "http://" + NICOTV_HOST + "/video/detail/" + id(anime) + ".html";
    }

    /** Seven lists, Monday first, of {title, link}. */
    private Response schedule() {
        JsonArray week = new JsonArray();
        for (JsonElement day : server.data().getAsJsonArray("schedule")) {
            JsonArray updates = new JsonArray();
            for (JsonObject anime : byIds(day.getAsJsonArray())) {
                JsonObject update = new JsonObject();
                update.addProperty("title", title(anime));
                update.addProperty("link", dilidiliLink(anime));
                updates.add(update);
            }
            week.add(updates);
        }
        return Response.json(week);
    }

    private Response ranking(Request r) {
        JsonArray ids = server.data().getAsJsonObject("ranking").getAsJsonArray(String.valueOf(r.param("type")));
        if (ids == null) {
            return Response.text(404, "no ranking " + r.param("type"));
        }
        JsonArray list = new JsonArray();
        int count = server.routeSet(BackendRoutes.class).member(r) ? ids.size() : Math.min(20, ids.size());
        for (JsonObject anime : byIds(ids).subList(0, count)) {
            JsonObject entry = new JsonObject();
            entry.addProperty("title", title(anime));
            entry.addProperty("url", dilidiliLink(anime));
            list.add(entry);
        }
        return Response.json(list);
    }

    private Response recommend() {
        JsonArray plates = new JsonArray();
        for (JsonElement e : server.data().getAsJsonArray("recommend")) {
            JsonObject source = e.getAsJsonObject();
            JsonObject plate = new JsonObject();
            plate.addProperty("title", source.get("title").getAsString());
            plate.addProperty("description", source.get("description").getAsString());
            plate.add("items", items(byIds(source.getAsJsonArray("items")), false));
            plates.add(plate);
        }
        return Response.json(plates);
    }

    private List<JsonObject> contributionModules() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.data().getAsJsonObject("contributions").getAsJsonArray("modules")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private JsonObject contributionItem(JsonObject entry, int itemType) {
        JsonObject item = item(server.anime(entry.get("id").getAsString()),
                dilidiliLink(server.anime(entry.get("id").getAsString())), itemType);
        item.addProperty("watch", entry.get("watch").getAsString());
        return item;
    }

    /** HomeData: the contribution banners and each module with its first few items. */
    private Response contributions() {
        JsonObject contributions = server.data().getAsJsonObject("contributions");
        JsonObject data = new JsonObject();
        JsonArray banners = new JsonArray();
        for (JsonObject anime : byIds(contributions.getAsJsonArray("banners"))) {
            banners.add(banner(anime, dilidiliLink(anime)));
        }
        data.add("banners", banners);
        int preview = contributions.get("preview").getAsInt();
        JsonArray modules = new JsonArray();
        for (JsonObject source : contributionModules()) {
            JsonArray items = new JsonArray();
            JsonArray entries = source.getAsJsonArray("items");
            for (int i = 0; i < entries.size() && i < preview; i++) {
                items.add(contributionItem(entries.get(i).getAsJsonObject(), 0));
            }
            modules.add(module(source.get("name").getAsString(), source.get("link").getAsString(), items));
        }
        data.add("modules", modules);
        return Response.json(data);
    }

    /** All items of the module with that link. */
    private Response contributionMore(Request r) {
        for (JsonObject source : contributionModules()) {
            if (source.get("link").getAsString().equals(r.param("link"))) {
                JsonArray items = new JsonArray();
                for (JsonElement e : source.getAsJsonArray("items")) {
                    items.add(contributionItem(e.getAsJsonObject(), 0));
                }
                return Response.json(items);
            }
        }
        return Response.text(404, "no module " + r.param("link"));
    }

    // ---- x4jdm ----

    private Response x4jdmHome(Request r) {
        if (!r.path.equals("/")) {
            return Response.text(404, "not found: " + r.url);
        }
        StringBuilder html = new StringBuilder("<html><body><section class=\"focusBanner\"><ul class=\"focusList\">");
        for (JsonObject anime : byIds(home().getAsJsonArray("banners"))) {
            html.append("<li><a href=\"/dm/").append(id(anime)).append(".html\"><img data-src=\"").append(esc(cover(anime)))
                    .append("\"><em>[").append(esc(title(anime))).append("]</em></a></li>");
        }
        html.append("</ul></section>");
        for (JsonObject section : sections()) {
            String key = section.get("key").getAsString();
            html.append("<div class=\"modo_title\"><h2>").append(esc(section.get("name").getAsString()))
                    .append("</h2><a href=\"/list/").append(key).append("/\">更多</a></div>");
            html.append("<div class=\"main\"><div class=\"all_tab\"><ul>").append(x4jdmItems(section(key))).append("</ul></div></div>");
        }
        return Response.html(html.append("</body></html>").toString());
    }

    private static String x4jdmItems(List<JsonObject> animes) {
        StringBuilder html = new StringBuilder();
        for (JsonObject anime : animes) {
            html.append("<li><a href=\"/dm/").append(id(anime)).append(".html\" title=\"").append(esc(title(anime)))
                    .append("\"><img data-original=\"").append(esc(cover(anime))).append("\"><label class=\"title\">")
                    .append(esc(update(anime))).append("</label></a></li>");
        }
        return html.toString();
    }

    private Response x4jdmList(Request r) {
        Matcher m = X4JDM_LIST.matcher(r.path);
        List<JsonObject> all = m.matches() ? section(m.group(1)) : null;
        List<JsonObject> page = all == null ? null : page(all, pageOf(m.group(2)));
        if (page == null) {
            return Response.text(404, "not found: " + r.url);
        }
        int number = pageOf(m.group(2));
        StringBuilder html = new StringBuilder("<html><body><ul class=\"list_tab_img\">").append(x4jdmItems(page))
                .append("</ul><div class=\"ui-pages\">");
        if (number < pages(all)) {
            html.append("<a class=\"next\" href=\"/list/").append(m.group(1)).append("/index-").append(number + 1)
                    .append(".html\">下一页</a>");
        }
        return Response.html(html.append("</div></body></html>").toString());
    }

    // ---- the gallery sites: dmzj mobile index, imomoe / dmzj / dilidili lists ----

    private static String galleryItems(List<JsonObject> animes) {
        StringBuilder html = new StringBuilder("<ul class=\"am-gallery\">");
        for (JsonObject anime : animes) {
            html.append("<li><div><a href=\"/view/").append(id(anime)).append(".html\"><img data-original=\"")
                    .append(esc(cover(anime))).append("\"><h3>").append(esc(title(anime))).append("</h3><div>")
                    .append(esc(update(anime))).append("</div></a></div></li>");
        }
        return html.append("</ul>").toString();
    }

    /** The index: banners, then the recent list and each section with its "more" link. */
    private Response dmzjIndex(Request r) {
        if (!r.path.equals("/")) {
            return Response.text(404, "not found: " + r.url);
        }
        StringBuilder html = new StringBuilder("<html><body><div id=\"mobile-index\"><ul class=\"am-slides\">");
        for (JsonObject anime : byIds(home().getAsJsonArray("banners"))) {
            html.append("<li><a href=\"http://").append(DMZJ_MOBILE_HOST).append("/view/").append(id(anime))
                    .append(".html\"><img src=\"").append(esc(cover(anime))).append("\"><div>").append(esc(title(anime)))
                    .append("</div></a></li>");
        }
        html.append("</ul>");
        List<String> keys = new ArrayList<>();
        keys.add("recent");
        for (JsonObject section : sections()) {
            keys.add(section.get("key").getAsString());
        }
        for (String key : keys) {
            html.append("<nav class=\"am-titlebar-nav\"><a href=\"/list/").append(key).append(".html\">更多</a></nav>")
                    .append(galleryItems(section(key)));
        }
        return Response.html(html.append("</div></body></html>").toString());
    }

    private Response galleryList(Request r) {
        Matcher m = GALLERY_LIST.matcher(r.path);
        List<JsonObject> all = m.matches() ? section(m.group(1)) : null;
        List<JsonObject> page = all == null ? null : page(all, pageOf(m.group(2)));
        if (page == null) {
            return Response.text(404, "not found: " + r.url);
        }
        int last = pages(all);
        String lastLink = "/list/" + m.group(1) + (last == 1 ? "" : "_" + last) + ".html";
        return Response.html("<html><body>" + galleryItems(page) + "<ul class=\"am-pagination\">"
                + "<li class=\"am-pagination-last\"><a href=\"" + lastLink + "\">尾页</a></li></ul></body></html>");
    }

    // ---- nicotv ----

    private Response nicotvList(Request r) {
        Matcher m = NICOTV_LIST.matcher(r.path);
        List<JsonObject> all = m.matches() ? section(m.group(1)) : null;
        List<JsonObject> page = all == null ? null : page(all, pageOf(m.group(2)));
        if (all != null && pageOf(m.group(2)) > pages(all)) {
            page = new ArrayList<>(); // past the last page the site lists no items
        }
        if (page == null) {
            return Response.text(404, "not found: " + r.url);
        }
        StringBuilder html = new StringBuilder("<html><body><div class=\"container\"><ul class=\"list-unstyled\">");
        for (JsonObject anime : page) {
            html.append("<li class=\"col-md-2\"><a href=\"/video/detail/").append(id(anime)).append(".html\"><img data-original=\"")
                    .append(esc(cover(anime))).append("\" alt=\"").append(esc(title(anime))).append("\"><span class=\"continu\">")
                    .append(esc(update(anime))).append("</span></a></li>");
        }
        return Response.html(html.append("</ul></div></body></html>").toString());
    }

    // ---- dilidili category pages ----

    /**
     * /anime/<category>/ lists the anime with that tag, /anime/<yyyy>/ those of the year,
     * /anime/<yyyymm>/ those that started that month, /anime/<yyyy>xq/ those of that year or before.
     */
    private Response categoryPage(Request r) {
        String slug = r.path.substring("/anime/".length()).replace("/", "");
        String tag = null;
        for (JsonElement e : server.data().getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject();
            if (category.get("link").getAsString().equals("/anime/" + slug + "/")) {
                tag = category.get("name").getAsString();
            }
        }
        if (tag == null && !slug.matches("\\d{4}(\\d{2}|xq)?")) {
            return Response.text(404, "not found: " + r.url);
        }
        JsonObject premiere = server.data().getAsJsonObject("premiere");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject anime : server.anime()) {
            String years = anime.get("years").getAsString();
            boolean match;
            if (tag != null) {
                match = StandInServer.strings(anime.getAsJsonArray("tags")).contains(tag);
            } else if (slug.endsWith("xq")) {
                match = years.compareTo(slug.substring(0, 4)) <= 0;
            } else if (slug.length() == 6) {
                match = years.equals(slug.substring(0, 4)) && premiere.get(id(anime)).getAsString().equals(slug.substring(4));
            } else {
                match = years.equals(slug);
            }
            if (match) {
                found.add(anime);
            }
        }
        StringBuilder html = new StringBuilder("<html><body><ul id=\"episode_list\">");
        for (JsonObject anime : found) {
            html.append("<li><a href=\"/anime/").append(id(anime)).append("/\"><div class=\"episodeImg\" style=\"background-image: url(")
                    .append(esc(cover(anime))).append(");\"></div><p>").append(esc(title(anime))).append("</p><p>")
                    .append(esc(anime.get("area").getAsString() + " " + years(anime))).append("</p></a></li>");
        }
        return Response.html(html.append("</ul></body></html>").toString());
    }

    private static String years(JsonObject anime) {
        return anime.get("years").getAsString();
    }
}
