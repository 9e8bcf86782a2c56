/*
 * Holds the login activity's view and returns it unchanged. It types LoginModel as
 * UserContract.Model and builds a loading dialog on the view's activity whenever asked.
 */
package info.privenix.dididh.di.module;

import info.privenix.dididh.mvp.contract.UserContract;
import info.privenix.dididh.mvp.model.LoginModel;
import info.privenix.dididh.mvp.ui.view.LoadingDialog;

/**
 * Provides the login screen's view, model and loading dialog.
 */
public class LoginModule {
    private final UserContract.View view;

    public LoginModule(UserContract.View view) {
        this.view = view;
    }

    public UserContract.View provideView() {
        return view;
    }

    public UserContract.Model provideModel(LoginModel model) {
        return model;
    }

    /**
     * Not cached: every call creates a new dialog, and view.getActivity() must already return the
     * activity.
     */
    public LoadingDialog provideLoadingDialog() {
        return new LoadingDialog(view.getActivity());
    }
}
