/*
 * Holds one static, mutable flag shared by all code in the process; it starts false.
 */
package si.solnolix.Helper;

public class Navigation {

    public static boolean REFRESH_DASHBOARD = false;
}
