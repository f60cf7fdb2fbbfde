/*
 * Callback taking a status code and response text for package activation.
 */
package si.solnolix.Interfaces;

public interface IPackageActivate {

    void responsePackageActivate(int statusCode, String response);
}
