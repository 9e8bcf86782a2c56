/*
 * Stand-in for the members injector Dagger generates for MVPArms' BaseFragment: lets a component
 * outside this package set the protected mPresenter field.
 */
package com.jess.arms.base;

import com.jess.arms.mvp.IPresenter;

/**
 * Only the static setter is here, unlike a Dagger-generated injector, which also has a
 * Provider-based create and injectMembers.
 */
public final class BaseFragment_MembersInjector {

    private BaseFragment_MembersInjector() {
    }

    public static <P extends IPresenter> void injectMPresenter(BaseFragment<P> instance, P mPresenter) {
        instance.mPresenter = mPresenter;
    }
}
