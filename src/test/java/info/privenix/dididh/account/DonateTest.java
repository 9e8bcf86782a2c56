/*
 * Tests the membership page as opened from user info: its notes and description, a purchase that
 * never completes, a purchase preset on BillingClient that activates membership at the backend and
 * updates user info, and the redirect to login when no user is stored. info keeps the user info
 * screen so that a test can read its member label after the purchase.
 */
package info.privenix.dididh.account;

import static info.privenix.dididh.account.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProxyBillingActivity;

import org.junit.Test;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.ui.activity.DonateActivity;
import info.privenix.dididh.mvp.ui.activity.LoginActivity;
import info.privenix.dididh.mvp.ui.activity.UserInfoActivity;
import info.privenix.dididh.util.settings.UserManager;
import standin.BackendRoutes;

public class DonateTest extends AppTestCase {

    /**
     * Set only by openFromUserInfo, so only tests that call it can read it.
     */
    private UserInfoActivity info;

    /** The membership page as the user info screen opens it. */
    private DonateActivity openFromUserInfo() {
        // A logged-in user must exist before UserInfoActivity starts.
        loginUser("小明");
        info = (UserInfoActivity) start(new Intent(app(), UserInfoActivity.class));
        click(info, R.id.ll_member);
        return next(DonateActivity.class);
    }

    @Test
    public void showsTheNotesAndThePurchaseThroughTheStandInEndsUnpaid() {
        DonateActivity donate = openFromUserInfo();
        String notes = ((TextView) donate.findViewById(R.id.tv_remind)).getText().toString();
        assertTrue(notes.contains("sample_wechat_id") && notes.contains("示例公众号"));
        assertEquals(donate.getString(R.string.member_description),
                ((TextView) donate.findViewById(R.id.tv_description)).getText().toString());

        click(donate, R.id.ll_google);
        runFor(500);
        // The purchase flow starts the billing library's ProxyBillingActivity, which the test
        // never runs, so nothing is bought.
        assertEquals(ProxyBillingActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // No purchase means no activation call and no VIP flag on the stored user.
        assertTrue(server.requests(BackendRoutes.HOST, "/activatingMember").isEmpty());
        assertFalse(UserManager.getUser().getVip());
    }

    @Test
    public void aPurchaseSetByTheTestActivatesTheMembership() throws Exception {
        DonateActivity donate = openFromUserInfo();
        // A purchase of product dvip with token t1, preset for the flow to return.
        BillingClient.setTestPurchase(new Purchase("{\"productId\":\"dvip\",\"purchaseToken\":\"t1\"}", "sig"));
        click(donate, R.id.ll_google);
        // Activation finishes asynchronously, so the test polls the stored user.
        waitUntil(() -> UserManager.getUser().getVip());
        // The activation call identifies the user through the UID header.
        assertEquals(String.valueOf(UserManager.getUser().getUid()),
                server.requests(BackendRoutes.HOST, "/activatingMember").get(0).header("UID"));
        // The user info screen, still alive under the donate page, shows the activated text.
        assertEquals("恭喜您,已激活会员功能", ((TextView) info.findViewById(R.id.tv_member)).getText().toString());
    }

    @Test
    public void withoutAUserTheButtonSendsToLogin() {
        // No loginUser here, so no user is stored.
        DonateActivity donate = (DonateActivity) start(new Intent(app(), DonateActivity.class));
        click(donate, R.id.ll_google);
        next(LoginActivity.class);
        // Without a user, nothing is sent to the backend.
        assertTrue(server.requests(BackendRoutes.HOST, "/activatingMember").isEmpty());
    }
}
