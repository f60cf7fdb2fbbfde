/*
 * Callback taking a status code and response text for sending vouchers.
 */
package si.solnolix.Interfaces;

public interface IVoucherSend {

    void responseVoucherSend(int statusCode, String response);
}
