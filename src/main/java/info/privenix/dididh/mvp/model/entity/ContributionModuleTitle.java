/*
 * Title row of one contribution module, carrying the module's title and the link to its full list.
 */
package info.privenix.dididh.mvp.model.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * Title row of one module in the user contribution list (item type 1; the cards are type 0).
 * The list of titles is passed to ContributionMoreActivity as an Intent extra.
 */
public class ContributionModuleTitle implements MultiItemEntity, Serializable {
    private String title;
    private String link;

    @Override
    public int getItemType() {
        return 1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
