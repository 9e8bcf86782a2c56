/*
 * A category name with its link. It has no setters and no constructor arguments, so only
 * reflective filling such as JSON parsing sets its fields.
 */
package info.privenix.dididh.mvp.model.entity;

public class AnimeCategory {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
