/*
 * Builds one row per WeekUpdate item from the item_week_update layout and puts the item's title
 * into that row's tv_title view.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.WeekUpdate;

import java.util.List;

/**
 * One day of the schedule: the anime that update that day.
 */
public class WeekUpdateAdapter extends BaseQuickAdapter<WeekUpdate, BaseViewHolder> {

    public WeekUpdateAdapter(@Nullable List<WeekUpdate> data) {
        super(R.layout.item_week_update, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WeekUpdate item) {
        // A row shows only the title; no other field of WeekUpdate reaches the screen.
        helper.setText(R.id.tv_title, item.getTitle());
    }
}
