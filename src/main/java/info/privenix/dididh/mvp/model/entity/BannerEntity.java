/*
 * Holds one banner's image, target link and title. type has no setter, so it only comes from
 * parsed config, and it is what tells ad banners apart from scraped ones.
 */
package info.privenix.dididh.mvp.model.entity;

/**
 * One banner page. Ads from the remote config carry type "AD"; scraped banners leave type null.
 */
public class BannerEntity {
    private String type;
    private String img;
    private String link;
    private String title;

    public String getType() {
        return type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
