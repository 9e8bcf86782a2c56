/*
 * Holds the web player's view and returns it unchanged, and types PlayModel as the contract's
 * Model. Nothing is cached.
 */
package info.privenix.dididh.di.module;

import info.privenix.dididh.mvp.contract.PlayContract;
import info.privenix.dididh.mvp.model.PlayModel;

/**
 * Provides the web player's view and model.
 */
public class PlayModule {
    private final PlayContract.View view;

    public PlayModule(PlayContract.View view) {
        this.view = view;
    }

    public PlayContract.View provideView() {
        return view;
    }

    /**
     * An identity pass: it only widens PlayModel to PlayContract.Model.
     */
    public PlayContract.Model provideModel(PlayModel model) {
        return model;
    }
}
