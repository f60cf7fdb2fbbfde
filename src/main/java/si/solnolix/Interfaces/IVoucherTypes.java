/*
 * Callback taking a status code and response text for voucher type lists.
 */
package si.solnolix.Interfaces;

public interface IVoucherTypes {

    void responseVoucherTypes(int statusCode, String response);
}
