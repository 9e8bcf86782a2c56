/*
 * Plain holder of an episode's name and link, with a mutable select flag. All three fields have
 * setters, so scrapers build it directly and one list can mark a different episode without being
 * rebuilt.
 */
package info.privenix.dididh.mvp.model.entity;

import java.io.Serializable;

/**
 * One episode button. Serializable because a PlayDetail carrying a list of them goes into an
 * Intent.
 */
public class Episode implements Serializable {
    private String name;
    private String link;
    /**
     * True for the episode that is playing now.
     */
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isSelect() {
        return select;
    }

    /**
     * Nothing here keeps the selection unique; clearing the flag on the previous episode is the
     * caller's job.
     */
    public void setSelect(boolean select) {
        this.select = select;
    }
}
