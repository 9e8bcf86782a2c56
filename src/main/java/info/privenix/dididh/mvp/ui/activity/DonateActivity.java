/*
 * Runs a donation screen that sells an in-app item through the Play Billing client and then asks
 * the server to grant membership. onResume refreshes the stored user and rebuilds a reminder text
 * with three tappable spans. initData opens the billing connection and sets up the toolbar. A tap
 * on the purchase row launches the billing flow for "dvip". Results arrive in onPurchasesUpdated,
 * which calls activateVip and then consumes each purchase. onDestroy closes the dialogs and the
 * billing connection.
 */
package info.privenix.dididh.mvp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.jess.arms.base.BaseActivity;
import com.jess.arms.di.component.AppComponent;
import com.jess.arms.utils.RxLifecycleUtils;
import com.qmuiteam.qmui.span.QMUITouchableSpan;
import com.qmuiteam.qmui.widget.textview.QMUISpanTouchFixTextView;

import info.privenix.dididh.R;
import info.privenix.dididh.app.ErrorObserver;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.util.ApiClient;
import info.privenix.dididh.util.AppUtils;
import info.privenix.dididh.util.DialogUtils;
import info.privenix.dididh.util.ToastUtils;
import info.privenix.dididh.util.ColorUtils;
import info.privenix.dididh.util.settings.UserManager;
import info.privenix.dididh.util.settings.VipConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.simple.eventbus.EventBus;

