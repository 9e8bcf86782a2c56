/*
 * Holds the play-detail view shared by both play-detail activities. It types PlayDetailModel as
 * the contract's Model. It caches one CommentAdapter for the presenter and the activity, and
 * builds a new loading dialog on each request.
 */
package info.privenix.dididh.di.module;

import info.privenix.dididh.mvp.contract.PlayContract2;
import info.privenix.dididh.mvp.model.PlayDetailModel;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;
import info.privenix.dididh.mvp.ui.view.LoadingDialog;

import java.util.ArrayList;

/**
 * Provides the play-detail screen's view, model, comment adapter and loading dialog. The adapter
 * is made once per module, so the activity and its presenter fill and show the same list.
 */
public class PlayDetailModule {
    private final PlayContract2.View2 view;
    /**
     * Null until provideCommentAdapter's first call, then kept for the module's life.
     */
    private CommentAdapter commentAdapter;

    public PlayDetailModule(PlayContract2.View2 view) {
        this.view = view;
    }

    public PlayContract2.View2 provideView() {
        return view;
    }

    public PlayContract2.Model provideModel(PlayDetailModel model) {
        return model;
    }

    /**
     * The first call creates the adapter on an empty list; later calls, including the component's
     * second call in inject, return this same instance.
     */
    public CommentAdapter provideCommentAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(new ArrayList<>());
        }
        return commentAdapter;
    }

    /**
     * A new dialog on every call, built from view.getActivity(), which must already return the
     * activity.
     */
    public LoadingDialog provideLoadingDialog() {
        return new LoadingDialog(view.getActivity());
    }
}
