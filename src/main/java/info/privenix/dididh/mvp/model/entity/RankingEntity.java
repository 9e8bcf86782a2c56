/*
 * Title and url of one ranking entry, read-only and filled by parsing.
 */
package info.privenix.dididh.mvp.model.entity;

public class RankingEntity {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
