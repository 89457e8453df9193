/*
 * Holds one house-ad entry, its package name, icon address and how many ticks it stays shown; only
 * the package name and tick count are read back.
 */
package welnonix.sandboxpixel.colorbynumberscute.welnonixAds;

/**
 * One house-ad app from the server config, shown for the given number of ticks in a row.
 */
public class CAdsApps {
    private String welnoNix_package_name;
    private String icon_url;
    private int times;

    public CAdsApps(String packageName, String iconUrl, int times) {
        this.welnoNix_package_name = packageName;
        this.icon_url = iconUrl;
        this.times = times;
    }

    public String getWelnoNix_package_name() {
        return welnoNix_package_name;
    }

    public int getTimes() {
        return times;
    }
}
