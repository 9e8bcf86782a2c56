/*
 * Loads one page of an anime listing and reports whether another page exists. getPage picks a
 * parser by URL prefix and puts a 5-second timeout around it, with no retry. Each parser first
 * turns pageIndex into that site's page URL, then fetches it with JsoupClient. It maps each list
 * entry to a ContributionItem and sets hasMore from the site's pagination markup.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.PageResult;
import info.privenix.dididh.util.JsoupClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class AnimeMoreModel extends BaseModel implements info.privenix.dididh.mvp.contract.AnimeMoreContract.AnimeMoreModel {

    public AnimeMoreModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<PageResult<ContributionItem>> getPage(String url, int pageIndex) {
        Observable<PageResult<ContributionItem>> observable;
        if (url.startsWith(ApiUrls.imomoeHost)) {
            observable = parseGalleryPage(url, pageIndex); // imomoe
        } else if (url.startsWith(ApiUrls.x4jdmHost)) {
            observable = parseIndexPage(url, pageIndex);  // tbmov
        } else if (url.startsWith(ApiUrls.nicotvHost)) {
            observable = parseListPage(url, pageIndex); // nicotv
        } else {
            // Unknown hosts use the imomoe gallery layout, and their item links are also prefixed
            // with the imomoe host.
            observable = parseGalleryPage(url, pageIndex);  // default
        }
        return observable.timeout(5, TimeUnit.SECONDS);
    }

    private Observable<PageResult<ContributionItem>> parseIndexPage(String url, int pageIndex) {
        // Page 1, and any index below it, uses the url unchanged. For example, ".../list/" with
        // page 3 becomes ".../list/index-3.html".
        if (pageIndex > 1) {
            url += "index-" + pageIndex + ".html";
        }
        return JsoupClient.getDocument(url).flatMap(document -> {
            PageResult<ContributionItem> animePageResult = new PageResult<>();

            List<ContributionItem> results = new ArrayList<>();
            Elements lis = document.selectFirst("ul.list_tab_img").select("li");
            for (Element li : lis) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("a");
                item.setLink(ApiUrls.x4jdmHost + a.attr("href"));
                item.setTitle(a.attr("title"));
                item.setUpdate(a.selectFirst("label.title").text());
                String img = a.selectFirst("img").attr("data-original");
                img = img.startsWith("http") ? img : ApiUrls.x4jdmHost + img;
                item.setImg(img);
                results.add(item);
            }
            animePageResult.setResults(results);
            // The next page exists only while div.ui-pages still holds an a.next link.
            Element nexts = document.selectFirst("div.ui-pages").selectFirst("a.next");
            animePageResult.setHasMore(nexts != null);

            return Observable.just(animePageResult);
        });
    }

    private Observable<PageResult<ContributionItem>> parseGalleryPage(String url, int pageIndex) {
        if (pageIndex > 1) {
            // Every ".html" is replaced, so "a/b.html" with page 2 becomes "a/b_2.html".
            url = url.replace(".html", "_" + pageIndex + ".html");
        }
        // Kept for the last-page test: there are no more pages when the "last" link, made absolute,
        // equals exactly the URL requested.
        final String originUrl = url;
        return JsoupClient.getDocument(url).flatMap(document -> {
            PageResult<ContributionItem> animePageResult = new PageResult<>();

            List<ContributionItem> results = new ArrayList<>();
            Elements lis = document.selectFirst("ul.am-gallery").select("li");
            for (Element li : lis) {
                ContributionItem item = new ContributionItem();
                // The link and the text come from the first anchor inside the li's first div. The
                // update label is the first div nested in that anchor.
                Element a = li.selectFirst("div").selectFirst("a");
                item.setLink(ApiUrls.imomoeHost + a.attr("href"));
                item.setTitle(a.selectFirst("h3").text());
                item.setUpdate(a.selectFirst("div").text());
                String img = a.selectFirst("img").attr("data-original");
                img = img.startsWith("http") ? img : ApiUrls.imomoeHost + img;
                item.setImg(img);
                results.add(item);
            }
            animePageResult.setResults(results);
            Element nexts = document.selectFirst("li.am-pagination-last").selectFirst("a");
            animePageResult.setHasMore(!nexts.absUrl("href").equals(originUrl));

            return Observable.just(animePageResult);
        });
    }

    private Observable<PageResult<ContributionItem>> parseListPage(String url, int pageIndex) {
        if (pageIndex > 1) {
            // ".html" is stripped and the page suffix is added again. For example,
            // "x/order-addtime.html" with page 2 becomes "x/order-addtime-p-2.html", while
            // "x/list.html" becomes "x/list-2.html".
            url = url.replace(".html", "");
            if (url.endsWith("order-addtime")) {
                url += "-p-" + pageIndex + ".html";
            } else {
                url += "-" + pageIndex + ".html";
            }
        }
        return JsoupClient.getDocument(url).flatMap(document -> {
            PageResult<ContributionItem> animePageResult = new PageResult<>();

            List<ContributionItem> results = new ArrayList<>();
            Elements lis = document.selectFirst("ul.list-unstyled").select("li");
            for (Element li : lis) {
                ContributionItem item = new ContributionItem();
                Element a = li.selectFirst("a");
                Element img = a.selectFirst("img");
                item.setLink(ApiUrls.nicotvHost + a.attr("href"));
                // The title is read from the image's alt text, since the anchor has no title
                // attribute here.
                item.setTitle(img.attr("alt"));
                item.setWatch(a.selectFirst("span.continu").text().trim());
                String imgUrl = img.attr("data-original");
                imgUrl = imgUrl.startsWith("http") ? imgUrl : ApiUrls.nicotvHost + imgUrl;
                item.setImg(imgUrl);
                results.add(item);
            }
            animePageResult.setResults(results);
            animePageResult.setHasMore(true); // the page count is not read, so always assume another page

            return Observable.just(animePageResult);
        });
    }
}
