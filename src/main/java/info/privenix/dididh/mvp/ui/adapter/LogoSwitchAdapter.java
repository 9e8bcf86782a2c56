/*
 * The list is fixed at two drawables. convert marks the row whose index equals selectedPosition,
 * and setSelectedPosition moves the mark by rebinding every row.
 */
package info.privenix.dididh.mvp.ui.adapter;

import android.widget.RadioButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import info.privenix.dididh.R;
import info.privenix.dididh.util.settings.LogoConfig;

import java.util.Arrays;

/**
 * The launcher icon picker: position 0 is the icon of the ati.sp1 entry, 1 that of ati.sp2; the
 * stored choice is marked.
 */
public class LogoSwitchAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    /**
     * Starts at the stored choice, so the picker opens with it already marked.
     */
    private int selectedPosition = LogoConfig.getLogo();

    public LogoSwitchAdapter() {
        super(R.layout.item_logo_switch, Arrays.asList(R.drawable.ic_launcher, R.drawable.ic_launcher_alt));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // indexOf finds the row from its drawable id. This works only because the two ids differ.
        int position = getData().indexOf(item);
        helper.setImageResource(R.id.iv_logo, item);
        helper.setText(R.id.tv_name, position == 0 ? "默认图标" : "备选图标");
        ((RadioButton) helper.getView(R.id.rb_select)).setChecked(position == selectedPosition);
    }
}
