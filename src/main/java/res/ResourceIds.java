/*
 * Exposes one static int resource id, set in the static initializer.
 */
package res;

public final class ResourceIds {
    public static final int calendarLayoutId;

    static {
        calendarLayoutId = 2131099957;
    }
}
