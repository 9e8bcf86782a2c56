/*
 * Sets the comment adapter on an AnimeDetailPresenter that has already been built;
 * AnimeDetailPresenterFactory.get() calls it right after the constructor.
 */
package info.privenix.dididh.mvp.presenter;

import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;

/**
 * Writes the package-private commentAdapter field, so that field must not become private.
 */
public final class AnimeDetailPresenterInjector {
    public static void injectCommentAdapter(AnimeDetailPresenter instance, CommentAdapter commentAdapter) {
        instance.commentAdapter = commentAdapter;
    }
}
