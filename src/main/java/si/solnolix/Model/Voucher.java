/*
 * Groups the voucher types on offer with the voucher history in two public lists that start empty.
 */
package si.solnolix.Model;

import java.util.ArrayList;
import java.util.List;

public class Voucher {

    //region Variables

    public List<VoucherTypes> voucherTypesArr = new ArrayList<>();
    public List<HistoryVoucher> historiesArr = new ArrayList<>();

    //endregion
}
