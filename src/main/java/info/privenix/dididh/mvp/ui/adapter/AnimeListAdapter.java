/*
 * Each row inflates item_anime, and convert fills it from a ContributionItem. The cover loads
 * through ApiClient's image loader, with the same placeholder shown while loading and after a
 * failure.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.StringUtils;

import java.util.List;

/**
 * A grid of anime: cover, title and the latest episode (or the views, for sites that give those).
 */
public class AnimeListAdapter extends BaseQuickAdapter<ContributionItem, BaseViewHolder> {

    public AnimeListAdapter(@Nullable List<ContributionItem> data) {
        super(R.layout.item_anime, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContributionItem item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // The update text wins when it is non-empty; otherwise watch is shown. For example, an
        // item with no update and a watch of 1200 shows 1200.
        helper.setText(R.id.tv_update, StringUtils.isNotEmpty(item.getUpdate()) ? item.getUpdate() : item.getWatch());
        ImageView cover = helper.getView(R.id.iv_cover);
        ApiClient.getInstance().loadImage(cover.getContext(), ImageLoaderConfig.builder()
                .imageView(cover)
                .url(item.getImg())
                .placeholder(R.drawable.cover_placeholder)
                .error(R.drawable.cover_placeholder)
                .build());
    }
}
