/*
 * Part of the stand-in server (see StandInServer): the backend's own API at backend.example: the
 * remote config, accounts, collections, play history, comments and membership, kept in memory for
 * the life of the server. The caller is the uid form/query field, or the UID header the app sends
 * when logged in.
 */
package standin;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import standin.StandInServer.Request;
import standin.StandInServer.Response;

public class BackendRoutes implements StandInServer.RouteSet {
    public static final String HOST = "backend.example";
    private static final int PAGE_SIZE = 10;

    /** A registered user. */
    static final class User {
        int uid;
        String email;
        String password;
        String nickname;
        String avatar;
        String sign;
        boolean vip;
    }

    /** A collection or history row. */
    static final class Row {
        String title;
        String cover;
        String url;
        String latestPlayUrl;
        String createTime;
        String updateTime;
    }

    static final class Comment {
        long id;
        int uid;
        String nickname;
        String avatar;
        String content;
        String createTime;
        Integer replyUid;
        String replyNickname;
        String title;
        String link;
        boolean detail;
    }

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, List<Row>> collections = new LinkedHashMap<>();
    private final Map<Integer, List<Row>> histories = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final AtomicLong clock = new AtomicLong();
    private final AtomicLong ids = new AtomicLong();

    @Override
    public void register(StandInServer server) {
        server.route(HOST, "GET", "/config", r -> Response.json(server.data().get("config")));
        server.route(HOST, "POST", "/account/register", this::registerUser);
        server.route(HOST, "POST", "/account/login", this::login);
        server.route(HOST, "POST", "/account/retrievePassword", r ->
                findByEmail(r.param("email")) == null ? error(406, 1, "该邮箱未注册") : ok());
        server.route(HOST, "GET", "/account/vip", r -> userJson(users.get(intParam(r, "uid"))));
        server.route(HOST, "POST", "/account/sign", r -> {
            User user = users.get(intParam(r, "uid"));
            if (user == null) return error(406, 1, "用户不存在");
            user.sign = r.param("sign");
            return Response.text(200, "");
        });
        server.route(HOST, "POST", "/account/avatar", r -> update(r, u -> u.avatar = r.param("url")));
        server.route(HOST, "POST", "/account/nickname", r -> update(r, u -> u.nickname = r.param("nickname")));
        server.route(HOST, "POST", "/account/updatePassword", r -> {
            User user = caller(r);
            if (user == null || !user.password.equals(r.param("oldPw"))) return error(406, 1, "原密码错误");
            user.password = r.param("newPw");
            return Response.text(200, "");
        });
        // Membership is granted at once to any user named by the UID header, with no further step.
        server.route(HOST, "GET", "/activatingMember", r -> {
            User user = caller(r);
            if (user == null) return error(406, 1, "请先登录");
            user.vip = true;
            return ok();
        });
        server.route(HOST, "GET", "/account/isCollect", r -> {
            JsonObject status = new JsonObject();
            status.addProperty("collect", find(rows(collections, r), "url", r.param("url")) != null);
            return Response.json(status);
        });
        server.route(HOST, "POST", "/account/collect", r -> {
            List<Row> rows = rows(collections, r);
            if (find(rows, "url", r.param("url")) == null) {
                Row row = new Row();
                row.title = r.param("title");
                row.cover = r.param("cover");
                row.url = r.param("url");
                row.createTime = row.updateTime = now();
                rows.add(row);
            }
            return ok();
        });
        server.route(HOST, "GET", "/account/collect", r -> page(rows(collections, r), r.param("lastUpdateTime"), true));
        server.route(HOST, "DELETE", "/account/collect", r -> {
            rows(collections, r).remove(find(rows(collections, r), "url", r.param("url")));
            return ok();
        });
        server.route(HOST, "POST", "/account/history", r -> {
            List<Row> rows = rows(histories, r);
            Row row = find(rows, "url", r.param("url"));
            if (row == null) {
                row = new Row();
                row.url = r.param("url");
                rows.add(row);
            }
            row.title = r.param("title");
            row.cover = r.param("cover");
            row.latestPlayUrl = r.param("playUrl");
            row.createTime = row.updateTime = now();
            return ok();
        });
        server.route(HOST, "GET", "/account/history", r -> page(rows(histories, r), r.param("lastCreateTime"), false));
        server.route(HOST, "DELETE", "/account/history", r -> {
            rows(histories, r).remove(find(rows(histories, r), "latestPlayUrl", r.param("playUrl")));
            return ok();
        });
        server.route(HOST, "GET", "/comment", r -> {
            List<Comment> found = new ArrayList<>();
            for (Comment c : comments) {
                if (c.link.equals(r.param("link"))) found.add(0, c);
            }
            return Response.json(found);
        });
        server.route(HOST, "POST", "/comment", this::addComment);
        server.route(HOST, "POST", "/comment/delete", r -> {
            User user = caller(r);
            long id = Long.parseLong(r.param("id"));
            boolean removed = comments.removeIf(c -> c.id == id && user != null && c.uid == user.uid);
            return removed ? ok() : error(406, 1, "无法删除该评论");
        });
        server.route(HOST, "GET", "/comment/manage", r -> {
            User user = caller(r);
            String type = r.param("type");
            List<Comment> found = new ArrayList<>();
            for (Comment c : comments) {
                boolean match = "ALL".equals(type)
                        || ("SELF".equals(type) && user != null && c.uid == user.uid)
                        || ("REPLY".equals(type) && user != null && c.replyUid != null && c.replyUid == user.uid);
                if (match) found.add(0, c);
            }
            return Response.json(found);
        });
    }