public class DonateActivity extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Both constants are fixed once, when the class loads, from VipConfig.isNewDonateFlow(). Later
     * changes to that setting don't reach them while the process lives.
     */
    private static final String articleUrl = VipConfig.isNewDonateFlow() ? "https://articles.example/p/donate-guide" :
            "https://articles.example/p/donate-other";
    private static final String hintText = VipConfig.isNewDonateFlow() ? "点击查看其他方式" : "";

    @BindView(R.id.toolbar)
    Toolbar mToolBar;
    @BindView(R.id.tv_description)
    TextView tv_description;
    @BindView(R.id.tv_remind)
    QMUISpanTouchFixTextView tv_remind;

    /**
     * Created in initData, then ended and cleared in onDestroy. onClick launches purchases with
     * it, and onPurchasesUpdated consumes them.
     */
    private BillingClient billingClient;
    /**
     * Reloaded on every onResume, so returning from the login screen picks up the new user.
     * onClick refuses to start a purchase while it is null.
     */
    UserInfo userInfo;
    /**
     * Holds the user's uid as text, or the click_login string when no user is stored.
     */
    String userId;
    private String flavor = VipConfig.getFlavor();
    MaterialDialog loadingDialog = null;
    MaterialDialog errorDialog = null;

    @Override
    protected void onResume() {
        super.onResume();
        try {
            userInfo = UserManager.getUser();
            if (userInfo != null) {
                userId = userInfo.getUid() + "";
            } else {
                userId = getString(R.string.click_login);
            }
            // The template receives three values: the WeChat id, the hint text and the account
            // name. Each one is located again in the result so a span can be attached to it.
            String text = String.format(getString(R.string.member_remind), "sample_wechat_id", hintText, "示例公众号");
            SpannableString ss = new SpannableString(text);
            // indexOf returns the first occurrence, and the end is the start plus the literal's
            // length. For example, start 10 gives end 26 for the 16-character id.
            int findIndexS = text.indexOf("sample_wechat_id");
            int findIndexE = findIndexS + "sample_wechat_id".length();
            // All three spans get the same four colour arguments, so the three links look and
            // react alike.
            ss.setSpan(new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar),
                    ColorUtils.getColor(R.color.app_color_description),
                    ColorUtils.getColor(R.color.white),
                    ColorUtils.getColor(R.color.white)) {
                @Override
                public void onSpanClick(View widget) {
                    AppUtils.copyText("sample_wechat_id");
                    ToastUtils.getInstance().setText("微信号已复制, 请到微信中搜索添加!").show();
                }
            }, findIndexS, findIndexE, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            findIndexS = text.indexOf(hintText);
            findIndexE = findIndexS + hintText.length();
            ss.setSpan(new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar),
                    ColorUtils.getColor(R.color.app_color_description),
                    ColorUtils.getColor(R.color.white),
                    ColorUtils.getColor(R.color.white)) {
                @Override
                public void onSpanClick(View widget) {
                    // openLink returns false when the link cannot be opened. Only then is the URL
                    // copied to the clipboard instead.
                    if (!AppUtils.openLink(articleUrl, "打开失败, 已复制链接地址，请到浏览器中打开!"))
                        AppUtils.copyText(articleUrl);
                }
            }, findIndexS, findIndexE, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            findIndexS = text.indexOf("示例公众号");
            findIndexE = findIndexS + "示例公众号".length();
            ss.setSpan(new QMUITouchableSpan(ColorUtils.getColor(R.color.colorToolbar),
                    ColorUtils.getColor(R.color.app_color_description),
                    ColorUtils.getColor(R.color.white),
                    ColorUtils.getColor(R.color.white)) {
                @Override
                public void onSpanClick(View widget) {
                    AppUtils.copyText("示例公众号");
                    ToastUtils.getInstance().setText("公众号已复制, 请到微信中搜索添加!").show();
                }
            }, findIndexS, findIndexE, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_remind.setText(ss);
        } catch (Exception e) {
            // If anything in building the spans throws, the same formatted text is shown with no
            // clickable parts.
            String text = String.format(getString(R.string.member_remind), "sample_wechat_id", hintText, "示例公众号");
            tv_remind.setText(text);
        }
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_donate;
    }

    @Override
    public void setupActivityComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The activity itself is the purchases listener, so billing results come back through
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).build();
        // Both connection callbacks are empty, so the connection state is not recorded anywhere.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolBar.setNavigationOnClickListener(view -> finish());
        // LinkMovementMethod is what lets the spans set in onResume receive taps.
        tv_remind.setMovementMethod(LinkMovementMethod.getInstance());
        tv_description.setText(getString(R.string.member_description));

    }

    @OnClick({R.id.ll_google})
    void onClick(View view) {
        if (view.getId() == R.id.ll_google) {
            // Needs the user loaded in onResume. A logged-out user is sent to LoginActivity, and
            // no purchase starts.
            if (userInfo == null) {
                Toast.makeText(this, R.string.plase_login, Toast.LENGTH_LONG).show();
                startActivity(new Intent(this, LoginActivity.class));
                return;
            }
            // Describes a one-off in-app purchase of the "dvip" item. The outcome arrives
            // asynchronously in onPurchasesUpdated.
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSku("dvip")
                    .setType(BillingClient.SkuType.INAPP)
                    .build();

            billingClient.launchBillingFlow(this, billingFlowParams);

        }

    }

    private void activateVip() {
        // Calls the server to activate membership. The request runs on the io scheduler and
        // delivers on the main thread, and the chain is bound to this activity's lifecycle.
        ApiClient.getRetrofit().create(AccountApi.class)
                .activateMember()
                .doOnNext(commonResponse -> {
                    userInfo.setVip(true);
                    UserManager.saveUser(userInfo);
                })
                .subscribeOn(Schedulers.io())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ErrorObserver() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((ActionResult) o);
                    }

                    public void onSuccess(ActionResult commonResponse) {
                        ToastUtils.getInstance().setText(getString(R.string.activie_success)).show();
                        // Posts an empty payload tagged "ACTIVATED" so subscribers elsewhere can
                        // react to the new membership.
                        EventBus.getDefault().post("", "ACTIVATED");
                    }

                    @Override
                    public void onFailure(Throwable e, int code) {
                        // The base ErrorObserver handling always runs first. Only code 0 also
                        // shows the activation error toast.
                        super.onFailure(e, code);
                        switch (code) {
                            case 0:
                                ToastUtils.getInstance().setText(getString(R.string.active_error)).showError();
                                break;

                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before super.onDestroy. After that the billing connection is ended
        // and the field is nulled.
        DialogUtils.dismiss(loadingDialog, errorDialog);
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
            billingClient = null;
        }
    }


    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Only an OK response with a non-null purchase list is handled. Every other response is
        // ignored.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
            // activateVip runs once per callback, however many purchases the list holds.
            activateVip();
            // consume each purchase so the item can be bought again
            for (Purchase purchase : purchases) {
                // The consume result is ignored, because the listener body is empty.
                ConsumeResponseListener listener = (responseCode1, purchaseToken1) -> {

                };
                billingClient.consumeAsync(purchase.getPurchaseToken(), listener);
            }
        }
    }
}
