/*
 * Shows one list of weekly update entries, taken either from the arguments set by newInstance or
 * from setData, and opens an entry's link on tap. No dependency injection is used. The adapter is
 * built in initView from whatever list is held at that moment, and fetchData fills it from the
 * arguments when nothing newer was supplied.
 */
package info.privenix.dididh.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.entity.WeekUpdate;
import info.privenix.dididh.mvp.ui.adapter.WeekUpdateAdapter;
import info.privenix.dididh.mvp.ui.lazy.LazyLoadFragment;
import info.privenix.dididh.util.AppUtils;

import java.io.Serializable;
import java.util.List;

public class WeekUpdateFragment extends LazyLoadFragment {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    WeekUpdateAdapter adapter;
    /**
     * Stays null until setData or fetchData fills it; initView builds the adapter from its value
     * at that moment.
     */
    List<WeekUpdate> weekUpdates = null;

    public static WeekUpdateFragment newInstance(List<WeekUpdate> data) {
        WeekUpdateFragment fragment = new WeekUpdateFragment();

        Bundle args = new Bundle();
        // 动画数据
        args.putSerializable("data", (Serializable) data);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        adapter = new WeekUpdateAdapter(weekUpdates);

        return inflater.inflate(R.layout.fragment_weekupdate, null);
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        LinearLayoutManager layoutLinear = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutLinear);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener((adapter1, view, i) -> {
            WeekUpdate update = (WeekUpdate) adapter1.getItem(i);
            AppUtils.openLink(getActivity(), update.getTitle(), update.getLink());
        });
    }

    /**
     * If called before initView, it only stores the list, which initView passes to the new adapter
     * and fetchData then keeps; if called later, it replaces the adapter's data at once.
     */
    public void setData(@Nullable Object data) {
        this.weekUpdates = (List<WeekUpdate>) data;
        if (adapter == null) {
            return;
        }
        adapter.setNewData(this.weekUpdates);
    }

    @Override
    public void fetchData() {
        // The list from the arguments is used unless setData supplied a newer one.
        if (this.weekUpdates == null) {
            this.weekUpdates = (List<WeekUpdate>) getArguments().getSerializable("data");
        }
        adapter.setNewData(weekUpdates);
    }

    /**
     * Empty, because this fragment takes no injected members and creates its own adapter.
     */
    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }
}
