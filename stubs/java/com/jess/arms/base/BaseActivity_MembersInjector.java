/*
 * Stand-in for the members injector Dagger generates for MVPArms' BaseActivity: lets a component
 * outside this package set the protected mPresenter field.
 */
package com.jess.arms.base;

import com.jess.arms.mvp.IPresenter;

/**
 * Only the static setter is here, unlike a Dagger-generated injector, which also has a
 * Provider-based create and injectMembers.
 */
public final class BaseActivity_MembersInjector {

    private BaseActivity_MembersInjector() {
    }

    public static <P extends IPresenter> void injectMPresenter(BaseActivity<P> instance, P mPresenter) {
        instance.mPresenter = mPresenter;
    }
}
