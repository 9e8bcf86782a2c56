/*
 * Stand-in for MVPArms (com.jess.arms), which no registry serves: the application that hands out
 * the AppComponent.
 */
package com.jess.arms.base;

import com.jess.arms.di.component.AppComponent;

public interface App {
    AppComponent getAppComponent();
}
