/*
 * Turns an anime page URL into an AnimeDetail with cover, title, area, years, tags, intro and
 * episode list. getDetail picks one scraper by the URL's host, or falls back to the CatalogApi
 * service when no host matches. Each scraper fetches the page through JsoupClient, reads fixed CSS
 * selectors and list positions inside flatMap, and emits a single AnimeDetail. Timeout and retry
 * are attached after the parsing step, so they cover both the download and the parsing.
 * getComments is separate and fetches comments from AccountApi.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.api.service.CatalogApi;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.model.entity.Episode;
import info.privenix.dididh.mvp.model.entity.AnimeDetail;
import info.privenix.dididh.mvp.contract.AnimeDetailContract;
import info.privenix.dididh.util.JsoupClient;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.retry.RetryWithDelay;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AnimeDetailModel extends BaseModel implements AnimeDetailContract.Model {

    public AnimeDetailModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<AnimeDetail> getDetail(String url) {
        // When StringUtils reports the url empty, it is replaced by a fixed string, so the host
        // checks below always run on a real String.
        if (StringUtils.isEmpty(url)) {
            url = "http://???";
        }
        // The first matching check wins. imomoe is matched anywhere in the URL, while the other
        // sites must match as a prefix.
        if (url.contains("imomoe")) {
            return parseImomoeDetail(url);
        }
        if (url.startsWith(ApiUrls.dmzjcHost)) {
            return parseShowDetail(url);
        }
        if (url.startsWith(ApiUrls.x4jdmHost)) {
            return parseTbmovDetail(url);
        }
        if (url.startsWith(ApiUrls.detailTopHost)) {
            return parseDetailTop(url);
        }
        if (url.startsWith(ApiUrls.nicotvHost)) {
            return parseContainerDetail(url);
        }
        if (url.startsWith(ApiUrls.rijuHost)) {
            return parseAlbumDetail(url);
        }
        // If no scraper host matches, the detail comes from the CatalogApi service instead. It
        // gets a 7-second timeout, and a timeout error goes to RetryWithDelay(1, 1), which decides
        // whether to subscribe again.
        return mRepositoryManager.obtainRetrofitService(CatalogApi.class).
                getDetail(url).timeout(7, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<AnimeDetail> parseContainerDetail(String url) {
        // jsoup's selectFirst returns null when nothing matches, and Elements.get throws on a
        // missing index. Either failure is thrown inside this lambda, and RxJava delivers it as an
        // error that then reaches the timeout and retry below.
        return JsoupClient.getDocument(url).flatMap(document -> {
            AnimeDetail animeDetail = new AnimeDetail();

            // the first container that holds a row carries the anime info
            Elements _containers = document.select("div.container");
            Element row = null;
            Element _container = null;
            // row and _container are only paired when the break runs, so _container is the div
            // that the row came from.
            for (Element e : _containers) {
                row = e.selectFirst("div.row");
                if (row != null) {
                    _container = e;
                    break;
                }
            }

            String cover = row.selectFirst("img.media-object").attr("data-original");
            // A relative data-original path is made absolute with the site host. A value that
            // already starts with http is kept as it is.
            cover = cover.startsWith("http") ? cover : ApiUrls.nicotvHost + cover;
            animeDetail.setCover(cover);
            animeDetail.setTitle(row.selectFirst("a.ff-text").text());
            Elements infos = row.select("dd.ff-text-right");
            // Positions are counted from the end, so extra leading dd rows do not shift them. For
            // example, with 7 dd elements the area is at index 4, the years at 5 and the intro at
            // 6.
            animeDetail.setArea(infos.get(infos.size() - 3).text());
            animeDetail.setYears(infos.get(infos.size() - 2).text());
            animeDetail.setIntro(infos.get(infos.size() - 1).text());

            List<Episode> episodes = new ArrayList<>();
            // Episodes come from the first list whose first link points to a video/play page. The
            // break after its loop stops later lists, such as other sources, from being appended.
            Elements _rows = _container.select("ul.list-unstyled");
            for (Element _row : _rows) {
                Elements es = _row.select("li");
                if (StringUtils.isEmpty(es) || !es.get(0).selectFirst("a").attr("href").contains("video/play")) { // skip empty lists and lists that are not episodes
                    continue;
                }
                for (Element _e : es) {
                    Element _a = _e.selectFirst("a");
                    Episode episode = new Episode();
                    // The href is treated as site-relative and is joined directly to the host.
                    episode.setLink(ApiUrls.nicotvHost + _a.attr("href"));
                    episode.setName(_a.text());
                    episodes.add(episode);
                }
                break;
            }
            animeDetail.setEpisode(episodes);
            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<AnimeDetail> parseDetailTop(String url) {
        return JsoupClient.getDocument(url).flatMap(document -> {
            // parse html
            AnimeDetail animeDetail = new AnimeDetail();
            Element detailTopCon = document.selectFirst("div.detail_top_con");
            Element row = detailTopCon.selectFirst("div.row");

            String cover = row.selectFirst("img").attr("data-original");
            cover = cover.startsWith("http") ? cover : ApiUrls.detailTopHost + cover;
            animeDetail.setCover(cover);
            animeDetail.setTitle(row.selectFirst("h1").text());
            // The txt_list entries are read by fixed position: index 2 is tags, 5 is years and 6
            // is area. The intro is the second p inside li.li_intro.
            Elements infos = row.selectFirst("ul.txt_list").select("li");
            animeDetail.setArea(infos.get(6).text());
            animeDetail.setYears(infos.get(5).text());
            animeDetail.setTags(infos.get(2).text());
            animeDetail.setIntro(row.selectFirst("li.li_intro").select("p").get(1).text());

            Element play_box = document.selectFirst("div.play_box");
            Element ul = play_box.selectFirst("ul");
            // Every anchor in the first ul of div.play_box becomes an episode, whether or not it
            // sits in an li.
            Elements lis = ul.select("a");
            List<Episode> episodes = new ArrayList<>(lis.size());
            for (Element li : lis) {
                Episode episode = new Episode();
                episode.setLink(ApiUrls.detailTopHost + li.attr("href"));
                episode.setName(li.text());
                episodes.add(episode);
            }
            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<AnimeDetail> parseTbmovDetail(String url) {
        // The HTML parsers use a 5-second timeout. This one, the imomoe one and the show one use
        // RetryWithDelay(2, 1); the others use RetryWithDelay(1, 1).
        return JsoupClient.getDocument(url).flatMap(document -> {
            // parse html
            AnimeDetail animeDetail = new AnimeDetail();
            // The detail block is the second div.main on the page, at index 1.
            Element detailTopCon = document.select("div.main").get(1);

            String cover = detailTopCon.selectFirst("img").attr("data-original");
            cover = cover.startsWith("http") ? cover : ApiUrls.x4jdmHost + cover;
            animeDetail.setCover(cover);
            Element vodNL = detailTopCon.selectFirst("div.vod-n-l");
            Elements ps = vodNL.getElementsByTag("p");

            animeDetail.setTitle(vodNL.getElementsByTag("h1").text());
            String area = ps.get(3).text();
            // Spaces and newlines are both removed from the area text. This joins words that were
            // separated by spaces.
            animeDetail.setArea(area.replace(" ", "").replace("\n", ""));

            animeDetail.setYears(ps.get(4).text());
            animeDetail.setTags(ps.get(1).text());

            // When a div.tbmov-notice exists, its text goes first, followed by ". " and then the
            // vod_content text.
            Element notice = document.selectFirst("div.tbmov-notice");
            if (notice == null) {
                animeDetail.setIntro(document.selectFirst("div.vod_content").text());
            } else {
                animeDetail.setIntro(notice.text() + ". " + document.selectFirst("div.vod_content").text());
            }

            Elements playBoxes = document.select("div.play-box");
            List<Episode> episodes = new ArrayList<>();
            // Only the first play-box is read, so episodes from other play sources are ignored.
            Elements lis = playBoxes.get(0).selectFirst("ul.plau-ul-list").getElementsByTag("li");
            for (Element li : lis) {
                Episode episode = new Episode();
                // An li whose text is exactly "..." is a gap marker rather than an episode. The
                // Episode created just above is dropped in that case.
                if ("...".equals(li.text())) {
                    continue;
                }
                episode.setLink(ApiUrls.x4jdmHost + li.selectFirst("a").attr("href"));
                episode.setName(li.selectFirst("a").text());
                episodes.add(episode);
            }
            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1));
    }

    @Override
    public Observable<List<CommentItem>> getComments(String url, String id) {
        // Comments come straight from the AccountApi service, with a 3-second timeout and
        // RetryWithDelay(2, 1).
        return mRepositoryManager.obtainRetrofitService(AccountApi.class)
                .getComments(url, id).timeout(3, TimeUnit.SECONDS)
                .retryWhen(new RetryWithDelay(2, 1));
    }

    private Observable<AnimeDetail> parseImomoeDetail(String url) {
        return JsoupClient.getDocument(url).flatMap(document -> {
            // parse html
            AnimeDetail animeDetail = new AnimeDetail();
            Element detailTopCon = document.selectFirst("div.am-intro");

            // Here the cover comes from the img src attribute, not from data-original as on the
            // other sites.
            String cover = detailTopCon.selectFirst("div.am-intro-left").getElementsByTag("img").first().attr("src");
            cover = cover.startsWith("http") ? cover : ApiUrls.imomoeHost + cover;
            animeDetail.setCover(cover);
            Elements ps = detailTopCon.selectFirst("div.am-intro-right").getElementsByTag("p");

            animeDetail.setTitle(ps.get(0).text());
            String area = ps.get(4).text();
            animeDetail.setArea(area.replace(" ", "").replace("\n", ""));

            animeDetail.setYears(ps.get(3).text());
            // The tags are the texts of the second and third p elements, joined with no separator.
            animeDetail.setTags(ps.get(1).text() + ps.get(2).text());

            // The intro is the sixth p wrapped in 【】, followed by the first paragraph of the
            // article element.
            animeDetail.setIntro("【" + ps.get(5).text() + "】" + document.selectFirst("article").selectFirst("p").text());

            Elements playBoxes = document.select("div.am-tab-panel");
            List<Episode> episodes = new ArrayList<>();
            Elements lis = playBoxes.get(0).selectFirst("ul.mvlist").getElementsByTag("li");
            for (Element li : lis) {
                Episode episode = new Episode();
                if ("...".equals(li.text())) {
                    continue;
                }
                episode.setLink(ApiUrls.imomoeHost + li.selectFirst("a").attr("href"));
                episode.setName(li.selectFirst("a").text());
                episodes.add(episode);
            }
            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1));
    }

    private Observable<AnimeDetail> parseShowDetail(String url) {
        return JsoupClient.getDocument(url).flatMap(document -> {
            // parse html
            AnimeDetail animeDetail = new AnimeDetail();
            Element show = document.selectFirst("div.show");

            // The cover src is stored as found, without the host prefix that the other parsers
            // add.
            animeDetail.setCover(show.selectFirst("img").attr("src"));
            animeDetail.setTitle(show.selectFirst("h1").text());

            Elements ps = show.select("p");
            animeDetail.setArea(ps.get(1).text());
            animeDetail.setYears(ps.get(2).text());
            animeDetail.setTags(ps.get(3).text());

            Element info = document.selectFirst("div.info");
            // The intro is all the text inside div.info, including the text of any nested
            // elements.
            animeDetail.setIntro(info.text());

            Element plist = document.selectFirst("div.plist");
            // Episodes are taken from every li under div#playlists, across all of its lists.
            Element playlists = plist.selectFirst("div#playlists");
            Elements lis = playlists.select("li");
            List<Episode> episodes = new ArrayList<>(lis.size());
            for (Element li : lis) {
                Episode episode = new Episode();
                episode.setLink(ApiUrls.dmzjcHost + li.selectFirst("a").attr("href"));
                episode.setName(li.selectFirst("a").text());
                episodes.add(episode);
            }
            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(2, 1));
    }

    private Observable<AnimeDetail> parseAlbumDetail(String url) {
        return JsoupClient.getDocument(url).flatMap(document -> {
            // parse html
            AnimeDetail animeDetail = new AnimeDetail();
            Element show = document.selectFirst("div.albumDetail");

            animeDetail.setCover(show.selectFirst("div.albumDetailImg").selectFirst("img").attr("src"));
            animeDetail.setTitle(show.selectFirst("h1.title").text());

            Elements ps = show.selectFirst("ul.desc").select("li");
            animeDetail.setArea(ps.get(0).text());
            animeDetail.setYears(ps.get(2).text());
            animeDetail.setTags(ps.get(3).text());

            Elements info = document.select("p.albumDetailIntroTxt");
            // info is a list of elements. Elements.attr returns the data-content value of the
            // first element that has that attribute, or an empty string if none has it.
            animeDetail.setIntro(info.attr("data-content"));

            Elements plist = document.select("div.albumSelect");
            // All div.albumSelect blocks are searched together, so episodes from every block are
            // collected in document order.
            Elements lis = plist.select("li");
            List<Episode> episodes = new ArrayList<>(lis.size());
            for (Element li : lis) {
                Element a = li.selectFirst("a");
                Episode episode = new Episode();
                episode.setLink(ApiUrls.rijuHost + a.attr("href"));
                episode.setName(a.text());
                episodes.add(episode);
            }
            animeDetail.setEpisode(episodes);

            return Observable.just(animeDetail);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }
}
