/*
 * Read-only plate parsed from JSON. Its items reuse ContributionItem, so they render as the same
 * anime cards and default to item type 0.
 */
package info.privenix.dididh.mvp.model.entity;

import java.util.List;

/**
 * One plate of the recommendation list: a titled group of anime.
 */
public class RecommendItem {
    private String title;
    private String description;
    private List<ContributionItem> items;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<ContributionItem> getItems() {
        return items;
    }
}
