/*
 * convert fills a plate's header, then rebuilds its anime row by inflating one
 * item_recommend_anime view per ContributionItem. Each view gets its cover loaded and a tap
 * handler that opens the anime through AppUtils.openLink.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.RecommendItem;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.StringUtils;

import java.util.List;

/**
 * The recommendation plates: each plate's title and description over a row of its anime; tapping
 * an anime opens it.
 */
public class RecommendPlateAdapter extends BaseQuickAdapter<RecommendItem, BaseViewHolder> {

    public RecommendPlateAdapter(@Nullable List<RecommendItem> data) {
        super(R.layout.item_recommend_plate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendItem item) {
        helper.setText(R.id.tv_title, item.getTitle());
        // setGone shows the description only when it is non-empty.
        helper.setGone(R.id.tv_desc, StringUtils.isNotEmpty(item.getDescription()));
        helper.setText(R.id.tv_desc, item.getDescription());
        LinearLayout animeRow = helper.getView(R.id.ll_items);
        // Holders are recycled, so the row is emptied first; otherwise views from the previous
        // plate would stay in it.
        animeRow.removeAllViews();
        // A plate without items keeps an empty row.
        if (item.getItems() == null) {
            return;
        }
        Context context = helper.itemView.getContext();
        for (ContributionItem anime : item.getItems()) {
            // Inflated against animeRow without attaching, so the row's layout params apply. It is
            // added at the end of the loop body.
            View animeView = LayoutInflater.from(context).inflate(R.layout.item_recommend_anime, animeRow, false);
            ((TextView) animeView.findViewById(R.id.tv_title)).setText(anime.getTitle());
            ImageView cover = animeView.findViewById(R.id.iv_cover);
            ApiClient.getInstance().loadImage(context, ImageLoaderConfig.builder()
                    .imageView(cover)
                    .url(anime.getImg())
                    .placeholder(R.drawable.cover_placeholder)
                    .error(R.drawable.cover_placeholder)
                    .build());
            animeView.setOnClickListener(v -> {
                // The tap does nothing when the row's context is not an Activity, since openLink
                // needs one.
                if (context instanceof Activity) {
                    AppUtils.openLink((Activity) context, anime.getTitle(), anime.getLink());
                }
            });
            animeRow.addView(animeView);
        }
    }
}
