/*
 * Title and link of one scheduled anime, read-only and filled from the schedule JSON.
 */
package info.privenix.dididh.mvp.model.entity;

import java.io.Serializable;

/**
 * One anime of a day in the weekly schedule. Serializable because a day's list goes into a
 * Bundle.
 */
public class WeekUpdate implements Serializable {
    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
