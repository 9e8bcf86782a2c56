/*
 * Carries everything the player needs for one episode. Scrapers set most fields through setters.
 * updateTime, views and oPlayAddress have getters only, so they are set just by PlayService JSON
 * and stay null for scraped pages. Every field, including the lists, must stay Serializable, or
 * putting the object into the Intent fails.
 */
package info.privenix.dididh.mvp.model.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Play page of one episode, scraped or from PlayService. It is passed whole to PlayerActivity as
 * the "playDetail" extra, hence Serializable.
 */
public class PlayDetail implements Serializable {
    private String title;
    private String cover;
    private String desc;
    /**
     * Kept as the source's text, not parsed into a date.
     */
    private String updateTime;
    private String views;
    /**
     * The page this detail was read from; only some sources set it.
     */
    private String link;
    /**
     * Link back to the anime's detail page, set separately from link.
     */
    private String animeLink;
    /**
     * The address to play now, normally the first of lines.
     */
    private String playLink;
    /**
     * Address handed to an outside player.
     */
    private String oPlayAddress;
    /**
     * Alternative play addresses, one per line (source).
     */
    private List<String> lines;
    /**
     * Episode is Serializable, which keeps this list valid inside the Intent extra.
     */
    private List<Episode> episode;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getViews() {
        return views;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAnimeLink() {
        return animeLink;
    }

    public void setAnimeLink(String animeLink) {
        this.animeLink = animeLink;
    }

    public String getPlayLink() {
        return playLink;
    }

    public void setPlayLink(String playLink) {
        this.playLink = playLink;
    }

    /**
     * No setter, so this value only comes from parsing.
     */
    public String getoPlayAddress() {
        return oPlayAddress;
    }

    public List<String> getLines() {
        return lines;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public List<Episode> getEpisode() {
        return episode;
    }

    public void setEpisode(List<Episode> episode) {
        this.episode = episode;
    }
}
