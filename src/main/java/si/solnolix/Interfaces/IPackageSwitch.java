/*
 * Callback taking a status code and response text for package switching.
 */
package si.solnolix.Interfaces;

public interface IPackageSwitch {

    void responsePackageSwitch(int statusCode, String response);
}
