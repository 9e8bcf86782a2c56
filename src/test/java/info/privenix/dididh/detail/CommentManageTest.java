/*
 * Tests CommentManageActivity's two comment pages, ALL and SELF, each shown by a fragment whose
 * arguments carry its type. list finds the fragment by type and returns null until that fragment's
 * view exists. Tests therefore wait for adapter(type) to be non-null before reading its data.
 * Comments are seeded through the account API for two users, so ALL shows both comments and SELF
 * shows only the logged-in user's.
 */
package info.privenix.dididh.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import info.privenix.dididh.AppTestCase;
import info.privenix.dididh.R;
import info.privenix.dididh.mvp.model.api.service.AccountApi;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.model.entity.UserInfo;
import info.privenix.dididh.mvp.ui.activity.AnimeDetailActivity;
import info.privenix.dididh.mvp.ui.activity.CommentManageActivity;
import info.privenix.dididh.mvp.ui.adapter.CommentManageAdapter;
import info.privenix.dididh.util.ApiClient;

public class CommentManageTest extends AppTestCase {
    static final String LINK = "http://www.dilidili.one/anime/a2/";

    CommentManageActivity activity;

    RecyclerView list(String type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Skips fragments whose view has not been created yet, so a page that has not been
            // built gives null instead of failing.
            if (type.equals(fragment.getArguments().getString("type")) && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        return null;
    }

    CommentManageAdapter adapter(String type) {
        // Returns null when the page has no view yet, so waitUntil can poll through it safely.
        return list(type) == null ? null : (CommentManageAdapter) list(type).getAdapter();
    }

    @Test
    public void theUsersOwnCommentIsListedAndDeletedAfterTheConfirm() {
        AccountApi api = ApiClient.getInstance().create(AccountApi.class);
        // The last loginUser call decides the stored user, so seeding the other user first leaves
        // critic logged in.
        UserInfo other = loginUser("other");
        api.addComment(other.getUid(), LINK, "路过", null, null, true, "樱花物语").blockingFirst();
        UserInfo user = loginUser("critic");
        api.addComment(user.getUid(), LINK, "樱花好美", null, null, true, "樱花物语").blockingFirst();

        // As the main screen's menu opens it: the latest discussions first.
        activity = (CommentManageActivity) start(new Intent(app(), CommentManageActivity.class));
        waitUntil(() -> adapter("ALL") != null && adapter("ALL").getData().size() == 2);

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil(() -> adapter("SELF") != null && adapter("SELF").getData().size() == 1);
        CommentItem mine = adapter("SELF").getItem(0);
        assertEquals("樱花好美", mine.getContent());

        // A tap opens the page the comment was made on.
        list("SELF").findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent page = shadowOf(app()).getNextStartedActivity();
        assertEquals(AnimeDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(LINK, page.getStringExtra("link"));

        // performLongClick returns true only when the long click is handled; on the user's own
        // comment it opens the delete confirmation.
        assertTrue(list("SELF").findViewHolderForAdapterPosition(0).itemView.performLongClick());
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要删除这条宝贵评论吗？", confirm.getContentView().getText().toString());
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        waitUntil(() -> adapter("SELF").getData().isEmpty());

        // The delete request carries the comment's id as a string.
        assertEquals(String.valueOf(mine.getId()), server.requests("backend.example", "/comment/delete").get(0).param("id"));
        // One comment remains overall, the other user's.
        assertEquals(1, api.getManageComments("ALL").blockingFirst().size());
        // Others' comments can't be deleted from the latest discussions.
        assertFalse(list("ALL").findViewHolderForAdapterPosition(0).itemView.performLongClick());
    }
}
