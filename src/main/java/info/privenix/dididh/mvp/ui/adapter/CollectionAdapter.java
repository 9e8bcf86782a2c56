/*
 * convert fills each row from a CollectItem and picks which time to show from the type given by
 * setType. The owner receives taps on the row body and the delete button through the adapter's
 * child click listener.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.CollectItem;
import info.privenix.dididh.mvp.ui.activity.CollectionActivity;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.ImageLoaderConfig;

import java.util.List;

/**
 * Rows of the collection or the play history: cover, title and the time the list is ordered by
 * (history by its create time, the collection by its update time). The row body and its delete
 * button report child clicks.
 */
public class CollectionAdapter extends BaseQuickAdapter<CollectItem, BaseViewHolder> {
    /**
     * Compared with CollectionActivity.HISTORY_TYPE. While it is unset or holds any other value,
     * rows show the update time.
     */
    private String type;

    public CollectionAdapter(@Nullable List<CollectItem> data) {
        super(R.layout.item_collection, data);
    }

    /**
     * Does not refresh rows already on screen, so call it before the data is shown.
     */
    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectItem item) {
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_time, CollectionActivity.HISTORY_TYPE.equals(type) ? item.getCreateTime() : item.getUpdateTime());
        ImageView cover = helper.getView(R.id.iv_cover);
        // No placeholder is set here, unlike the anime grids.
        ApiClient.getInstance().loadImage(helper.itemView.getContext(), ImageLoaderConfig.builder()
                .imageView(cover)
                .url(item.getCover())
                .build());
        // Registered again on every bind, so recycled rows keep reporting both taps.
        helper.addOnClickListener(R.id.content, R.id.btn_del);
    }
}
