package info.privenix.dididh.util.settings;

import info.privenix.dididh.util.SpUtils;

/**
 * The price is kept as a string, "16" when none is saved. Paying stays disabled until
 * setCanPay(true) is called.
 */
public class VipConfig {

    public static void setVipPrice(String price) {
        SpUtils.getDefault().put("VIP_PRICE", price);
    }

    public static String getVipPrice() {
        return SpUtils.getDefault().getString("VIP_PRICE", "16");
    }

    public static boolean canPay() {
        return SpUtils.getDefault().getBoolean("CAN_PAY", false);
    }

    public static void setCanPay(boolean enabled) {
        SpUtils.getDefault().put("CAN_PAY", enabled);
    }

    /**
     * The membership page takes payment in the app (and points to the other ways in a note) only
     * while the server allows paying.
     */
    public static boolean isNewDonateFlow() {
        return canPay();
    }

    /**
     * The payment channel the membership page runs in: "google" while paying in the app is
     * allowed, "donate" otherwise.
     */
    public static String getFlavor() {
        return canPay() ? "google" : "donate";
    }
}
