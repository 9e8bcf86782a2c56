package info.privenix.dididh.mvp.ui.lazy;

import android.os.Bundle;

import com.jess.arms.base.BaseFragment;
import com.jess.arms.mvp.IPresenter;

/**
 * 延时加载的 BaseFragment
 */
public abstract class LazyLoadFragment<P extends IPresenter> extends BaseFragment<P> {
    /**
     * view是否已经创建
     */
    protected boolean isViewCreated;

    /**
     * 该Fragment是否和用户见过面
     */
    protected boolean isVisibleToUser;

    /**
     * 数据是否已经加载过
     */
    protected boolean isDataLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // view 已经创建
        isViewCreated = true;
        // The view now exists. This loads only if the page is already visible.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 用户已经见面
        this.isVisibleToUser = isVisibleToUser;
        lazyLoad();
    }

    /**
     * A pager page's view can be destroyed and made again; the new view must load again, and no
     * load may run while the page has no view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        isDataLoaded = false;
    }

    public boolean lazyLoad() {
        return lazyLoad(false);
    }

    /**
     * 如果数据没有加载并且view和用户已经见面了那么加载工作就可以开始了
     *
     * @param force 是否强制加载
     * @return 是否成功触发
     */
    public boolean lazyLoad(boolean force) {
        // Both conditions must hold and either callback can arrive first, so each one calls this
        // and whichever completes the pair starts the load. Force reloads even when data was
        // already loaded.
        if (isVisibleToUser && isViewCreated && (!isDataLoaded || force)) {
            fetchData();
            // The flag is set only after fetchData returns, so later calls without force do
            // nothing.
            isDataLoaded = true;
            return true;
        }
        return false;
    }

    public abstract void fetchData();
}
