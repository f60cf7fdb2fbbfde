/*
 * Callback taking a status code, response text and a boolean verification result.
 */
package si.solnolix.Interfaces;

public interface IVerify {

    void responseVerify(int statusCode, String response, boolean status);
}
