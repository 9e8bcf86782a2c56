/*
 * Tests the profile screen that a logged-in user reaches from the main screen's user item:
 * nickname change, avatar pick, crop and upload, password change, and logout. openUserInfo stores
 * a user, starts MainActivity and waits for the name row to show, so that later taps act on a
 * loaded profile. It also sets main, which userItem reads. Dialogs are handled through confirm,
 * and results from other screens are fed back through answer, in the order the requests were made.
 */
package info.privenix.dididh.account;

import static info.privenix.dididh.account.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.ati.MainActivity;
import info.privenix.dididh.mvp.ui.activity.UserInfoActivity;
import info.privenix.dididh.util.settings.DisplayConfig;
import info.privenix.dididh.util.settings.UserManager;
import standin.BackendRoutes;
import standin.ProfileRoutes;

public class UserInfoTest extends AppTestCase {

    private MainActivity main;

    /**
     * Waits for the name row to show the stored nickname, because the profile rows react only once
     * the profile has loaded (see profileRowsWaitForTheProfile).
     */
    private UserInfoActivity openUserInfo() {
        loginUser("小明");
        main = (MainActivity) start(new Intent(app(), MainActivity.class));
        main.onOptionsItemSelected(userItem());
        UserInfoActivity info = next(UserInfoActivity.class);
        waitUntil(() -> "小明".contentEquals(((TextView) info.findViewById(R.id.tv_name)).getText()));
        return info;
    }

    private android.view.MenuItem userItem() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_user);
    }

    /**
     * A null input leaves the dialog's fields as they are, for dialogs without a single text
     * input. The dialog is returned in case a caller needs it.
     */
    private static MaterialDialog confirm(String input) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        if (input != null) dialog.getInputEditText().setText(input);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return dialog;
    }

    /** The activity's request for a result, answered the way the other screen would answer it. */
    private static Intent answer(Activity activity, int resultCode, Intent data) {
        // getNextStartedActivityForResult takes the oldest recorded request off the queue, so
        // successive calls answer requests in order. The request is returned so its action can be
        // checked.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, resultCode, data);
        return request;
    }

    @Test
    public void nicknameAndAvatarChangesReachTheServerAndShow() throws Exception {
        UserInfoActivity info = openUserInfo();

        click(info, R.id.ll_name);
        // Confirms the rename dialog with the new nickname. The name row, the server, the stored
        // user and the main menu title must all follow it.
        confirm("大明");
        waitUntil(() -> "大明".contentEquals(((TextView) info.findViewById(R.id.tv_name)).getText()));
        assertEquals("大明", server.requests(BackendRoutes.HOST, "/account/nickname").get(0).param("nickname"));
        assertEquals("大明", UserManager.getUser().getNickname());
        waitUntil(() -> "大明".contentEquals(userItem().getTitle()));

        // Picked 400x300 picture -> square crop at most 200 px -> upload -> avatar address saved.
        File picked = new File(app().getCacheDir(), "picked.png");
        // Writes a 400x300 PNG into the app cache so the pick result can point at it with a file
        // Uri.
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(info, R.id.fl_avatar);
        // Answers the gallery pick with the file. The activity then asks for a crop of the picked
        // image.
        Intent pick = answer(info, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Uses peek, not get, so the crop request stays queued for the answer call two lines down.
        Intent cropRequest = shadowOf(info).peekNextStartedActivityForResult().intent;
        // Runs the crop activity itself on that request; its result code and intent are then
        // handed back to the profile screen.
        UCropActivity crop = Robolectric.buildActivity(UCropActivity.class, cropRequest).setup().get();
        answer(info, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        ProfileRoutes images = server.routeSet(ProfileRoutes.class);
        waitUntil(() -> server.requests(BackendRoutes.HOST, "/account/avatar").size() == 1);
        // Decodes the first upload the image route recorded. A 400x300 pick comes out 200x200, so
        // the crop is square and at most 200 px.
        Bitmap uploaded = BitmapFactory.decodeByteArray(images.images.get(0), 0, images.images.get(0).length);
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        // This is the address the image route returns for the first upload. The app must pass it
        // unchanged to the avatar route and store it on the user.
        String url = "http://sm.ms/image/0.png";
        assertEquals(url, server.requests(BackendRoutes.HOST, "/account/avatar").get(0).param("url"));
        assertEquals(url, UserManager.getUser().getAvatar());
        // A request for that address shows that the screen loads the new avatar from it.
        waitUntil(() -> !server.requests("sm.ms", "/image/0.png").isEmpty());
    }

    /** The nickname and signature rows open nothing until the profile has loaded (here none is stored). */
    @Test
    public void profileRowsWaitForTheProfile() {
        // Started directly with no stored user, so no profile is ever loaded.
        UserInfoActivity info = (UserInfoActivity) start(new Intent(app(), UserInfoActivity.class));
        click(info, R.id.ll_name);
        click(info, R.id.ll_sign);
        // No dialog shown at all means neither row reacted to its tap.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void passwordChangeSendsOldAndNewAndOnlyTheRightOldOneSucceeds() {
        UserInfoActivity info = openUserInfo();
        // The email row opens the password dialog with old, new and repeat fields.
        click(info, R.id.ll_email);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_old)).setText("wrong1");
        ((TextView) dialog.findViewById(R.id.et_new)).setText("secret2");
        ((TextView) dialog.findViewById(R.id.et_new2)).setText("secret2");
        // The dialog has no single input, so it is confirmed with null and the custom fields are
        // left as typed.
        confirm(null);
        waitUntil(() -> server.requests(BackendRoutes.HOST, "/account/updatePassword").size() == 1);
        // Allows 300 ms for a late success message to appear before checking that it is absent.
        runFor(300);
        assertFalse(texts(info.getWindow().getDecorView()).contains("修改成功"));

        // The old password is set on the dialog already held, and the new fields are not refilled.
        // The test therefore relies on the row showing that same dialog again, with both new
        // fields still holding the new password.
        click(info, R.id.ll_email);
        ((TextView) dialog.findViewById(R.id.et_old)).setText("secret");
        confirm(null);
        waitUntil(() -> texts(info.getWindow().getDecorView()).contains("修改成功"));
        // Index 1 is the second password request, the one with the right old password; it carries
        // the new password as newPw.
        assertEquals("secret2", server.requests(BackendRoutes.HOST, "/account/updatePassword").get(1).param("newPw"));
    }

    @Test
    public void logoutClearsTheStoredUserAndTheMainScreenOffersLogin() {
        // With the snackbar fix on, the message the io thread sends is a toast.
        DisplayConfig.setSnackbarFix(true);
        // With the snackbar setting on, the logout message sent from the io thread arrives as a
        // toast, as the test's own comment notes.
        UserInfoActivity info = openUserInfo();
        click(info, R.id.tv_logout);
        confirm(null);
        waitUntil(info::isFinishing);
        // The toast text is the logout success message the app shows once the user is cleared.
        assertEquals("退出成功!", ShadowToast.getTextOfLatestToast());
        assertNull(UserManager.getUser());
        // After logout the main screen's user item reads the to_login string again.
        waitUntil(() -> main.getString(R.string.to_login).contentEquals(userItem().getTitle()));
        assertTrue(server.requests(BackendRoutes.HOST, "/account/").isEmpty());
    }
}
