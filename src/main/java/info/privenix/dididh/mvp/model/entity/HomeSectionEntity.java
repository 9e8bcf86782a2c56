/*
 * Immutable title row of the home grid, built by HomePresenter.addSection from a section type, a
 * title and an optional more-link.
 */
package info.privenix.dididh.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Section header of the home grid (item type 3, spanning the full row). type says what its
 * "more" button does: 0 calls HomePresenter.requestSection(), 1 switches to the user
 * contributions and 4 opens moreLink in AnimeMoreActivity.
 */
public class HomeSectionEntity implements MultiItemEntity {
    private int type;
    private String title;
    /**
     * May be null; only type 4 opens it.
     */
    private String moreLink;

    public HomeSectionEntity(int type, String title, String moreLink) {
        this.type = type;
        this.title = title;
        this.moreLink = moreLink;
    }

    @Override
    public int getItemType() {
        // Always 3, which separates title rows from the anime cards (types 0 to 2) in the same
        // adapter.
        return 3;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMoreLink() {
        return moreLink;
    }
}