    private Response registerUser(Request r) {
        if (findByEmail(r.param("email")) != null) {
            return error(406, 1, "该邮箱已注册");
        }
        return userJson(users.get(addUser(r.param("email"), r.param("password"), r.param("nickname"))));
    }

    /** Registers a user and returns its uid. */
    public synchronized int addUser(String email, String password, String nickname) {
        User user = new User();
        user.uid = users.size() + 1;
        user.email = email;
        user.password = password;
        user.nickname = nickname;
        users.put(user.uid, user);
        return user.uid;
    }

    /** The user as the login answer gives it. */
    public synchronized String userJson(int uid) {
        return new String(userJson(users.get(uid)).body, java.nio.charset.StandardCharsets.UTF_8);
    }

    private Response login(Request r) {
        User user = findByEmail(r.param("email"));
        if (user == null || !user.password.equals(r.param("password"))) {
            return error(406, 1, "邮箱或密码错误");
        }
        return userJson(user);
    }

    private Response addComment(Request r) {
        User user = users.get(intParam(r, "uid"));
        if (user == null) {
            return error(406, 1, "请先登录");
        }
        Comment comment = new Comment();
        comment.id = ids.incrementAndGet();
        comment.uid = user.uid;
        comment.nickname = user.nickname;
        comment.avatar = user.avatar;
        comment.content = r.param("content");
        comment.createTime = now().substring(0, 19);
        String replyUid = r.param("replyUid");
        if (replyUid != null && !replyUid.isEmpty()) {
            comment.replyUid = Integer.valueOf(replyUid);
            User replied = users.get(comment.replyUid);
            comment.replyNickname = replied == null ? null : replied.nickname;
        }
        comment.title = r.param("title");
        comment.link = r.param("link");
        comment.detail = Boolean.parseBoolean(r.param("isDetail"));
        comments.add(comment);
        return ok();
    }

    private interface Change {
        void apply(User user);
    }

    private Response update(Request r, Change change) {
        User user = users.get(intParam(r, "uid"));
        if (user == null) {
            return error(406, 1, "用户不存在");
        }
        change.apply(user);
        return ok();
    }

    /** Newest first, PAGE_SIZE rows older than the cursor (update or create time). */
    private Response page(List<Row> rows, String cursor, boolean byUpdateTime) {
        List<Row> sorted = new ArrayList<>(rows);
        Comparator<Row> order = Comparator.comparing(row -> byUpdateTime ? row.updateTime : row.createTime);
        sorted.sort(order.reversed());
        List<JsonObject> results = new ArrayList<>();
        boolean hasMore = false;
        for (Row row : sorted) {
            String time = byUpdateTime ? row.updateTime : row.createTime;
            if (cursor != null && !cursor.isEmpty() && time.compareTo(cursor) >= 0) continue;
            if (results.size() == PAGE_SIZE) {
                hasMore = true;
                break;
            }
            JsonObject item = new JsonObject();
            item.addProperty("title", row.title);
            item.addProperty("cover", row.cover);
            item.addProperty("url", row.url);
            item.addProperty("latestPlayUrl", row.latestPlayUrl);
            item.addProperty("createTime", row.createTime);
            item.addProperty("updateTime", row.updateTime);
            results.add(item);
        }
        JsonObject page = new JsonObject();
        page.add("results", new com.google.gson.Gson().toJsonTree(results));
        page.addProperty("hasMore", hasMore);
        return Response.json(page);
    }

    private List<Row> rows(Map<Integer, List<Row>> table, Request r) {
        int uid = intParam(r, "uid");
        if (uid == 0 && caller(r) != null) uid = caller(r).uid;
        return table.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private static Row find(List<Row> rows, String field, String value) {
        for (Row row : rows) {
            String v = "url".equals(field) ? row.url : row.latestPlayUrl;
            if (v != null && v.equals(value)) return row;
        }
        return null;
    }

    private User caller(Request r) {
        String uid = r.header("UID");
        return uid == null ? null : users.get(Integer.valueOf(uid));
    }

    /** Whether the caller (the UID header) activated the membership. */
    boolean member(Request r) {
        User user = caller(r);
        return user != null && user.vip;
    }

    private User findByEmail(String email) {
        for (User user : users.values()) {
            if (user.email.equals(email)) return user;
        }
        return null;
    }

    private static int intParam(Request r, String name) {
        String v = r.param(name);
        return v == null || v.isEmpty() ? 0 : Integer.parseInt(v);
    }

    private static Response userJson(User user) {
        if (user == null) {
            return error(406, 1, "用户不存在");
        }
        JsonObject json = new JsonObject();
        json.addProperty("uid", user.uid);
        json.addProperty("email", user.email);
        json.addProperty("nickname", user.nickname);
        json.addProperty("avatar", user.avatar);
        json.addProperty("sign", user.sign);
        json.addProperty("vip", user.vip);
        return Response.json(json);
    }

    static Response ok() {
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("msg", "success");
        return Response.json(json);
    }

    /** The error body the app reads from an HTTP 406. */
    static Response error(int status, int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return Response.json(status, json);
    }

    /** Strictly increasing times, so paging cursors never tie. */
    private String now() {
        long t = clock.updateAndGet(last -> Math.max(System.currentTimeMillis(), last + 1));
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ROOT).format(new Date(t));
    }
}
