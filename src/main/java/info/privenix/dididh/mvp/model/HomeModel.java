/*
 * Builds the home screen data from whichever source DataSourceConfig currently selects: banners
 * plus several lists of contribution items, each with its "more" link. Some sources come from
 * Retrofit services; the others are scraped from an HTML page fetched through JsoupClient and
 * walked with CSS selectors. getHomeData picks the source and prepends any ads from the stored
 * AppConfig to the banners. It then applies a six-second timeout and hands errors to
 * RetryWithDelay. The scrapers match page blocks by position, so the order of blocks on the page
 * decides which list each block fills.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.contract.HomeContract;
import info.privenix.dididh.mvp.model.api.service.NicoTvApi;
import info.privenix.dididh.mvp.model.api.service.ScheduleApi;
import info.privenix.dididh.mvp.model.entity.AppConfig;
import info.privenix.dididh.mvp.model.entity.BannerEntity;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.HomeData;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.util.JsoupClient;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.retry.RetryWithDelay;
import info.privenix.dididh.util.settings.AppConfigStore;
import info.privenix.dididh.util.settings.DataSourceConfig;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Holds no state of its own; each call reads the data source and the stored config afresh.
 */
public class HomeModel extends BaseModel implements HomeContract.Model {

    public HomeModel(IRepositoryManager mRepositoryManager) {
        super(mRepositoryManager);
    }

