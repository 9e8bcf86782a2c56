/*
 * Plain value for one label of the category screen. The two-argument constructor serves labels
 * built in code, and the no-argument one lets a JSON parser fill the object. hasMonth has no
 * setter, so it can only come from parsing.
 */
package info.privenix.dididh.mvp.model.entity;

/**
 * A year (or month) label of the category screen. The link is a path fragment that is joined
 * after "/anime/".
 */
public class AnimeEntity {
    private String name;
    private String link;
    /**
     * False unless the parsed data sets it.
     */
    private boolean hasMonth;

    public AnimeEntity() {
    }

    public AnimeEntity(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public boolean getHasMonth() {
        return hasMonth;
    }
}
