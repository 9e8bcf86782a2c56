/*
 * Stand-in for MVPArms' IView: what a presenter may ask of its view.
 */
package com.jess.arms.mvp;

import android.content.Intent;

public interface IView {
    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showMessage(String message) {
    }

    /**
     * Starts nothing here; MVPArms starts the activity.
     */
    default void launchActivity(Intent intent) {
    }

    default void killMyself() {
    }
}
