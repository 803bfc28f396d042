/*
 * Holds a drawable resource id and the package name that a promo tile opens when tapped, with
 * read-only getters.
 */
package eraser.touch.photo.vn.touch.ads;

public class AdItem {
    private int resId;
    private String packageName;

    public AdItem(int resId, String packageName) {
        this.resId = resId;
        this.packageName = packageName;
    }

    public int getResId() {
        return resId;
    }

    public String getPackageName() {
        return packageName;
    }
}
