package si.solnolix.Helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateHelper {

    //region Variables

    // yyyy-MM-dd, optionally followed by a time ('T' or space), fraction and zone
    private static final Pattern SERVER_DATE = Pattern.compile("^(\\d{4})-(\\d{2})-(\\d{2})([T ].*)?$");

    //endregion

    //region Format

    // 2019-12-31T23:59:59 -> 31.12.2019; the server's day is kept, no time zone shift
    public static String expiresDatePretty(String date) {
        if (date == null)
            return "";

        Matcher m = SERVER_DATE.matcher(date.trim());
        // Text that is not a server date is returned unchanged.
        if (!m.matches())
            return date;

        // Only the digits are reordered and never range-checked, so 2019-13-40 gives 40.13.2019.
        return m.group(3) + "." + m.group(2) + "." + m.group(1);
    }

    //endregion
}
