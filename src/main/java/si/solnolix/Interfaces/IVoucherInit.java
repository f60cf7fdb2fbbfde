/*
 * Callback taking a status code and response text for voucher init.
 */
package si.solnolix.Interfaces;

public interface IVoucherInit {

    void responseVoucherInit(int statusCode, String response);
}
