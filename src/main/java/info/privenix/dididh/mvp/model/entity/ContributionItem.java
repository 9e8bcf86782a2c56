/*
 * One anime card shared by several multi-type lists. The item type is a plain field, so the same
 * class can show up as different row layouts. Text fields are stored as received. left is layout
 * state rather than content and is set only through its setter.
 */
package info.privenix.dididh.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One anime card in the home, contribution and list screens. In the multi-type lists it is item
 * type 0 unless the JSON gives another itemType (the home grid also uses 1 and 2 for it).
 */
public class ContributionItem implements MultiItemEntity {
    /**
     * 0 when the JSON omits it. HomePresenter treats a module whose first item has type 1 as user
     * contributions.
     */
    private int itemType;
    private String link;
    private String title;
    private String img;
    private String update;
    /**
     * Kept as text, the same as update.
     */
    private String watch;
    /**
     * Whether the card sits in the left column of the two-column contribution grid.
     */
    private boolean left;

    /**
     * Reports the stored value unchanged, so a wrong itemType in the data selects a different row
     * layout.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getImg() {
        return img;
    }

    public String getUpdate() {
        return update;
    }

    public String getWatch() {
        return watch;
    }

    public boolean isLeft() {
        return left;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setWatch(String watch) {
        this.watch = watch;
    }

    public void setLeft(boolean left) {
        this.left = left;
    }
}
