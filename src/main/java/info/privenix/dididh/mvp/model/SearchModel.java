/*
 * Runs a keyword search against one of several sources chosen by the search rule's type, and
 * delivers one page of results as an Observable of PageResult<ActorItem>. search() sends the named
 * types to private scrapers, which fetch HTML through JsoupClient and map page elements to
 * ActorItem entries; any other type goes to the SearchApi Retrofit service. Each scraper turns the
 * caller's zero-based page number into a one-based one and sets hasMore from that page's pager
 * markup. Filter words are loaded once in the constructor, and isExcluded uses them to drop titles
 * in the scrapers that call it.
 */
package info.privenix.dididh.mvp.model;

import android.net.Uri;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.model.entity.ActorItem;
import info.privenix.dididh.mvp.model.entity.PageResult;
import info.privenix.dididh.mvp.model.entity.SearchRule;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.model.api.service.SearchApi;
import info.privenix.dididh.mvp.contract.SearchContract;
import info.privenix.dididh.util.JsoupClient;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.retry.RetryWithDelay;
import info.privenix.dididh.util.settings.SearchRuleStore;

import io.reactivex.Observable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SearchModel extends BaseModel implements SearchContract.Model {

    /**
     * Loaded from SearchRuleStore only at construction, so later changes to the store apply only
     * to a newly created model.
     */
    List<String> filterWords;

    public SearchModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
        filterWords = SearchRuleStore.getFilters();
    }

    @Override
    public Observable<PageResult<ActorItem>> search(SearchRule searchRule, String keyword, int page) {
        if (searchRule.getType().equals("YINGHUA")) {
            return searchYinghua(keyword, page);
        }
        if (searchRule.getType().equals("FENGCHE")) {
            return searchFengche(keyword);
        }
        if (searchRule.getType().equals("HUAYUAN")) {
            // The HUAYUAN type goes to one of two different table layouts depending on
            // ApiUrls.useMirror.
            return ApiUrls.useMirror ? searchPhp(keyword, page) : searchDmhy(keyword, page);
        }
        if (searchRule.getType().equals("XINSHIJIE")) {
            return searchXinshijie(keyword, page);
        }
        if (searchRule.getType().equals("BIMIBIMI")) {
            return searchBimibimi(keyword, page);
        }
        if (searchRule.getType().equals("NICOTV")) {
            return searchNicotv(keyword, page);
        }

        // Types not matched above go unchanged to the remote search endpoint, and the stream fails
        // with a timeout if no item arrives within six seconds.
        return mRepositoryManager.obtainRetrofitService(SearchApi.class).search(searchRule.getType(), keyword, page).timeout(6, TimeUnit.SECONDS);
    }

    private Observable<PageResult<ActorItem>> searchBimibimi(String keyword, int page) {
        // The caller's page counts from zero; adding one gives the site's numbering, so page 0
        // requests the site's first page.
        page = page + 1;
        String target;
        // Page one uses the plain search path; later pages put the URI-encoded keyword and page
        // number in the path. For example, caller page 1 becomes /wd/<keyword>/page/2/. The
        // keyword is also sent as form data for every page.
        if (page <= 1)
            target = ApiUrls.bimibimiHost + "/vod/search";
        else
            target = ApiUrls.bimibimiHost + "/vod/search/wd/" + Uri.encode(keyword) + "/page/" + page + '/';
        Map<String, String> formData = new HashMap<>();
        formData.put("wd", keyword);
        return JsoupClient.getDocument(target, formData).flatMap(document -> {
            // Each li under the first drama-module list is one result; if that list is absent, the
            // exception raised inside flatMap reaches the stream as an error.
            Elements liList = document.selectFirst("ul.drama-module").select("li");
            PageResult<ActorItem> pageResult = new PageResult<>();
            List<ActorItem> items = new ArrayList<>();
            for (Element li : liList) {
                Element a = li.getElementsByTag("a").first();
                String title = a.attr("title");
                ActorItem item = new ActorItem();
                item.setLink(ApiUrls.bimibimiHost + a.attr("href"));
                String cover = a.getElementsByTag("img").first().attr("data-original");
                // Relative cover paths get the host prefixed; values already starting with http
                // are kept as they are.
                if (!cover.startsWith("http"))
                    cover = ApiUrls.bimibimiHost + cover;
                item.setCover(cover);
                item.setTitle(title);
                item.setStatus(li.selectFirst("div.info").selectFirst("span.fl").text());
                item.setDescription("");
                items.add(item);
            }
            pageResult.setResults(items);
            boolean hasMore = true;
            // assume more pages when the pager cannot be read
            try {
                // Reads the second pagination list: if the item after the active page carries a
                // disabled class, there is no further page.
                hasMore = !document.select("ul.pagination").get(1).selectFirst("li.active")
                        .nextElementSibling().attr("class").contains("disabled");
            } catch (Exception ignored) {
            }
            pageResult.setHasMore(hasMore);

            return Observable.just(pageResult);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<ActorItem>> searchXinshijie(String keyword, int page) {
        page = page + 1;
        // Builds /search/<keyword>.html for the first page and /search/<keyword>-N.html after
        // that, so caller page 2 gives -3.html.
        String target = ApiUrls.x4jdmHost + "/search/" + Uri.encode(keyword);
        if (page > 1)
            target = target + '-' + page + ".html";
        else
            target = target + ".html";
        return JsoupClient.getDocument(target).flatMap(document -> {
            Elements liList = document.selectFirst("ul.new_tab_img").select("li");
            PageResult<ActorItem> pageResult = new PageResult<>();
            List<ActorItem> items = new ArrayList<>();
            for (Element li : liList) {
                Element a = li.getElementsByTag("a").first();
                String title = a.attr("title");
                // Titles containing a filter word are skipped before any item is built, so a page
                // may hold fewer entries than the site lists.
                if (isExcluded(title))
                    continue;
                ActorItem item = new ActorItem();
                item.setLink(ApiUrls.x4jdmHost + a.attr("href"));
                item.setCover(a.getElementsByTag("img").first().attr("data-original"));
                item.setTitle(title);
                item.setDescription(li.selectFirst("div.list_info").text());
                items.add(item);
            }
            pageResult.setResults(items);
            Elements pageEles = document.selectFirst("div.uipages").select("li");
            // The second-to-last pager item decides hasMore: a disabled class there means the last
            // page is reached.
            pageResult.setHasMore(!pageEles.get(pageEles.size() - 2).attr("class")
                    .contains("disabled"));
            return Observable.just(pageResult);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<ActorItem>> searchYinghua(String keyword, int page) {
        page = page + 1;
        try {
            // The keyword is percent-encoded in gb18030 and then put directly into the query
            // string; if that charset is unsupported, the stack trace is printed and the unencoded
            // keyword is used.
            keyword = URLEncoder.encode(keyword, "gb18030");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return JsoupClient.getDocument(ApiUrls.yinghuaHost + "/search.asp?searchtype=-1&page=" + page + "&searchword=" + keyword).flatMap(document -> {
            Elements divList = document.select("div.am-gallery-item");
            PageResult<ActorItem> pageResult = new PageResult<>();
            List<ActorItem> items = new ArrayList<>();
            for (Element div : divList) {
                Element a = div.getElementsByTag("a").first();
                String title = a.getElementsByTag("h3").first().text();
                if (isExcluded(title))
                    continue;
                ActorItem item = new ActorItem();
                item.setLink(ApiUrls.yinghuaHost + a.attr("href"));
                item.setCover(a.getElementsByTag("img").first().attr("data-original"));
                item.setTitle(title);
                item.setDescription(a.getElementsByTag("div").first().text());
                items.add(item);
            }
            pageResult.setResults(items);
            // With no next-page item the result is final; otherwise hasMore depends on whether
            // that item holds an anchor with an href.
            Element pageEle = document.selectFirst("li.am-pagination-next");
            if (pageEle == null)
                pageResult.setHasMore(false);
            else
                pageResult.setHasMore(pageEle.selectFirst("a[href]") != null);
            return Observable.just(pageResult);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    /**
     * Ignores paging: a single request sends the keyword as form data, and the method returns one
     * page only.
     */
    private Observable<PageResult<ActorItem>> searchFengche(String keyword) {
        Map<String, String> formData = new HashMap<>();
        try {
            // Encoded with gb2312 before it goes into the form data; on an unsupported charset the
            // raw keyword is kept.
            keyword = URLEncoder.encode(keyword, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        formData.put("searchWord", keyword);
        return JsoupClient.getDocument("http://www.dm190.com/search.asp", formData).flatMap(document -> {
            PageResult<ActorItem> pageResult = new PageResult<>();
            List<ActorItem> items = new ArrayList<>();
            for (Element li : document.select("li.item")) {
                Element a = li.selectFirst("a.itemtext");
                ActorItem item = new ActorItem();
                item.setTitle(a.text());
                // Result links are joined to dmzjcHost, while the request itself uses the fixed
                // address above.
                item.setLink(ApiUrls.dmzjcHost + a.attr("href"));
                // The cover URL is cut out of the inline style by stripping the
                // background-image:url(' prefix and the ') suffix, so
                // background-image:url('a.jpg') becomes a.jpg.
                item.setCover(li.selectFirst("div.imgblock").attr("style").replace("background-image:url('", "").replace("')", ""));
                item.setStatus(li.selectFirst("div.itemimgtext").text());
                items.add(item);
            }
            // Always false, so paging never requests a second page for this type.
            pageResult.setHasMore(false);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<ActorItem>> searchNicotv(String keyword, int page) {
        page = page + 1;
        String target;
        // The first page uses the /video/search/<keyword>.html form, and later pages use
        // /vod-search-wd-<keyword>-p-N.html; caller page 1 gives -p-2.
        if (page <= 1)
            target = ApiUrls.nicotvHost + "/video/search/" + Uri.encode(keyword) + ".html";
        else
            target = ApiUrls.nicotvHost + "/vod-search-wd-" + Uri.encode(keyword) + "-p-" + page + ".html";
        return JsoupClient.getDocument(target).flatMap(document -> {
            PageResult<ActorItem> pageResult = new PageResult<>();
            List<ActorItem> items = new ArrayList<>();
            // Results are li.col-md-2 items inside any div.container; containers without such
            // items are skipped, and items from all matching containers are merged in document
            // order.
            for (Element div : document.select("div.container")) {
                Elements liList = div.select("li.col-md-2");
                if (StringUtils.isEmpty(liList))
                    continue;
                for (Element li : liList) {
                    ActorItem item = new ActorItem();
                    item.setTitle(li.select("h2").text());
                    item.setLink(ApiUrls.nicotvHost + li.select("a").attr("href"));
                    item.setDescription(li.select("h4").text());
                    item.setCover(li.select("img").attr("data-original"));
                    item.setStatus(li.selectFirst("span.continu").text().trim());
                    items.add(item);
                }
            }
            // More pages exist exactly when the document contains an anchor with id ff-next.
            pageResult.setHasMore(document.selectFirst("a#ff-next") != null);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        }).timeout(5, TimeUnit.SECONDS).retryWhen(new RetryWithDelay(1, 1));
    }

    private Observable<PageResult<ActorItem>> searchDmhy(String keyword, int page) {
        page = page + 1;
        // The page segment is added only from the site's page 2 on, and the keyword always goes in
        // the keyword query parameter.
        String target = ApiUrls.dmhyHost + "/topics/list";
        if (page > 1)
            target = target + "/page/" + page;
        return JsoupClient.getDocument(target + "?keyword=" + Uri.encode(keyword)).flatMap(document -> {
            PageResult<ActorItem> pageResult = new PageResult<>();
            List<ActorItem> items = new ArrayList<>();
            // A page without a tbody yields an empty result with hasMore false.
            Element table = document.selectFirst("tbody");
            if (table == null) {
                pageResult.setHasMore(false);
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
            for (Element tr : table.select("tr")) {
                ActorItem item = new ActorItem();
                ActorItem.MagneticInfo info = new ActorItem.MagneticInfo();
                // Cells are read by position: 0 time, 2 title anchors, 3 link, 4 size, 5 seeds, 6
                // downloads, 7 completions, 8 publisher.
                Elements tds = tr.select("td");
                info.setTime(tds.get(0).ownText());
                Elements as = tds.get(2).select("a");
                // The title is the text of the last anchor in the third cell, since that cell can
                // hold more than one anchor.
                item.setTitle(as.get(as.size() - 1).text());
                // The link is the href of the first anchor in the fourth cell.
                item.setLink(tds.get(3).selectFirst("a").attr("href"));
                info.setSize(tds.get(4).text());
                info.setSeedCount(tds.get(5).text());
                info.setDownloadCount(tds.get(6).text());
                info.setCompleteCount(tds.get(7).text());
                info.setPublisher(tds.get(8).text());
                item.setMagneticInfo(info);
                items.add(item);
            }
            // The next-page check reads the third nav_title block counted from the end, and sets
            // hasNext if any anchor's own text there contains the next-page label.
            Elements navTitles = document.select("div.nav_title");
            boolean hasNext = false;
            for (Element a : navTitles.get(navTitles.size() - 3).select("a")) {
                if (a.ownText().contains("下一頁")) {
                    hasNext = true;
                    break;
                }
            }
            pageResult.setHasMore(hasNext);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        });
    }

    private Observable<PageResult<ActorItem>> searchPhp(String keyword, int page) {
        page = page + 1;
        // The keyword is encoded into the query. The page parameter is added only for page 2 and
        // after.
        String target = ApiUrls.phpHost + "/search.php?keyword=" + Uri.encode(keyword);
        if (page > 1)
            target = target + "&page=" + page;
        return JsoupClient.getDocument(target).flatMap(document -> {
            PageResult<ActorItem> pageResult = new PageResult<>();
            List<ActorItem> items = new ArrayList<>();
            // The results table is looked up only inside div.main, and the pager below is read
            // from the same block.
            Element div = document.selectFirst("div.main");
            Element table = div.selectFirst("tbody");
            if (table == null) {
                pageResult.setHasMore(false);
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
            Elements trs = table.select("tr");
            // a single row with a single cell means no results
            if (trs == null || (trs.size() == 1 && trs.get(0).select("td").size() == 1)) {
                pageResult.setHasMore(false);
                pageResult.setResults(items);
                return Observable.just(pageResult);
            }
            for (Element tr : trs) {
                ActorItem item = new ActorItem();
                ActorItem.MagneticInfo info = new ActorItem.MagneticInfo();
                Elements tds = tr.select("td");
                // In this layout cell 7 holds the time, and in cell 1 the first anchor gives the
                // link and the second gives the title; cells 2 to 6 hold the counts and publisher.
                info.setTime(tds.get(7).ownText());
                Elements as = tds.get(1).select("a");
                item.setTitle(as.get(1).text());
                item.setLink(as.get(0).attr("href"));
                info.setSize(tds.get(2).text());
                info.setSeedCount(tds.get(3).text());
                info.setDownloadCount(tds.get(4).text());
                info.setCompleteCount(tds.get(5).text());
                info.setPublisher(tds.get(6).text());
                item.setMagneticInfo(info);
                items.add(item);
            }
            // Without a pages block, hasNext stays false and the result is final.
            Element pageDiv = div.selectFirst("div.pages");
            boolean hasNext = false;
            if (pageDiv != null) {
                Elements as = pageDiv.select("a");
                for (Element a : as) {
                    if (a.ownText().contains("下一页")) {
                        hasNext = true;
                        break;
                    }
                }
            }
            pageResult.setHasMore(hasNext);
            pageResult.setResults(items);
            return Observable.just(pageResult);
        });
    }

    /**
     * Returns true when the title contains any filter word as a case-sensitive substring, so
     * filter "ab" drops "xabx"; an empty filter list excludes nothing.
     */
    private boolean isExcluded(String title) {
        if (StringUtils.isEmpty(filterWords))
            return false;
        for (String word : filterWords) {
            if (title.contains(word))
                return true;
        }
        return false;
    }
}
