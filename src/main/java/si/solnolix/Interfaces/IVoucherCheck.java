/*
 * Callback taking a status code and response text for voucher checks.
 */
package si.solnolix.Interfaces;

public interface IVoucherCheck {

    void responseVoucherCheck(int statusCode, String response);
}
