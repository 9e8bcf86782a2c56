package info.privenix.dididh.mvp.model.entity;

import java.util.List;

/**
 * Home screen payload. Both lists stay null until set, so readers must handle null as well as
 * empty.
 */
public class HomeData {
    List<BannerEntity> banners;
    List<Module> modules;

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

    /**
     * Module is a non-static inner class, so each instance carries a reference to an enclosing
     * HomeData.
     */
    public class Module {

        private String name;
        private String link;
        /**
         * These items are null until setItems is called; no empty list is created by default.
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
