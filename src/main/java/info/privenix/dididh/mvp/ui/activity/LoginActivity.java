/*
 * Runs one screen that switches between login and registration, and treats the nickname field's
 * visibility as the only mode flag: login mode is whenever the nickname layout is GONE.
 * switchOperate flips that visibility along with the titles and labels, and login,
 * retrievePassword and isLoginMode all read it. login checks the fields in a fixed order, shows
 * only the first error it finds, and on success hands the values to the injected presenter. The
 * presenter comes from the component built in setupActivityComponent, and both dialogs are
 * dismissed in onDestroy.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;

import info.privenix.dididh.R;
import info.privenix.dididh.di.module.LoginModule;
import info.privenix.dididh.di.component.LoginComponent;
import info.privenix.dididh.mvp.contract.UserContract;
import info.privenix.dididh.mvp.presenter.LoginPresenter;
import info.privenix.dididh.mvp.ui.view.LoadingDialog;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.StringUtils;

/**
 * 登录/注册
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements UserContract.View {

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.et_nickname)
    TextInputEditText et_nickname;
    @BindView(R.id.et_password)
    TextInputEditText et_password;
    @BindView(R.id.et_email)
    TextInputEditText et_email;
    @BindView(R.id.tl_nickname)
    TextInputLayout tl_nickname;
    @BindView(R.id.tl_email)
    TextInputLayout tl_email;
    @BindView(R.id.tl_password)
    TextInputLayout tl_password;
    @BindView(R.id.tv_switch)
    TextView tv_switch;
    @BindView(R.id.tv_hint)
    TextView tv_hint;
    @BindView(R.id.tv_login)
    TextView tv_login;

    LoadingDialog loadingDialog;
    MaterialDialog retrieveDialog;

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {
        // The module is built with this activity, so the presenter it supplies can call back
        // through the UserContract.View methods.
        LoginComponent.builder().loginModule(new LoginModule(this)).appComponent(appComponent).build().inject(this);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        setSupportActionBar(mToolBar);
        // The Up arrow and the toolbar's navigation click both just finish this screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener((View v) -> {
            finish();
        });
    }

    @OnClick(R.id.tv_login)
    void login() {
        // The nickname is required only in registration mode, so in login mode an empty nickname
        // is skipped. Each later branch turns off the errors of the fields checked before it, so
        // at most one error message shows at a time.
        if (StringUtils.isEmpty(et_nickname.getText().toString()) && !isLoginMode()) {
            tl_nickname.setError("请输入昵称");
        } else if (StringUtils.isEmpty(et_email.getText().toString())) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setError("请输入邮箱");
        } else if (StringUtils.isEmpty(et_password.getText().toString())) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setError("请输入密码");
        } else if (et_password.getText().toString().length() < 6) {
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setError("密码不能少于6个字符");
        } else {
            // All three errors are cleared before submitting, so a message left from an earlier
            // failed attempt does not stay visible.
            tl_nickname.setErrorEnabled(false);
            tl_email.setErrorEnabled(false);
            tl_password.setErrorEnabled(false);
            // Login sends only email and password, and the nickname field is ignored even if it
            // holds text.
            if (isLoginMode()) { //点击登录
                mPresenter.login(et_email.getText().toString(), et_password.getText().toString());
            } else { //点击注册
                mPresenter.register(et_nickname.getText().toString(), et_email.getText().toString(), et_password.getText().toString());
            }
        }
    }

    @OnClick(R.id.tv_switch)
    void switchOperate() {
        // Toggling tl_nickname's visibility is what changes the mode. isLoginMode reads it back,
        // so the labels and the field always stay in step.
        if (isLoginMode()) {
            tl_nickname.setVisibility(View.VISIBLE);
            getSupportActionBar().setTitle("注册");
            et_nickname.setFocusable(true);
            et_nickname.requestFocus();
            tv_switch.setText("切换登录");
            tv_login.setText("注册");
            // The hint text is blanked in registration mode, and retrievePassword also returns
            // early there, so tapping the empty hint does nothing.
            tv_hint.setText("");
        } else {
            tl_nickname.setVisibility(View.GONE);
            // Returning to login mode brings back the hint text, which is the tap target for
            // password recovery.
            tv_hint.setText("找回密码");
            getSupportActionBar().setTitle("登录");
            tv_switch.setText("切换注册");
            tv_login.setText("登录");
        }
    }

    @OnClick(R.id.tv_hint)
    void retrievePassword() {
        // Password recovery is offered only in login mode.
        if (!isLoginMode()) return;
        // The dialog is built on first use and then reused. Its input may not be empty (the false
        // argument) and is limited to 0–50 characters. The input callback is empty because the
        // text is read in the positive-button handler instead.
        if (retrieveDialog == null)
            retrieveDialog = new MaterialDialog.Builder(this)
                    .title("找回密码")
                    .input("请输入邮箱", "", false,
                            (dialog, input) -> {
                            }).inputRange(0, 50)
                    .positiveText("确认")
                    .onPositive((MaterialDialog dialog, DialogAction which) -> {
                        // The dialog is cancelled first, but its input view is still readable, so
                        // the entered email is passed to the presenter after cancel.
                        dialog.cancel();
                        mPresenter.retrievePassword(dialog.getInputEditText().getText().toString());
                    }).build();
        retrieveDialog.show();
    }

    @Override
    public void launchActivity(@NonNull Intent intent) {
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.hide();
    }

    @Override
    protected void onDestroy() {
        // Dismissing both dialogs before super.onDestroy keeps any open dialog window from
        // outliving this activity.
        DialogUtils.dismiss(loadingDialog, retrieveDialog);
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }


    private boolean isLoginMode() {
        // GONE, not INVISIBLE, marks login mode; switchOperate only ever sets VISIBLE or GONE.
        return tl_nickname.getVisibility() == View.GONE;
    }
}
