/*
 * Bundles what the anime detail screen shows. Scrapers build it through the setters, while views,
 * bbsId and seasons have getters only, so they are set just by parsing and stay null otherwise.
 * Text fields are kept exactly as received, with no trimming or conversion.
 */
package info.privenix.dididh.mvp.model.entity;

import java.util.List;

/**
 * Detail page of one anime, either scraped from a site or parsed from the catalog API. views,
 * seasons and bbsId only come from the API; the scrapers leave them null.
 */
public class AnimeDetail {
    private String cover;
    private String title;
    private String area;
    private String years;
    private String tags;
    /**
     * Kept as text, so a count like "1.2万" passes through unparsed.
     */
    private String views;
    private String intro;
    private String bbsId;
    /**
     * Episodes of this anime. The seasons list reuses Episode, so each season is also just a name
     * plus a link.
     */
    private List<Episode> episode;
    private List<Episode> seasons;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getYears() {
        return years;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getViews() {
        return views;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getBbsId() {
        return bbsId;
    }

    public List<Episode> getEpisode() {
        return episode;
    }

    public void setEpisode(List<Episode> episode) {
        this.episode = episode;
    }

    public List<Episode> getSeasons() {
        return seasons;
    }
}
