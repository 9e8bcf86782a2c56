/*
 * Two item types map to two layouts, and convert casts each item by its view type. A contribution
 * card gets title, views and cover; a module title gets its "more" label and a child click on
 * tv_right. A card's left and right padding depend on isLeft, so a card's column comes from the
 * item, not from the grid.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.ContributionModuleTitle;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.DensityUtils;
import info.privenix.dididh.util.ImageLoaderConfig;

import java.util.List;

/**
 * The user contribution grid: each module's title row (type 1, tv_right opens its full list) and
 * its contributions (type 0) two to a row; a card's outer side gets the wider margin.
 */
public class UserContributionAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public UserContributionAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_contribution);
        addItemType(1, R.layout.item_section);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                ContributionItem contribution = (ContributionItem) item;
                helper.setText(R.id.tv_title, contribution.getTitle());
                helper.setText(R.id.tv_watch, contribution.getWatch());
                // For example, a left card gets 10dp on the left and 5dp on the right, and a right
                // card gets 5dp and 10dp. The gap between the two cards is then 5 + 5 = 10dp,
                // matching the outer edges.
                int outer = DensityUtils.dpToPx(10);
                int inner = DensityUtils.dpToPx(5);
                View card = helper.itemView;
                // Both sides are set on every bind because a recycled card may carry the other
                // column's padding. Top and bottom keep their current values.
                card.setPadding(contribution.isLeft() ? outer : inner, card.getPaddingTop(),
                        contribution.isLeft() ? inner : outer, card.getPaddingBottom());
                ImageView cover = helper.getView(R.id.iv_cover);
                ApiClient.getInstance().loadImage(cover.getContext(), ImageLoaderConfig.builder()
                        .imageView(cover)
                        .url(contribution.getImg())
                        .placeholder(R.drawable.cover_placeholder)
                        .error(R.drawable.cover_placeholder)
                        .build());
                break;
            case 1:
                // Type 1 items must be ContributionModuleTitle and type 0 items ContributionItem,
                // or the cast throws.
                ContributionModuleTitle moduleTitle = (ContributionModuleTitle) item;
                helper.setText(R.id.tv_title, moduleTitle.getTitle());
                helper.setText(R.id.tv_right, "更多");
                helper.addOnClickListener(R.id.tv_right);
                break;
        }
    }
}
