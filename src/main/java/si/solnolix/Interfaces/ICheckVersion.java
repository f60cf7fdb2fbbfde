/*
 * Callback taking a status code and response text for version checks.
 */
package si.solnolix.Interfaces;

public interface ICheckVersion {

    void responseCheckVersion(int statusCode, String response);
}
