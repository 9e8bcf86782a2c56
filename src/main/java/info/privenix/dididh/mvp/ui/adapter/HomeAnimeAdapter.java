/*
 * The constructor maps each item type to a layout, and convert branches on the row's view type to
 * cast the item and fill that layout. Types 0 and 1 share loadCover, and type 2 has no cover. Type
 * 3 registers its tv_right as a child click, which the owner handles.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.ContributionItem;
import info.privenix.dididh.mvp.model.entity.HomeSectionEntity;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ImageLoaderConfig;

import java.util.List;

/**
 * The home grid: anime (type 0), user contributions (1) and episodes (2) one column wide, and the
 * section title rows (3) across the grid, whose tv_right is their "more" button.
 */
public class HomeAnimeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public HomeAnimeAdapter(List<MultiItemEntity> data) {
        super(data);
        // Items must report one of these four types, and the casts in convert depend on it.
        addItemType(0, R.layout.item_anime);
        addItemType(1, R.layout.item_contribution);
        addItemType(2, R.layout.item_chapter);
        addItemType(3, R.layout.item_section);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            // Type 0 shows update text and type 1 shows views. Types 0 to 2 must be
            // ContributionItem, or the cast throws ClassCastException.
            case 0:
                ContributionItem anime = (ContributionItem) item;
                helper.setText(R.id.tv_title, anime.getTitle());
                helper.setText(R.id.tv_update, anime.getUpdate());
                loadCover(helper, anime.getImg());
                break;
            case 1:
                ContributionItem contribution = (ContributionItem) item;
                helper.setText(R.id.tv_title, contribution.getTitle());
                helper.setText(R.id.tv_watch, contribution.getWatch());
                loadCover(helper, contribution.getImg());
                break;
            // Episodes show only title and update text, so item_chapter needs no iv_cover.
            case 2:
                ContributionItem chapter = (ContributionItem) item;
                helper.setText(R.id.tv_title, chapter.getTitle());
                helper.setText(R.id.tv_update, chapter.getUpdate());
                break;
            case 3:
                HomeSectionEntity section = (HomeSectionEntity) item;
                helper.setText(R.id.tv_title, section.getTitle());
                // Type 0 loads the sections again; the others lead to a fuller list.
                helper.setText(R.id.tv_right, section.getType() == 0 ? "刷新" : "更多");
                // Registered on each bind, so the owner's child click listener hears taps on
                // tv_right even in recycled rows.
                helper.addOnClickListener(R.id.tv_right);
                break;
        }
    }

    /**
     * Shared by types 0 and 1, whose layouts must hold iv_cover. The same placeholder shows while
     * loading and after a failure.
     */
    private void loadCover(BaseViewHolder helper, String url) {
        ImageView cover = helper.getView(R.id.iv_cover);
        ApiClient.getInstance().loadImage(cover.getContext(), ImageLoaderConfig.builder()
                .imageView(cover)
                .url(url)
                .placeholder(R.drawable.cover_placeholder)
                .error(R.drawable.cover_placeholder)
                .build());
    }
}
