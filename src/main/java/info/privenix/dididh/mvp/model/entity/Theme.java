/*
 * Immutable entry of the theme picker that pairs a toolbar color resource, a display name and a
 * style resource.
 */
package info.privenix.dididh.mvp.model.entity;

/**
 * One choice of the theme picker.
 */
public class Theme {
    /**
     * A resource id, not a color value, so resolve it through Resources before use.
     */
    private int colorRes;
    /**
     * The name shown for the theme, for example "默认蓝".
     */
    private String color;
    private int styleRes;

    /**
     * @param colorRes color resource of the toolbar
     * @param color    name shown for the theme
     * @param styleRes style resource of the theme
     */
    public Theme(int colorRes, String color, int styleRes) {
        this.colorRes = colorRes;
        this.color = color;
        this.styleRes = styleRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    public String getColor() {
        return color;
    }
}
