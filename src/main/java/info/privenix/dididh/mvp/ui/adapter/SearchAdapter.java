/*
 * convert takes one of two paths for an ActorItem. A magnet hit hides the cover and fills status
 * and description from its MagneticInfo. Any other hit shows cover, status and description, each
 * only when present. Every view's visibility is set on both paths because holders are recycled
 * between the two kinds.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.ActorItem;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.StringUtils;

import java.util.List;

/**
 * Search hits and actor works: cover, title, status and description; a magnet hit shows its size
 * and torrent counts instead of a cover.
 */
public class SearchAdapter extends BaseQuickAdapter<ActorItem, BaseViewHolder> {

    public SearchAdapter(@Nullable List<ActorItem> data) {
        super(R.layout.item_search, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActorItem item) {
        helper.setText(R.id.tv_title, item.getTitle());
        ActorItem.MagneticInfo info = item.getMagneticInfo();
        if (info != null) {
            helper.setGone(R.id.iv_cover, false);
            helper.setGone(R.id.tv_status, true);
            helper.setText(R.id.tv_status, info.getSize());
            helper.setGone(R.id.tv_desc, true);
            // The format string search_magnet_info takes, in order, the seed, download and
            // complete counts, then the publisher and the time.
            helper.setText(R.id.tv_desc, helper.itemView.getContext().getString(R.string.search_magnet_info,
                    info.getSeedCount(), info.getDownloadCount(), info.getCompleteCount(),
                    info.getPublisher(), info.getTime()));
            // Returning here skips the cover load, which the hidden cover does not need.
            return;
        }
        ImageView cover = helper.getView(R.id.iv_cover);
        // Visibility is set even when there is no cover, so a recycled row does not keep the
        // previous hit's cover view shown.
        cover.setVisibility(StringUtils.isEmpty(item.getCover()) ? View.GONE : View.VISIBLE);
        if (StringUtils.isNotEmpty(item.getCover())) {
            ApiClient.getInstance().loadImage(helper.itemView.getContext(), ImageLoaderConfig.builder()
                    .imageView(cover)
                    .url(item.getCover())
                    .placeholder(R.drawable.search_cover_placeholder)
                    .error(R.drawable.search_cover_placeholder)
                    .build());
        }
        // setGone shows status and description only when they are non-empty.
        helper.setGone(R.id.tv_status, StringUtils.isNotEmpty(item.getStatus()));
        helper.setText(R.id.tv_status, item.getStatus());
        helper.setGone(R.id.tv_desc, StringUtils.isNotEmpty(item.getDescription()));
        helper.setText(R.id.tv_desc, item.getDescription());
    }
}