    /**
     * The source is chosen when this method is called, not on subscription, so a retry
     * resubscribes to the same source and never switches to another.
     */
    @Override
    public Observable<HomeData> getHomeData() {
        Observable<HomeData> observable;
        // 按当前数据源获取首页数据
        switch (DataSourceConfig.getDataSource()) {
            // Sources 0 and 3 share the ScheduleApi home endpoint, 1 scrapes the dmzjMobileHost
            // page, 4 uses NicoTvApi, and 2 or any unlisted value scrapes the x4jdmHost page.
            case 0:
            case 3:
                observable = mRepositoryManager.obtainRetrofitService(ScheduleApi.class).getHome();
                break;
            case 1:
                observable = parseMobileIndex();
                break;
            case 2:
                observable = parseFocusBanner();
                break;
            case 4:
                observable = mRepositoryManager.obtainRetrofitService(NicoTvApi.class).getHome();
                break;
            default:
                observable = parseFocusBanner();
                break;
        }
        // Ads go in at index 0, ahead of the source's own banners and in their own order; for
        // example, two ads and three scraped banners give five banners with the ads first. The
        // timeout wraps this map, and it sits before retryWhen, so a timeout error reaches the
        // retry handler like any other failure.
        return observable.map(data -> {
            AppConfig appConfig = AppConfigStore.getAppConfig();
            // AppConfig is read when the data arrives rather than when the request starts; a null
            // config or an empty ad list leaves the banners untouched.
            if (appConfig != null && StringUtils.isNotEmpty(appConfig.getAds())) {
                data.getBanners().addAll(0, appConfig.getAds());
            }
            return data;
        })
                .timeout(6, TimeUnit.SECONDS) // 请求超时6秒
                .retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Scrapes the mobile index page: one banner carousel followed by five galleries, each paired
     * with a title-bar nav that holds its "more" link.
     */
    private Observable<HomeData> parseMobileIndex() {
        // flatMap here only wraps the single HomeData built below. An exception thrown while
        // walking the page, such as a null from a missing element or fewer than five galleries,
        // becomes an onError that getHomeData's retry logic receives.
        return JsoupClient.getDocument(ApiUrls.dmzjMobileHost).flatMap(document -> {
            // Every later lookup is scoped to this container, not to the whole document.
            Element index = document.selectFirst("div#mobile-index");
            HomeData result = new HomeData();
            List<BannerEntity> banners = new ArrayList<>();
            // Banner image and link are taken exactly as written in the page, without the host
            // prefix that gallery links get. The title is the text of the anchor's first div.
            for (Element li : index.selectFirst("ul.am-slides").select("li")) {
                Element a = li.selectFirst("a");
                BannerEntity banner = new BannerEntity();
                banner.setImg(a.selectFirst("img").attr("src"));
                banner.setLink(a.attr("href"));
                banner.setTitle(a.selectFirst("div").text());
                banners.add(banner);
            }

            result.setBanners(banners);

            // Galleries and navs are paired by index. Gallery n supplies the items and nav n's
            // first anchor supplies the more-link, in the fixed order recentlyUpdate, jpAnimes,
            // cnAnimes, usaAnimes, movieAnimes.
            Elements rankings = index.select("ul.am-gallery");
            Elements moreLinks = index.select("nav.am-titlebar-nav");

            List<ContributionItem> recentlyUpdate = new ArrayList<>();
            // Each li holds its anchor inside a div. The image comes from data-original rather
            // than src, the title from h3, and the update text from the anchor's inner div.
            for (Element li : rankings.get(0).select("li")) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("div").selectFirst("a");
                item.setImg(a.selectFirst("img").attr("data-original"));
                // The href is appended directly to dmzjMobileHost, so it must be a path starting
                // with "/" to form a valid absolute link.
                item.setLink(ApiUrls.dmzjMobileHost + a.attr("href"));
                item.setTitle(a.selectFirst("h3").text());
                item.setUpdate(a.selectFirst("div").text());
                recentlyUpdate.add(item);
            }
            result.setRecentlyUpdate(recentlyUpdate);
            // The first anchor of the matching nav, made absolute the same way.
            result.setRecentlyUpdateMoreLink(ApiUrls.dmzjMobileHost + moreLinks.get(0).selectFirst("a").attr("href"));

            List<ContributionItem> jpAnimes = new ArrayList<>();
            // Same extraction as the first gallery, applied to index 1 for jpAnimes; indexes 2, 3
            // and 4 below repeat it for cnAnimes, usaAnimes and movieAnimes.
            for (Element li : rankings.get(1).select("li")) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("div").selectFirst("a");
                item.setImg(a.selectFirst("img").attr("data-original"));
                item.setLink(ApiUrls.dmzjMobileHost + a.attr("href"));
                item.setTitle(a.selectFirst("h3").text());
                item.setUpdate(a.selectFirst("div").text());
                jpAnimes.add(item);
            }
            result.setJpAnimes(jpAnimes);
            result.setJpAnimesMoreLink(ApiUrls.dmzjMobileHost + moreLinks.get(1).selectFirst("a").attr("href"));

            List<ContributionItem> cnAnimes = new ArrayList<>();
            for (Element li : rankings.get(2).select("li")) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("div").selectFirst("a");
                item.setImg(a.selectFirst("img").attr("data-original"));
                item.setLink(ApiUrls.dmzjMobileHost + a.attr("href"));
                item.setTitle(a.selectFirst("h3").text());
                item.setUpdate(a.selectFirst("div").text());
                cnAnimes.add(item);
            }
            result.setCnAnimes(cnAnimes);
            result.setCnAnimesMoreLink(ApiUrls.dmzjMobileHost + moreLinks.get(2).selectFirst("a").attr("href"));

            List<ContributionItem> usaAnimes = new ArrayList<>();
            for (Element li : rankings.get(3).select("li")) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("div").selectFirst("a");
                item.setImg(a.selectFirst("img").attr("data-original"));
                item.setLink(ApiUrls.dmzjMobileHost + a.attr("href"));
                item.setTitle(a.selectFirst("h3").text());
                item.setUpdate(a.selectFirst("div").text());
                usaAnimes.add(item);
            }
            result.setUsaAnimes(usaAnimes);
            result.setUsaAnimesMoreLink(ApiUrls.dmzjMobileHost + moreLinks.get(3).selectFirst("a").attr("href"));

