/*
 * Each row's place comes from its adapter position, not from the entity. The ranking name comes
 * from the type fixed at construction.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.RankingEntity;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.settings.ThemeConfig;

import java.util.List;

/**
 * One ranking: place, title and the ranking's name; the first three places are in the theme
 * colour.
 */
public class RankingAdapter extends BaseQuickAdapter<RankingEntity, BaseViewHolder> {
    private final String type;

    public RankingAdapter(@Nullable List<RankingEntity> data, String type) {
        super(R.layout.item_ranking, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, RankingEntity item) {
        // Header rows shift adapter positions, so they are subtracted. With one header, the first
        // ranking sits at adapter position 1 and gets place 1 - 1 + 1 = 1.
        int place = helper.getAdapterPosition() - getHeaderLayoutCount() + 1;
        helper.setText(R.id.tv_rank, String.valueOf(place));
        // Places above 3 fall back to the hint colour; both values are colour resources resolved
        // through ColorUtils.
        helper.setTextColor(R.id.tv_rank, ColorUtils.getColor(place <= 3 ? ThemeConfig.getThemeColor() : R.color.text_hint));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_type, typeName());
    }

    private String typeName() {
        // type must not be null, because a switch on a null String throws NullPointerException. An
        // unknown type gives an empty label.
        switch (type) {
            case "PLAY":
                return "播放榜";
            case "COLLECTION":
                return "收藏榜";
            case "GUOMAN":
                return "国漫榜";
            case "JUCHANG":
                return "剧场榜";
            case "FANZUJIHUA":
                return "番组榜";
            default:
                return "";
        }
    }
}
