/*
 * Callback taking a status code and response text for voucher activation.
 */
package si.solnolix.Interfaces;

public interface IVoucherActivate {

    void responseVoucherActivate(int statusCode, String response);
}
