/*
 * Each activity implements View2 and needs only showPlayDetail, the two collect-state setters and
 * getActivity. The default methods let a screen ignore the player callbacks it has no use for. The
 * model loads the play detail, loads comments, and posts comments with an ActionResult reply.
 */
package info.privenix.dididh.mvp.contract;

import android.app.Activity;
import android.content.Intent;

import com.jess.arms.mvp.IModel;
import com.jess.arms.mvp.IView;

import info.privenix.dididh.mvp.model.entity.ActionResult;
import info.privenix.dididh.mvp.model.entity.CommentItem;
import info.privenix.dididh.mvp.model.entity.PlayDetail;

import io.reactivex.Observable;

import java.util.List;

/**
 * The play-detail screens (PlayDetailActivity2 with the embedded player, and the older
 * PlayDetailActivity): PlayDetailModel loads the play page and its comments. The default methods
 * are the ones only the embedded-player screen has a use for.
 */
public interface PlayContract2 {

    interface View2 extends IView {
        void showPlayDetail(PlayDetail playDetail);

        /**
         * The play detail is loaded; by default this only ends the loading.
         */
        default void showContent() {
            hideLoading();
        }

        void setCollectState(boolean collect);

        void setCollectEnabled(boolean enable);

        /**
         * By default it goes to IView's launchActivity, so a screen without its own launch
         * handling still opens the intent.
         */
        default void launchIntent(Intent intent) {
            launchActivity(intent);
        }

        /**
         * A script in the hidden web page found the video url (called off the main thread).
         */
        default void onVideoUrlFound(String url) {
        }

        /**
         * A script in the hidden web page found the page that holds the player (called off the
         * main thread).
         */
        default void loadUrlInWebView(String url) {
        }

        /**
         * Empty by default; a screen that needs to react to a collect change overrides it.
         */
        default void onCollectStateChanged() {
        }

        /**
         * Empty by default, so screens without the embedded player ignore url updates.
         */
        default void onPlayUrlUpdated(String url) {
        }

        Activity getActivity();
    }

    interface Model extends IModel {
        Observable<PlayDetail> getPlayDetail(String detail);

        /**
         * Comments are keyed by two ids, a ref id and a bbs id.
         */
        Observable<List<CommentItem>> getComments(String refId, String bbsId);

        /**
         * replyId and replyUid are boxed types, so null is an accepted argument where the other
         * three parameters stay required strings.
         */
        Observable<ActionResult> postComment(String refId, String content, Long replyId, Integer replyUid, String title);
    }
}
