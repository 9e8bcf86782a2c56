/*
 * Builds PlayDetail objects for the play screen. getPlayDetail picks a loader by the detail URL,
 * and each loader fetches that page with JsoupClient. It then reads the title where it can, the
 * episode list of the first play line and, when the page has several lines, the link of the same
 * episode on every other line. A URL that no check matches, or one that is null or empty, goes to
 * the Retrofit PlayService instead. Every scraping loader is wrapped in a five-second timeout and
 * a RetryWithDelay, and comments are read and posted through AccountApi.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.contract.PlayContract2;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.model.entity.Episode;
import info.privenix.dididh.mvp.model.entity.PlayDetail;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.api.service.PlayService;
import info.privenix.dididh.util.JsoupClient;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.retry.RetryWithDelay;
import info.privenix.dididh.util.settings.UserManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class PlayDetailModel extends BaseModel implements PlayContract2.Model {

    public PlayDetailModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<PlayDetail> getPlayDetail(String detail) {
        // The checks run in this order and the first match wins. The substring check comes first,
        // so a URL containing that marker goes to loadImomoeDetail whatever host it starts with.
        if (StringUtils.isNotEmpty(detail)) {
            if (detail.contains("imomoe")) {
                return loadImomoeDetail(detail);

            } else if (detail.startsWith(ApiUrls.dmzjcHost)) {
                return loadTxupDetail(detail);

            } else if (detail.startsWith(ApiUrls.x4jdmHost)) {
                return loadPlayBoxDetail(detail);

            } else if (detail.startsWith(ApiUrls.detailTopHost)) {
                return loadLeoPlayDetail(detail);

            } else if (detail.startsWith(ApiUrls.nicotvHost)) {
                return loadNicotvDetail(detail);
            } else if (detail.startsWith(ApiUrls.rijuHost)) {
                return loadAlbumDetail(detail);
            }
        }
        // This path is reached for a null or empty detail and for any URL that no check above
        // matched; unlike the scraping loaders, it has no timeout.
        return mRepositoryManager.obtainRetrofitService(PlayService.class).getDetail(detail)
            .retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PlayDetail> loadNicotvDetail(String url) {
        return JsoupClient.getDocument(url)
            .flatMap(doc -> {
                PlayDetail dpd = new PlayDetail();
                dpd.setPlayLink(url);

                // title
                for (Element container : doc.select("div.container")) {
                    // Every div.container is visited and each one holding an a.ff-text overwrites
                    // the title, so the last such link on the page wins.
                    Element h2 = container.selectFirst("a.ff-text");
                    if (h2 != null) {
                        dpd.setTitle(h2.text());
                    }
                }

                // 剧集
                Element albums = doc.selectFirst("div.tab-content");
                // Each ul.list-unstyled inside the tab content is one play line; the first of them
                // supplies the episode list.
                Elements ownTab = albums.select("ul.list-unstyled");
                List<Episode> episode = new ArrayList<>();
                // 线路列表
                List<String> lines = new ArrayList<>();

                // 遍历集合 默认播放第一条线路 @nicotv
                Elements ownAlbums = ownTab.get(0).select("li.col-md-2");
                int size = ownAlbums.size();
                // clickPosition counts li items including skipped "..." ones, so it stays a raw
                // index that can be reused on the other lines' lists. Example: if the li at index
                // 2 links to url, clickPosition is 2 and each other line adds its li at index 2.
                int clickPosition = 0;
                for (int i = 0; i < size; i++) {
                    Episode e = new Episode();
                    Element element = ownAlbums.get(i);
                    String text = element.text();
                    // Items whose text is exactly "..." are treated as list fillers and produce no
                    // Episode.
                    if (!"...".equals(text)) {
                        String link = ApiUrls.nicotvHost
                                + element.selectFirst("a").attr("href");
                        // The link is the host plus the relative href, so it equals url only when
                        // the caller passed the full URL on that host. That episode is marked
                        // selected and url becomes the first entry of lines.
                        boolean equals = link.equals(url);
                        if (equals) {
                            lines.add(url);
                            clickPosition = i;
                        }
                        e.setName(element.selectFirst("a").text());
                        e.setLink(link);
                        e.setSelect(equals);
                        episode.add(e);
                    }
                }

                // 如果有多条线路
                if (ownTab.size() > 1) {
                    //剔除线路1
                    ownTab.remove(0);

                    for (Element element : ownTab) {
                        Elements eps = element.select("li.col-md-2");

                        // A line with fewer than clickPosition + 1 items adds nothing, so lines
                        // can hold fewer entries than the page has lines. If no episode matched
                        // url, clickPosition stays 0 and each other line contributes its first
                        // episode.
                        if (eps.size() != 0 && eps.size() > clickPosition) {
                            lines.add(ApiUrls.nicotvHost
                                    + eps.get(clickPosition).selectFirst("a").attr("href"));
                        }
                    }
                }
                // The page description is not read; the title doubles as the description.
                dpd.setDesc(dpd.getTitle());
                dpd.setLines(lines);
                dpd.setEpisode(episode);
                // Observable.just emits the single built detail. An exception thrown while parsing
                // becomes an error, which reaches the timeout and retry below, and each retry
                // re-runs the fetch under a fresh timeout.
                return Observable.just(dpd);
            }).timeout(5, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Handles pages with a single line. lines receives only url, and only when one episode's link
     * equals it, so otherwise it stays empty.
     */
    private Observable<PlayDetail> loadAlbumDetail(String url) {
        return JsoupClient.getDocument(url).flatMap(doc -> {
            PlayDetail dpd = new PlayDetail();
            dpd.setTitle(doc.selectFirst("h1.title").text());
            dpd.setPlayLink(url);
            List<Episode> episode = new ArrayList<>();
            List<String> lines = new ArrayList<>();

            Element albums = doc.selectFirst("div.albumSelect");
            Elements ownAlbums = albums.select("li.swiper-slide");
            int size = ownAlbums.size();
            for (int i = 0; i < size; i++) {
                Episode e = new Episode();
                Element element = ownAlbums.get(i);
                String text = element.text();
                if (!"...".equals(text)) {
                    String link = ApiUrls.rijuHost + element.selectFirst("a").attr("href");
                    boolean equals = link.equals(url);
                    if (equals) {
                        lines.add(url);
                    }
                    e.setName(element.selectFirst("a").text());
                    e.setLink(link);
                    e.setSelect(equals);
                    episode.add(e);
                }
            }
            // Unlike the other loaders, this one reads the description from p.des.
            dpd.setDesc(doc.selectFirst("p.des").text());
            dpd.setLines(lines);
            dpd.setEpisode(episode);
            return Observable.just(dpd);
        }).timeout(5, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Follows the same flow as loadNicotvDetail. Each div.leo-over-hd inside div#leo-play-mores is
     * one line whose first ul holds the episodes: the first line gives the episode list and each
     * other line adds its link at clickPosition.
     */
    private Observable<PlayDetail> loadLeoPlayDetail(String detail) {
        return JsoupClient.getDocument(detail)
            .flatMap(doc -> {
                PlayDetail dpd = new PlayDetail();
                dpd.setPlayLink(detail);

                // 名称
                Element h1 = doc.selectFirst("h1.leo-fs-l");
                dpd.setTitle(h1.text());

                // 剧集
                Element moreAlbum = doc.selectFirst("div#leo-play-mores");
                Elements albums = moreAlbum.select("div.leo-over-hd");
                List<Episode> episode = new ArrayList<>();
                // 线路列表
                List<String> lines = new ArrayList<>();

                // 遍历集合 默认播放第一条线路
                Element firstList = albums.get(0).selectFirst("ul");
                Elements ownAlbums = firstList.select("li");
                int size = ownAlbums.size();
                int clickPosition = 0;
                for (int i = 0; i < size; i++) {
                    Episode e = new Episode();
                    Element element = ownAlbums.get(i);
                    String text = element.text();
                    if (!"...".equals(text)) {
                        String link = ApiUrls.detailTopHost
                                + element.selectFirst("a").attr("href");
                        boolean equals = link.equals(detail);
                        if (equals) {
                            lines.add(detail);
                            clickPosition = i;
                        }
                        e.setName(element.selectFirst("a").text());
                        e.setLink(link);
                        e.setSelect(equals);
                        episode.add(e);
                    }
                }

                // 如果有多条线路
                if (albums.size() > 1) {
                    //剔除线路1
                    albums.remove(0);

                    for (Element element : albums) {
                        Elements eps = element.selectFirst("ul").select("li");

                        // An empty list needs no separate test here: size() > clickPosition
                        // already fails for zero items, because clickPosition is never negative.
                        if (eps.size() > clickPosition) {
                            lines.add(ApiUrls.detailTopHost
                                    + eps.get(clickPosition).selectFirst("a").attr("href"));
                        }
                    }
                }
                dpd.setDesc(dpd.getTitle());
                dpd.setLines(lines);
                dpd.setEpisode(episode);
                return Observable.just(dpd);
            }).timeout(5, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Links are built on ApiUrls.imomoeHost, the host the detail page builds its episode links on,
     * so the requested episode matches one of them.
     */
    private Observable<PlayDetail> loadImomoeDetail(String detail) {
        return JsoupClient.getDocument(detail)
            .flatMap(doc -> {
                PlayDetail dpd = new PlayDetail();
                dpd.setPlayLink(detail);

                // 名称
                Element h1 = doc.selectFirst("div.title")
                        .selectFirst("h1");
                dpd.setTitle(h1.text());

                // 剧集
                Elements albums = doc.select("div.am-tab-panel");
                List<Episode> episode = new ArrayList<>();
                // 线路列表
                List<String> lines = new ArrayList<>();

                // 遍历集合 默认播放第一条线路 @imomoe
                Element firstList = albums.get(0).selectFirst("ul.mvlist");
                Elements ownAlbums = firstList.select("li");
                int size = ownAlbums.size();
                int clickPosition = 0;
                for (int i = 0; i < size; i++) {
                    Episode e = new Episode();
                    Element element = ownAlbums.get(i);
                    String text = element.text();
                    if (!"...".equals(text)) {
                        String link = ApiUrls.imomoeHost
                                + element.selectFirst("a").attr("href");
                        boolean equals = link.equals(detail);
                        if (equals) {
                            lines.add(detail);
                            clickPosition = i;
                        }
                        e.setName(element.selectFirst("a").text());
                        e.setLink(link);
                        e.setSelect(equals);
                        episode.add(e);
                    }
                }

                // 如果有多条线路
                if (albums.size() > 1) {
                    //剔除线路1
                    albums.remove(0);

                    for (Element element : albums) {
                        Elements eps = element.selectFirst("ul.mvlist").select("li");

                        if (eps.size() > clickPosition) {
                            lines.add(ApiUrls.imomoeHost
                                    + eps.get(clickPosition).selectFirst("a").attr("href"));
                        }
                    }
                }
                dpd.setDesc(dpd.getTitle());
                dpd.setLines(lines);
                dpd.setEpisode(episode);
                return Observable.just(dpd);
            }).timeout(5, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(2, 1));
    }

    /**
     * Here lines come from the player buttons in div.playbo rather than from per-line episode
     * lists. Each button's onclick holds a changeplay call; stripping the call text leaves its
     * argument, which is appended to a fixed player address.
     */
    private Observable<PlayDetail> loadTxupDetail(String url) {

        return JsoupClient.getDocument(url).flatMap(it -> {
            PlayDetail dpd = new PlayDetail();
            List<String> lines = new ArrayList<>();
            Element playbo = it.selectFirst("div.playbo");
            Elements linkElements = playbo.select("a");
            for (Element linkAs : linkElements) {
                String script = linkAs.attr("onclick")
                        .replace("changeplay('", "")
                        .replace("');", "");
                lines.add("http://txup.075869.com/?vid=" + script);
            }

            dpd.setLines(lines);

            // The first line becomes the play link; with no buttons, the page URL itself is
            // played.
            if (StringUtils.isNotEmpty(lines)) {
                dpd.setPlayLink(lines.get(0));
            } else {
                dpd.setPlayLink(url);
            }

            Element hTitle = it.selectFirst("div.tit");
            dpd.setTitle(hTitle.text());

            Element plist = it.selectFirst("div.plist");
            Element playlists = plist.selectFirst("div#playlists");
            List<Episode> episodes = new ArrayList<>();
            for (Element episodeLi : playlists.select("li")) {
                Episode e = new Episode();
                e.setLink(ApiUrls.dmzjcHost + episodeLi.selectFirst("a")
                        .attr("href"));
                e.setName(episodeLi.selectFirst("a")
                        .text());
                // Episode links are built on ApiUrls.dmzjcHost, the host getPlayDetail matched, so
                // the page's own episode compares equal to url and is selected.
                e.setSelect(e.getLink()
                        .equals(url));
                episodes.add(e);
            }
            dpd.setEpisode(episodes);
            dpd.setDesc(dpd.getTitle());

            // Only this loader also sets link, to the page URL, which is kept apart from the play
            // link chosen above.
            dpd.setLink(url);
            return Observable.just(dpd);
        }).timeout(5, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(2, 1));

    }


    /**
     * Each div.play-box is one line whose ul.plau-ul-list holds the episodes; apart from those
     * selectors, the flow matches loadLeoPlayDetail.
     */
    private Observable<PlayDetail> loadPlayBoxDetail(String url) {
        return JsoupClient.getDocument(url)
            .flatMap(it -> {
                PlayDetail dpd = new PlayDetail();
                dpd.setPlayLink(url);

                Elements playBoxes = it.select("div.play-box");

                List<Episode> episode = new ArrayList<>();
                // 线路列表
                List<String> lines = new ArrayList<>();

                // 遍历集合 默认播放第一条线路
                Elements ownAlbums = playBoxes.get(0)
                        .selectFirst("ul.plau-ul-list")
                        .select("li");
                int clickPosition = 0;
                for (int i = 0; i < ownAlbums.size(); i++) {
                    Element element = ownAlbums.get(i);
                    if (!"...".equals(element.text())) {
                        String link = ApiUrls.x4jdmHost + element.selectFirst("a")
                                .attr("href");
                        boolean equals = link.equals(url);
                        if (equals) {
                            lines.add(url);
                            clickPosition = i;
                        }
                        Episode e = new Episode();
                        e.setName(element.selectFirst("a")
                                .text());
                        e.setLink(link);
                        e.setSelect(equals);
                        episode.add(e);
                    }
                }

                // 如果有多条线路
                if (playBoxes.size() > 1) {
                    //剔除线路1
                    playBoxes.remove(0);
                    for (Element element : playBoxes) {
                        Elements eps = element.selectFirst("ul.plau-ul-list")
                                .select("li");
                        if (eps.size() > clickPosition) {
                            lines.add(ApiUrls.x4jdmHost + eps.get(clickPosition)
                                    .selectFirst("a")
                                    .attr("href"));
                        }
                    }
                }

                // No title or description is set here; besides the play link, only lines and
                // episodes are filled.
                dpd.setLines(lines);
                dpd.setEpisode(episode);
                return Observable.just(dpd);
            })
            .timeout(5, TimeUnit.SECONDS)
            .retryWhen(new RetryWithDelay(2, 1));
    }

    @Override
    public Observable<List<CommentItem>> getComments(String refId, String bbsId) {
        // Both ids are passed unchanged to AccountApi, with no timeout or retry, unlike the detail
        // loaders.
        return mRepositoryManager.obtainRetrofitService(AccountApi.class).getComments(refId, bbsId);
    }

    @Override
    public Observable<ActionResult> postComment(String refId, String content, Long replyId, Integer replyUid, String title) {
        // The comment is posted as the stored user's uid. Nothing is sent without a stored user:
        // loadUser then fails with a LoginException.
        return UserManager.loadUser().flatMap(user ->
            mRepositoryManager.obtainRetrofitService(AccountApi.class)
                    .addComment(user.getUid(), refId, content, replyId, replyUid, false, title));
    }
}
