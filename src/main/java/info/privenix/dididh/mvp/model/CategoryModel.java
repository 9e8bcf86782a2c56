/*
 * Provides category data for a list screen. Categories and recommendations come directly from the
 * CatalogApi service. getEpisodes scrapes an episode list page with JsoupClient and turns each
 * entry into a ContributionItem holding a link, a title and a cover image.
 */
package info.privenix.dididh.mvp.model;

import com.jess.arms.integration.IRepositoryManager;
import com.jess.arms.mvp.BaseModel;

import info.privenix.dididh.mvp.model.entity.AnimeCategory;
import info.privenix.dididh.mvp.model.entity.AnimeEntity;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.site.ApiUrls;
import info.privenix.dididh.mvp.model.api.service.CatalogApi;
import info.privenix.dididh.util.JsoupClient;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CategoryModel extends BaseModel implements info.privenix.dididh.mvp.contract.ListContract.Model {

    public CategoryModel(IRepositoryManager repositoryManager) {
        super(repositoryManager);
    }

    @Override
    public Observable<List<AnimeCategory>> getCategories() {
        return mRepositoryManager.obtainRetrofitService(CatalogApi.class).getCategories();
    }

    @Override
    public Observable<List<ContributionItem>> getEpisodes(String url) {
        // A url that does not contain this host string is treated as a path and prefixed with
        // dilidiliHost.
        if (!url.contains("m.dilidili.one")) {
            url = ApiUrls.dilidiliHost + url;
        }
        return JsoupClient.getDocument(url).flatMap(document -> {
            List<ContributionItem> episodes = new ArrayList<>();
            Elements lis = document.selectFirst("ul#episode_list").select("li");
            for (Element li : lis) {
                ContributionItem item = new ContributionItem();
                Elements ps = li.selectFirst("a").select("p");
                // Elements.attr takes the href of the first anchor in the li that has one. The
                // title is the first p inside the first anchor.
                item.setLink(ApiUrls.dilidiliHost + li.select("a").attr("href"));
                item.setTitle(ps.get(0).text());
                // The cover URL is cut out of the inline style: the "background-image: url("
                // prefix and the ")" and ";" that close it are removed and the older host name is
                // rewritten to the current one.
                String img = li.select("div.episodeImg").attr("style");
                item.setImg(img.replace("background-image: url(", "").replace(")", "").replace(";", "")
                        .replace("dilidili.wang", "dilidili.one"));
                episodes.add(item);
            }
            return Observable.just(episodes);
        });
    }

    @Override
    public Observable<List<AnimeEntity>> getRecommendations() {
        // Recommendations are the list returned by CatalogApi.getYears.
        return mRepositoryManager.obtainRetrofitService(CatalogApi.class).getYears();
    }
}
