/*
 * Callback taking a status code and response text for voucher requests.
 */
package si.solnolix.Interfaces;

public interface IVoucher {

    void responseVoucher(int statusCode, String response);
}
