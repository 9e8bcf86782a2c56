/*
 * A yes-or-no test on one URL string, used to pick out video links.
 */
package info.privenix.dididh.util.parser;

public interface UrlFilter {
    boolean accept(String url);
}
