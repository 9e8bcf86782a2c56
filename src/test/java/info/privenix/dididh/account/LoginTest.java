/*
 * Drives the login screen, reached from the main screen's user menu item, through registration, a
 * refused and then accepted login, and password retrieval. Each test checks what the server
 * received, what UserManager stored and what the screens show. openLogin must run first because it
 * sets main, which menu() reads. click idles the main looper after each tap so that posted work
 * has run before the next step. Server requests are read by host and path, indexed in the order
 * they were sent.
 */
package info.privenix.dididh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.ati.MainActivity;
import info.privenix.dididh.mvp.ui.activity.LoginActivity;
import info.privenix.dididh.util.settings.UserManager;
import standin.BackendRoutes;
import standin.StandInServer;

public class LoginTest extends AppTestCase {

    private MainActivity main;

    /**
     * Starts MainActivity and selects its user menu item as a toolbar tap would, then returns the
     * activity that selection launched. No test here stores a user first, so the launched activity
     * is LoginActivity.
     */
    private LoginActivity openLogin() {
        main = (MainActivity) start(new Intent(app(), MainActivity.class));
        main.onOptionsItemSelected(menu().findItem(R.id.action_user));
        return next(LoginActivity.class);
    }

    /**
     * Reads the toolbar menu anew on each call, so title checks see the label as it stands after
     * the main screen reacts to a login.
     */
    private Menu menu() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Sets the text directly on the EditText; no key events are sent.
     */
    private static void fill(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /** A tap, then the looper runs (a tap re-enables taps through it). */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registerStoresTheUserAndTheMainScreenShowsIt() {
        LoginActivity login = openLogin();
        // Switches the form to registration, so the nickname field is used and the later tap goes
        // to the register route instead of the login route.
        click(login, R.id.tv_switch);
        fill(login, R.id.et_nickname, "小明");
        fill(login, R.id.et_email, "ming@mail.example");
        fill(login, R.id.et_password, "secret1");
        click(login, R.id.tv_login);
        // The login screen finishing marks that the request completed and the user was stored.
        waitUntil(login::isFinishing);

        // Reads the first request recorded on the register path; its nickname parameter must match
        // the typed text unchanged.
        StandInServer.Request sent = server.requests(BackendRoutes.HOST, "/account/register").get(0);
        assertEquals("小明", sent.param("nickname"));
        assertEquals("ming@mail.example", UserManager.getUser().getEmail());
        // The relabelled user item appears only after the login screen finishes, so the test polls
        // instead of checking once.
        waitUntil(() -> "小明".contentEquals(menu().findItem(R.id.action_user).getTitle()));
    }

    @Test
    public void loginRefusedShowsTheServedMessageThenTheRightPasswordLogsIn() {
        // Seeds an account on the server so that the second attempt has a password that matches.
        server.routeSet(BackendRoutes.class).addUser("hong@mail.example", "secret1", "小红");
        LoginActivity login = openLogin();
        fill(login, R.id.et_email, "hong@mail.example");
        fill(login, R.id.et_password, "wrong12");
        click(login, R.id.tv_login);
        // The refusal text is the message the server returned. After it shows, the screen stays
        // open and no user is stored.
        waitUntil(() -> texts(login.getWindow().getDecorView()).contains("邮箱或密码错误"));
        assertFalse(login.isFinishing());
        assertNull(UserManager.getUser());

        fill(login, R.id.et_password, "secret1");
        click(login, R.id.tv_login);
        waitUntil(login::isFinishing);
        assertEquals("小红", UserManager.getUser().getNickname());
        // Two login requests, the refused one and the accepted one, so the retry reached the
        // server again.
        assertEquals(2, server.requests(BackendRoutes.HOST, "/account/login").size());
    }

    /**
     * Opens the retrieval dialog through the hint link, then types the email into the dialog's
     * input and confirms. The dialog is taken as the latest one ShadowDialog recorded.
     */
    private static void retrieve(LoginActivity login, String email) {
        click(login, R.id.tv_hint);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(email);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void retrievePasswordSendsTheEmailAndAnUnknownOneShowsTheServedMessage() {
        server.routeSet(BackendRoutes.class).addUser("hong@mail.example", "secret1", "小红");
        LoginActivity login = openLogin();
        retrieve(login, "nobody@mail.example");
        // An email the server has no account for brings back the server's not-registered message.
        waitUntil(() -> texts(login.getWindow().getDecorView()).contains("该邮箱未注册"));
        retrieve(login, "hong@mail.example");
        waitUntil(() -> texts(login.getWindow().getDecorView()).contains("重置密码的邮件已发送, 请查收!"));
        // Index 1 is the second retrieval request, the one sent for the registered email.
        assertEquals("hong@mail.example", server.requests(BackendRoutes.HOST, "/account/retrievePassword").get(1).param("email"));
    }
}
