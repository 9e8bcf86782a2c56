/*
 * Accepts an address that is itself a video, or one that carries a video address after the parse
 * page prefix.
 */
package info.privenix.dididh.util.parser;

/**
 * nicotv plays through a parse page whose url parameter is the video address, which the plain
 * video test refuses for its query string; the play screen takes the address out of it.
 */
public class NicotvUrlFilter implements UrlFilter {
    private static final String PARSE_PAGE = "http://tyjx2.kingsnug.cn/jx.php?url=";

    @Override
    public boolean accept(String url) {
        // The null check guards only the prefix test; a null url still goes to isVideoUrl below.
        if (url != null && url.startsWith(PARSE_PAGE)) {
            return UrlFilters.isVideoUrl(this, url.substring(PARSE_PAGE.length()));
        }
        return UrlFilters.isVideoUrl(this, url);
    }
}
