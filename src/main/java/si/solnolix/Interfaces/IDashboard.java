/*
 * Callback taking a status code and response text for dashboard requests.
 */
package si.solnolix.Interfaces;

public interface IDashboard {

    void responseDashboard(int statusCode, String response);
}
