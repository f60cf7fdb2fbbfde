/*
 * Callback taking a status code and response text for voucher transaction activation.
 */
package si.solnolix.Interfaces;

public interface IVoucherTransactionActivate {

    void responseVoucherTransactionActivate(int statusCode, String response);
}