            List<ContributionItem> movieAnimes = new ArrayList<>();
            for (Element li : rankings.get(4).select("li")) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("div").selectFirst("a");
                item.setImg(a.selectFirst("img").attr("data-original"));
                item.setLink(ApiUrls.dmzjMobileHost + a.attr("href"));
                item.setTitle(a.selectFirst("h3").text());
                item.setUpdate(a.selectFirst("div").text());
                movieAnimes.add(item);
            }
            result.setMovieAnimes(movieAnimes);
            result.setMovieAnimesMoreLink(ApiUrls.dmzjMobileHost + moreLinks.get(4).selectFirst("a").attr("href"));

            return Observable.just(result);
        });
    }

    /**
     * Scrapes the x4jdmHost page, which has no recently-updated block. Only the banners and four
     * sections are filled here; recentlyUpdate and its more-link are never set.
     */
    private Observable<HomeData> parseFocusBanner() {
        return JsoupClient.getDocument(ApiUrls.x4jdmHost).flatMap(document -> {
            // Only the banner carousel is looked up inside this section; the sections below are
            // searched across the whole document.
            Element banner = document.selectFirst("section.focusBanner");
            HomeData result = new HomeData();
            List<BannerEntity> banners = new ArrayList<>();
            // The image comes from data-src, and links are prefixed with the host. The title has
            // every square bracket removed, so "[New] Show" becomes "New Show".
            for (Element li : banner.selectFirst("ul.focusList").select("li")) {
                Element a = li.selectFirst("a");
                BannerEntity bannerEntity = new BannerEntity();
                bannerEntity.setImg(a.selectFirst("img").attr("data-src"));
                bannerEntity.setLink(ApiUrls.x4jdmHost + a.attr("href"));
                bannerEntity.setTitle(a.selectFirst("em").text().replace("[", "").replace("]", ""));
                banners.add(bannerEntity);
            }

            result.setBanners(banners);

            // div.main n pairs with div.modo_title n for jpAnimes, cnAnimes, usaAnimes and
            // movieAnimes in that order; fewer than four of either makes get throw, which surfaces
            // as onError.
            Elements rankings = document.select("div.main");
            Elements moreLinks = document.select("div.modo_title");

            List<ContributionItem> jpAnimes = new ArrayList<>();
            // Only li elements under each block's first div.all_tab are read. The title comes from
            // the anchor's title attribute and the update text from its label.title.
            for (Element li : rankings.get(0).selectFirst("div.all_tab").select("li")) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("a");
                item.setImg(a.selectFirst("img").attr("data-original"));
                item.setLink(ApiUrls.x4jdmHost + a.attr("href"));
                item.setTitle(a.attr("title"));
                item.setUpdate(a.selectFirst("label.title").text());
                jpAnimes.add(item);
            }
            result.setJpAnimes(jpAnimes);
            result.setJpAnimesMoreLink(ApiUrls.x4jdmHost + moreLinks.get(0).selectFirst("a").attr("href"));

            List<ContributionItem> cnAnimes = new ArrayList<>();
            for (Element li : rankings.get(1).selectFirst("div.all_tab").select("li")) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("a");
                item.setImg(a.selectFirst("img").attr("data-original"));
                item.setLink(ApiUrls.x4jdmHost + a.attr("href"));
                item.setTitle(a.attr("title"));
                item.setUpdate(a.selectFirst("label.title").text());
                cnAnimes.add(item);
            }
            result.setCnAnimes(cnAnimes);
            result.setCnAnimesMoreLink(ApiUrls.x4jdmHost + moreLinks.get(1).selectFirst("a").attr("href"));

            List<ContributionItem> usaAnimes = new ArrayList<>();
            for (Element li : rankings.get(2).selectFirst("div.all_tab").select("li")) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("a");
                item.setImg(a.selectFirst("img").attr("data-original"));
                item.setLink(ApiUrls.x4jdmHost + a.attr("href"));
                item.setTitle(a.attr("title"));
                item.setUpdate(a.selectFirst("label.title").text());
                usaAnimes.add(item);
            }
            result.setUsaAnimes(usaAnimes);
            result.setUsaAnimesMoreLink(ApiUrls.x4jdmHost + moreLinks.get(2).selectFirst("a").attr("href"));

            List<ContributionItem> movieAnimes = new ArrayList<>();
            for (Element li : rankings.get(3).selectFirst("div.all_tab").select("li")) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("a");
                item.setImg(a.selectFirst("img").attr("data-original"));
                item.setLink(ApiUrls.x4jdmHost + a.attr("href"));
                item.setTitle(a.attr("title"));
                item.setUpdate(a.selectFirst("label.title").text());
                movieAnimes.add(item);
            }
            result.setMovieAnimes(movieAnimes);
            result.setMovieAnimesMoreLink(ApiUrls.x4jdmHost + moreLinks.get(3).selectFirst("a").attr("href"));

            // A single emission that completes straight away, the same as a plain map would give.
            return Observable.just(result);
        });
    }
}
