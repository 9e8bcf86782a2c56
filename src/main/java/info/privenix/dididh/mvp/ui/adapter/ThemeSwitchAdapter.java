/*
 * Each row paints a swatch and tints the name from the theme's colour resource. The mark follows
 * selectedPosition, compared with the row index that indexOf finds, and setSelectedPosition
 * rebinds all rows to move it.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.Theme;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.settings.ThemeConfig;

import java.util.List;

/**
 * The theme picker: a swatch of each theme's toolbar colour and its name; the stored theme is
 * marked.
 */
public class ThemeSwitchAdapter extends BaseQuickAdapter<Theme, BaseViewHolder> {
    /**
     * Starts at the stored theme, so the picker opens with it already marked.
     */
    private int selectedPosition = ThemeConfig.getTheme();

    public ThemeSwitchAdapter(List<Theme> data) {
        super(R.layout.item_theme_switch, data);
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Theme item) {
        helper.setBackgroundColor(R.id.view_color, ColorUtils.getColor(item.getColorRes()));
        // getColor gives the text shown as the theme's name.
        helper.setText(R.id.tv_name, item.getColor());
        helper.setTextColor(R.id.tv_name, ColorUtils.getColor(item.getColorRes()));
        ((RadioButton) helper.getView(R.id.rb_select)).setChecked(getData().indexOf(item) == selectedPosition);
    }
}
