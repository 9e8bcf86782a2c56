/*
 * Read-only entry of the collection or history list, with every field filled by parsing. url and
 * latestPlayUrl are kept separately, so one entry carries two links.
 */
package info.privenix.dididh.mvp.model.entity;

/**
 * An entry of the collection or the play history. The times are the server's strings and are
 * sent back unchanged as the paging cursor.
 */
public class CollectItem {
    private String title;
    private String cover;
    private String url;
    private String latestPlayUrl;
    /**
     * Keep this string exactly as the server sent it, because reformatting it would break the
     * paging cursor.
     */
    private String createTime;
    private String updateTime;

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getUrl() {
        return url;
    }

    public String getLatestPlayUrl() {
        return latestPlayUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
