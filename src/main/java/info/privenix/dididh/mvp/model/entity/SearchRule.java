/*
 * Source descriptor whose type can still be changed through setType after parsing, while the tab
 * label name is read-only.
 */
package info.privenix.dididh.mvp.model.entity;

import java.io.Serializable;

/**
 * A search source: type picks the scraper or is sent to the search API as origin, name is the
 * tab label. Serializable because SearchFragment keeps it in its arguments.
 */
public class SearchRule implements Serializable {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }
}
