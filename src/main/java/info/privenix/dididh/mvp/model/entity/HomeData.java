/*
 * Carries the data for the home screen: banners, a list of named modules, and five fixed sections
 * such as recent updates and Japanese, Chinese, US and movie titles. Each section is a list of
 * ContributionItem paired with a String link to its full listing, and the setters fill them one by
 * one. Fields are package-private, so code in the same package can read or write them without the
 * accessors. Lists are not copied or defaulted: a getter returns the same list it was given, or
 * null if none was set.
 */
package info.privenix.dididh.mvp.model.entity;

import java.util.List;

public class HomeData {
    /**
     * Banner entries shown at the top; null until setBanners runs.
     */
    List<BannerEntity> banners;
    /**
     * Generic sections, each with its own name, link and items, beside the five fixed sections
     * below.
     */
    List<Module> modules;
    /**
     * The sections a scraped site page gives, each with the link of its full list.
     */
    List<ContributionItem> recentlyUpdate;
    /**
     * Each "MoreLink" field belongs to the list just above it and stays null if no link was set,
     * independent of whether that list is filled.
     */
    String recentlyUpdateMoreLink;
    List<ContributionItem> jpAnimes;
    String jpAnimesMoreLink;
    List<ContributionItem> cnAnimes;
    String cnAnimesMoreLink;
    List<ContributionItem> usaAnimes;
    String usaAnimesMoreLink;
    List<ContributionItem> movieAnimes;
    String movieAnimesMoreLink;

    public List<BannerEntity> getBanners() {
        return banners;
    }

    public void setBanners(List<BannerEntity> banners) {
        this.banners = banners;
    }

    public List<Module> getModules() {
        return modules;
    }

    public void setModules(List<Module> modules) {
        this.modules = modules;
    }

    public List<ContributionItem> getRecentlyUpdate() {
        return recentlyUpdate;
    }

    public void setRecentlyUpdate(List<ContributionItem> recentlyUpdate) {
        this.recentlyUpdate = recentlyUpdate;
    }

    public String getRecentlyUpdateMoreLink() {
        return recentlyUpdateMoreLink;
    }

    public void setRecentlyUpdateMoreLink(String recentlyUpdateMoreLink) {
        this.recentlyUpdateMoreLink = recentlyUpdateMoreLink;
    }

    public List<ContributionItem> getJpAnimes() {
        return jpAnimes;
    }

    public void setJpAnimes(List<ContributionItem> jpAnimes) {
        this.jpAnimes = jpAnimes;
    }

    public String getJpAnimesMoreLink() {
        return jpAnimesMoreLink;
    }

    public void setJpAnimesMoreLink(String jpAnimesMoreLink) {
        this.jpAnimesMoreLink = jpAnimesMoreLink;
    }

    public List<ContributionItem> getCnAnimes() {
        return cnAnimes;
    }

    public void setCnAnimes(List<ContributionItem> cnAnimes) {
        this.cnAnimes = cnAnimes;
    }

    public String getCnAnimesMoreLink() {
        return cnAnimesMoreLink;
    }

    public void setCnAnimesMoreLink(String cnAnimesMoreLink) {
        this.cnAnimesMoreLink = cnAnimesMoreLink;
    }

    public List<ContributionItem> getUsaAnimes() {
        return usaAnimes;
    }

    public void setUsaAnimes(List<ContributionItem> usaAnimes) {
        this.usaAnimes = usaAnimes;
    }

    public String getUsaAnimesMoreLink() {
        return usaAnimesMoreLink;
    }

    public void setUsaAnimesMoreLink(String usaAnimesMoreLink) {
        this.usaAnimesMoreLink = usaAnimesMoreLink;
    }

    public List<ContributionItem> getMovieAnimes() {
        return movieAnimes;
    }

    public void setMovieAnimes(List<ContributionItem> movieAnimes) {
        this.movieAnimes = movieAnimes;
    }

    public String getMovieAnimesMoreLink() {
        return movieAnimesMoreLink;
    }

    public void setMovieAnimesMoreLink(String movieAnimesMoreLink) {
        this.movieAnimesMoreLink = movieAnimesMoreLink;
    }

    /**
     * Module is a non-static inner class, so each instance is tied to an enclosing HomeData and
     * cannot be created without one.
     */
    public class Module {

        private String name;
        private String link;
        /**
         * Items stay null until set; empty and missing sections are not told apart here.
         */
        private List<ContributionItem> items;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public List<ContributionItem> getItems() {
            return items;
        }

        public void setItems(List<ContributionItem> items) {
            this.items = items;
        }

    }

}
