/*
 * Declares an empty class whose only member is a no-argument constructor.
 */
package si.solnolix.Connection;

public class VoucherTransationIdTask {

    public VoucherTransationIdTask() {
    }
}
