/*
 * Collects the base addresses of the sites and services the app talks to as public static strings,
 * plus a mirror flag. All are mutable and shared across the process, so changing one at runtime
 * changes the address for every later reader.
 */
package info.privenix.dididh.mvp.model.site;

public class ApiUrls {
	/**
	 * Off by default; the class only stores this flag and does not act on it itself.
	 */
	public static boolean useMirror = false;
	public static String imomoeHost = "http://m.imomoe.jp";
	public static String x4jdmHost = "http://m.x4jdm.tv";
	public static String rijuHost = "https://m.rijutv.com";
	public static String dilidiliHost = "http://m.dilidili.one";
	public static String bimibimiHost = "http://www.bimibimi.tv";
	public static String dmhyHost = "http://dmhy.mirror.example";
	public static String nicotvHost = "http://www.nicotv.club";

	/**
	 * Unlike the other hosts, this one carries an explicit port, so it must be kept whole when
	 * building URLs.
	 */
	public static String shareHost = "http://share.api.example:88";
	public static String dmzjcHost = "http://m.dmzjc.com";
	public static String playHost = "http://play.dilidili.one";
	public static String mainHost = "http://www.dilidili.one";
	public static String backupHost = "http://backup.dilidili.one";
	public static String extraHost = "http://extra.dilidili.one";
	public static String detailTopHost = "http://www.detailtop.example";
	public static String dmzjMobileHost = "http://m.dmzj.example";
	public static String yinghuaHost = "http://m.yhdm.example";
	public static String phpHost = "http://php.mirror.example";
}
