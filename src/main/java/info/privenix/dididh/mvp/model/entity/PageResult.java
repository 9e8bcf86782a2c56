/*
 * Generic page wrapper: a list of results plus a flag that says whether another request is worth
 * making.
 */
package info.privenix.dididh.mvp.model.entity;

import java.util.List;

/**
 * One page of a paged list, for example {"results": [...], "hasMore": true}. The cursor for the
 * next page is not part of it: callers derive it from the page number or from the last item.
 */
public class PageResult<T> {
    private List<T> results;
    private boolean hasMore;

    public List<T> getResults() {
        return results;
    }

    public void setResults(List<T> results) {
        this.results = results;
    }

    /**
     * False when the JSON leaves it out, so a reply without the flag ends paging.
     */
    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
