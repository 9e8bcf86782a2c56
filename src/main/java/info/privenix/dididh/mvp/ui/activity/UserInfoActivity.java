/*
 * Shows the signed-in user's profile and lets them edit it. initData loads the stored user through
 * UserManager, fills the views and keeps the user in userInfo. The name and sign editors, the
 * avatar upload and its server update all read that shared field, so they depend on the load
 * having finished. Each edit calls AccountApi on an io thread and comes back to the main thread
 * for toasts and view updates. Where an edit changes the profile, it saves it through UserManager
 * and posts it on the event bus under "USERINFO_UPDATE". Dialogs are built on first click, reused
 * afterwards and all dismissed in onDestroy.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.yalantis.ucrop.UCrop;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.UploadResponse;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.mvp.ui.view.LoadingDialog;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.ImageLoaderConfig;
import info.privenix.dididh.util.PhotoUtils;
import info.privenix.dididh.util.StringUtils;
import info.privenix.dididh.util.ToastUtil;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.settings.UserManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import retrofit2.Response;

/**
 * Every RxJava chain here is composed with RxLifecycleUtils.bindToLifecycle, which ties the
 * subscription to this activity's lifecycle.
 */
public class UserInfoActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolBar;

    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_member)
    TextView tv_member;
    @BindView(R.id.tv_sign)
    TextView tv_sign;
    @BindView(R.id.iv_avatar)
    ImageView iv_avatar;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.tv_uid)
    TextView tv_uid;
    @BindView(R.id.ll_member)
    LinearLayout ll_member;
    /**
     * Filled by the load in initData and null until then; while it is null, clicks on the name and
     * sign rows are ignored. Edits change this object in place and then save it.
     */
    UserInfo userInfo;

    /**
     * Created on the first crop result and reused for later uploads.
     */
    LoadingDialog loadingDialog;

    /**
     * Each dialog is built the first time its row is clicked and kept, so later clicks reuse it
     * together with whatever it already contains.
     */
    MaterialDialog logoutDialog;
    MaterialDialog nameDialog;
    MaterialDialog signDialog;
    MaterialDialog passwordDialog;

    /**
     * Point into the password dialog's custom view; they are assigned when that dialog is first
     * built and are read by its confirm callback.
     */
    EditText oldPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // setSupportActionBar must come first so that getSupportActionBar on the next line returns
        // the toolbar's action bar rather than null.
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow just finishes this activity.
        mToolBar.setNavigationOnClickListener(v -> finish());

        // loadUser runs on an io thread and its result is delivered on the main thread, where the
        // views may be touched.
        UserManager.loadUser()
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        // The observer is untyped, so the emitted item is cast to UserInfo here.
                        bindUserInfo((UserInfo) o);
                    }

                    public void bindUserInfo(UserInfo user) {
                        // If the avatar view is null, nothing is written and userInfo stays null,
                        // which keeps the name and sign dialogs from opening.
                        if (iv_avatar == null) {
                            return;
                        }

                        userInfo = user;

                        // The avatar is drawn as a circle from the profile's URL through the
                        // shared image loader.
                        ApiClient.getImageLoader().loadImage(
                                UserInfoActivity.this,
                                ImageLoaderConfig.builder()
                                        .imageView(iv_avatar)
                                        .url(userInfo.getAvatar())
                                        .isCircle(true)
                                        .build()
                        );
                        tv_name.setText(userInfo.getNickname());
                        // The member row shows one of two fixed texts, chosen only by the vip
                        // flag.
                        tv_member.setText(userInfo.getVip() ? "会员功能已永久激活 ~" : "未激活");
                        tv_sign.setText(userInfo.getSign());
                        tv_email.setText(userInfo.getEmail());
                        tv_uid.setText("UID: " + userInfo.getUid());

                    }
                });
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_userinfo;
    }

    /**
     * Empty, so nothing is injected into this activity; loadingDialog and the dialogs are all
     * created by the activity itself.
     */
    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    /**
     * One handler serves all clickable rows and dispatches on the clicked view's id.
     */
    @OnClick({R.id.fl_avatar, R.id.ll_email, R.id.ll_name, R.id.ll_member, R.id.tv_logout, R.id.ll_sign})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.fl_avatar:
                // The picked image comes back in onActivityResult under PhotoUtils.REQUEST_PICK.
                PhotoUtils.pickPhoto(this);
                break;

            // The email row opens the password change dialog.
            case R.id.ll_email:
                if (passwordDialog == null) {
                    // Inflated without a parent because MaterialDialog hosts it as a custom view;
                    // the three fields are kept so the confirm callback can read them.
                    View inflate = getLayoutInflater().inflate(R.layout.md_password_update, null);
                    oldPasswordEdit = (EditText) (inflate.findViewById(R.id.et_old));
                    newPasswordEdit = (EditText) (inflate.findViewById(R.id.et_new));
                    confirmPasswordEdit = (EditText) (inflate.findViewById(R.id.et_new2));

                    passwordDialog = new MaterialDialog.Builder(this)
                            .title("修改密码")
                            .customView(inflate, false)
                            .positiveText("确定修改")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The checks run in order and stop at the first one that
                                    // fails, leaving the dialog open. The first two require a
                                    // non-empty old password and a new one of at least 6
                                    // characters; a 5-character new password stops at the second
                                    // check.
                                    if (StringUtils.isEmpty(oldPasswordEdit.getText().toString())) {
                                        ToastUtil.show("请输入旧密码!");
                                        return;
                                    }
                                    if (newPasswordEdit.getText().toString().length() < 6) {
                                        ToastUtil.show("新密码长度不能低于6位!");
                                        return;
                                    }
                                    // This compares the old password with the confirmation field.
                                    // Together with the match check below, a request only goes out
                                    // when the old password differs from the new one.
                                    if (oldPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                                        ToastUtil.show("新密码不能跟老密码一样!");
                                        return;
                                    }
                                    if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
                                        ToastUtil.show("两次密码不一致!");
                                        return;
                                    }
                                    // The dialog is dismissed by hand only here, because
                                    // autoDismiss(false) keeps it open across the early returns
                                    // above.
                                    dialog.dismiss();
                                    // Success is judged only by HTTP 200; a response with any
                                    // other code that still reaches onNext shows no message.
                                    ApiClient.repositoryManager().obtainRetrofitService(AccountApi.class)
                                            .updatePassword(oldPasswordEdit.getText().toString(), newPasswordEdit.getText().toString())
                                            .subscribeOn(Schedulers.io())
                                            .compose(RxLifecycleUtils.bindToLifecycle(UserInfoActivity.this))
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ErrorObserver<Response<Void>>() {
                                                @Override
                                                public void onNext(Response<Void> response) {
                                                    handleResponse(response);
                                                }

                                                public void handleResponse(Response<Void> response) {
                                                    if (response.code() == 200) {
                                                        ToastUtils.make().text("修改成功")
                                                                .showSuccess();
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    // The base ErrorObserver handling runs first, then a
                                                    // failure toast is shown.
                                                    super.onError(e);
                                                    ToastUtils.make().text("操作失败!")
                                                            .showError();
                                                }
                                            });
                                }
                            })
                            .autoDismiss(false)
                            .build();

                }
                // The reused dialog keeps whatever was typed into the three fields last time.
                passwordDialog.show();
                break;

            case R.id.ll_name:
                // The dialog is prefilled from the profile, so it waits until that has loaded.
                if (userInfo == null) break;
                if (nameDialog == null) {
                    // The prefill is taken from userInfo only when the dialog is first built, and
                    // later shows keep the edit text's current content. Empty input is allowed,
                    // inputRange caps it at 20 characters, and the input callback is empty because
                    // the value is read in onPositive.
                    nameDialog = new MaterialDialog.Builder(this)
                            .title("修改昵称")
                            .input("最多20字符", userInfo.getNickname(), true, (dialog, sequence) -> {

                            })
                            .inputRange(0, 20)
                            .positiveText("确认修改")
                            .onPositive((dialog, which) -> {
                                // The input text can still be read after cancel; an unchanged
                                // nickname sends no request.
                                dialog.cancel();
                                if (dialog.getInputEditText().getText().toString().equals(userInfo.getNickname())) {
                                    return;
                                }
                                // The request carries the uid and the typed nickname.
                                ApiClient.repositoryManager().obtainRetrofitService(AccountApi.class)
                                        .updateNickname(userInfo.getUid(), dialog.getInputEditText().getText().toString())
                                        .doOnNext(result -> {
                                            // doOnNext sits before observeOn, so the local profile
                                            // is updated and saved off the main thread for any
                                            // emitted result. Only afterwards does the main-thread
                                            // observer broadcast the change and refresh the label.
                                            userInfo.setNickname(dialog.getInputEditText().getText().toString());
                                            UserManager.saveUser(userInfo);

                                        }).subscribeOn(Schedulers.io())
                                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ErrorObserver<ActionResult>() {
                                            @Override
                                            public void onNext(ActionResult result) {
                                                handleResult(result);
                                            }

                                            public void handleResult(ActionResult result) {
                                                // Posts the changed userInfo so that subscribers to
                                                // "USERINFO_UPDATE" can refresh.
                                                EventBus.getDefault().post(userInfo, "USERINFO_UPDATE");
                                                ToastUtils.make().text("修改成功")
                                                        .showSuccess();
                                                tv_name.setText(userInfo.getNickname());
                                            }

                                            @Override
                                            public void onFailure(Throwable e, int type) {
                                                super.onFailure(e, type);

                                                // Every failure goes through super.onFailure first,
                                                // but only type 0 also shows this toast.
                                                if (type == 0) {
                                                    ToastUtils.make().text("操作失败，请稍后重试!")
                                                            .showError();
                                                }
                                            }
                                        });
                            })
                            .build();
                }

                nameDialog.show();
                break;

            case R.id.ll_sign:
                if (userInfo == null) break;
                // Follows the same pattern as the nickname dialog, except that the reply is a raw
                // Retrofit Response, so success is checked by its HTTP code.
                if (signDialog == null) {
                    signDialog = new MaterialDialog.Builder(this)
                            .title("修改个签")
                            .input("最多20字符", userInfo.getSign(), true, (dialog, sequence) -> {

                            })
                            .inputRange(0, 20)
                            .positiveText("确认修改")
                            .onPositive((dialog, which) -> {
                                dialog.cancel();
                                if (dialog.getInputEditText().getText().toString().equals(userInfo.getSign())) {
                                    return;
                                }
                                ApiClient.repositoryManager().obtainRetrofitService(AccountApi.class).updateSign(userInfo.getUid(), dialog.getInputEditText().getText().toString())
                                        .doOnNext(response -> {
                                            // Unlike the nickname path, the profile is changed and
                                            // saved only when the server answers 200; for any
                                            // other code userInfo keeps the old sign.
                                            if (response.code() == 200) {
                                                userInfo.setSign(dialog.getInputEditText().getText().toString());
                                                UserManager.saveUser(userInfo);
                                            }

                                        }).subscribeOn(Schedulers.io())
                                        .compose(RxLifecycleUtils.bindToLifecycle(UserInfoActivity.this))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ErrorObserver<Response<Void>>() {


                                            @Override
                                            public void onNext(Response<Void> response) {
                                                handleResponse(response);
                                            }

                                            public void handleResponse(Response<Void> response) {
                                                // The same 200 check runs on the main thread; only
                                                // then are the update broadcast, the toast shown and
                                                // the label refreshed.
                                                if (response.code() == 200) {
                                                    EventBus.getDefault().post(userInfo, "USERINFO_UPDATE");
                                                    ToastUtils.make().text("修改成功")
                                                            .showSuccess();
                                                    tv_sign.setText(userInfo.getSign());
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                super.onError(e);
                                                ToastUtils.make().text("操作失败")
                                                        .showError();
                                            }
                                        });
                            })
                            .build();
                }

                signDialog.show();
                break;
            case R.id.ll_member:
                // The member row hands off to AppUtils.openMember.
                AppUtils.openMember((Context) this);
                break;
            case R.id.tv_logout:
                if (logoutDialog == null) {
                    // The confirmation dialog is built once, and its negative button only closes
                    // it.
                    logoutDialog = new MaterialDialog.Builder(this)
                            .title("提醒")
                            .content("退出登录后您将无法享受到同步及会员功能, 确定退出吗?")
                            .positiveText("继续退出")
                            .negativeText("取消")
                            .onPositive((dialog, which) -> {
                                // After logout emits, a "LOGOUT" event with an empty payload is
                                // posted and a toast is shown. A 500 ms timer then delays the
                                // finish.
                                UserManager.logout().flatMap(s -> {
                                    EventBus.getDefault().post("", "LOGOUT");
                                    ToastUtils.make().text("退出成功!")
                                            .showSuccess();
                                    return Observable.timer(500, TimeUnit.MILLISECONDS);

                                }).subscribeOn(Schedulers.io())
                                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new ErrorObserver<Long>() {
                                            @Override
                                            public void onNext(Long tick) {
                                                handleTimeout(tick);
                                            }

                                            public void handleTimeout(Long tick) {
                                                // The tick value is ignored; its arrival alone
                                                // closes this screen.
                                                finish();
                                            }
                                        });
                            })
                            .onNegative((dialog, which) -> dialog.cancel())
                            .build();
                }

                logoutDialog.show();
                break;

            default:
                break;

        }
    }

    /**
     * Event-bus handler for posts tagged "ACTIVATED", delivered on the main thread; it ignores the
     * string payload and only changes the member label.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "ACTIVATED")
    public void switchDataSource(String type) {
        tv_member.setText("恭喜您,已激活会员功能");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001: image picked for the avatar, crop it to a square before uploading
        if (resultCode == Activity.RESULT_OK && requestCode == PhotoUtils.REQUEST_PICK) {
            Uri uri = data.getData();
            if (uri != null) {
                // The crop is written to "avatar.png" from PhotoUtils.getFileUri, fixed at 1:1 and
                // at most 200 by 200 pixels. UCrop reports back to this method with
                // UCrop.REQUEST_CROP.
                UCrop.of(uri, PhotoUtils.getFileUri(this, "avatar.png"))
                        .withAspectRatio(1.0F, 1.0F)
                        .withMaxResultSize(200, 200)
                        .start(this);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                // The loading dialog is created once and reused for every upload.
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.show();

                // On a "success" code, doOnNext runs before the hop to the main thread. It sends
                // the new URL to the server through updateAvatar, stores the URL in userInfo,
                // saves the profile and broadcasts it, so this path needs userInfo to be loaded
                // already.
                PhotoUtils.uploadImage(this, resultUri)
                        .doOnNext(uploadResponse -> {
                            if ("success".equals(uploadResponse.getCode())) {
                                updateAvatar(uploadResponse.getData().getUrl());
                                userInfo.setAvatar(uploadResponse.getData().getUrl());
                                UserManager.saveUser(userInfo);
                                EventBus.getDefault().post(userInfo, "USERINFO_UPDATE");
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ErrorObserver<UploadResponse>() {
                            @Override
                            public void onNext(UploadResponse uploadResponse) {
                                handleUploadResponse(uploadResponse);
                            }

                            public void handleUploadResponse(UploadResponse uploadResponse) {
                                // The loader is dismissed on both outcomes. On success the image
                                // is reloaded from userInfo, which doOnNext has already changed to
                                // the uploaded URL; otherwise the server's message is shown.
                                loadingDialog.dismiss();
                                if ("success".equals(uploadResponse.getCode())) {
                                    ToastUtils.make().text("上传成功")
                                            .showSuccess();
                                    ApiClient.getImageLoader().loadImage(
                                            UserInfoActivity.this,
                                            ImageLoaderConfig.builder()
                                                    .imageView(iv_avatar)
                                                    .url(userInfo.getAvatar())
                                                    .isCircle(true)
                                                    .build()
                                    );
                                } else {
                                    ToastUtils.make().text(uploadResponse.getMsg())
                                            .showError();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // The error path also dismisses the loader, so it does not stay on
                                // screen.
                                loadingDialog.dismiss();
                                ToastUtils.make().text("操作失败")
                                        .showError();
                            }
                        });

            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Crop errors are matched by result code alone, whatever the request code; the error
            // is printed and shown in a long toast.
            final Throwable cropError = UCrop.getError(data);
            cropError.printStackTrace();
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the new avatar URL for the user's uid. Both callbacks are empty, so the outcome is
     * neither shown nor acted on, and the caller updates the local profile whatever the server
     * answers.
     */
    private void updateAvatar(String url) {
        ApiClient.repositoryManager().obtainRetrofitService(AccountApi.class)
                .updateAvatar(userInfo.getUid(), url)
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(UserInfoActivity.this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver<ActionResult>() {
                    @Override
                    public void onNext(ActionResult result) {
                        handleResult(result);
                    }

                    public void handleResult(ActionResult result) {

                    }

                    @Override
                    public void onFailure(Throwable e, int type) {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        // All five dialogs are dismissed before super.onDestroy, so none stays attached to the
        // finishing window; some may still be null because each is created only when first needed.
        DialogUtils.dismiss(loadingDialog, logoutDialog, nameDialog, signDialog, passwordDialog);
        super.onDestroy();
    }
}
