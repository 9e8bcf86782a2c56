/*
 * Holds the detail activity's view and returns it unchanged. It types the AnimeDetailModel as the
 * contract's Model and lazily creates the single CommentAdapter that both the presenter and the
 * activity receive.
 */
package info.privenix.dididh.di.module;

import info.privenix.dididh.mvp.contract.AnimeDetailContract;
import info.privenix.dididh.mvp.model.AnimeDetailModel;
import info.privenix.dididh.mvp.ui.adapter.CommentAdapter;

import java.util.ArrayList;

/**
 * Provides the detail screen's view, model and comment adapter. The adapter is made once per
 * module, so the activity and its presenter fill and show the same list.
 */
public class AnimeDetailModule {
    private final AnimeDetailContract.View2 view;
    /**
     * Null until the first provideCommentAdapter call, then reused for the module's life.
     */
    private CommentAdapter commentAdapter;

    public AnimeDetailModule(AnimeDetailContract.View2 view) {
        this.view = view;
    }

    public AnimeDetailContract.View2 provideView() {
        return view;
    }

    public AnimeDetailContract.Model provideModel(AnimeDetailModel model) {
        return model;
    }

    /**
     * The first call creates the adapter on an empty list; later calls return that same instance.
     */
    public CommentAdapter provideCommentAdapter() {
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(new ArrayList<>());
        }
        return commentAdapter;
    }
}
