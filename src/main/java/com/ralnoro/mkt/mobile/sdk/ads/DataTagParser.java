package com.ralnoro.mkt.mobile.sdk.ads;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the elements of an ad's HTML that carry data-* attributes (data-creativeid, data-taskid, ...).
 */
public class DataTagParser {

    //region Variables
    private static final Pattern TAG = Pattern.compile("<[a-zA-Z][^>]*>");
    /**
     * Group 1 is the name, and the value is in group 2 (double-quoted), 3 (single-quoted) or 4
     * (unquoted). The leading \s stops names like xdata-a from matching.
     */
    private static final Pattern DATA_ATTRIBUTE = Pattern.compile("\\s(data-[\\w.:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))", Pattern.CASE_INSENSITIVE);
    //endregion

    public static class DataTag {
        public Map<String, String> attributes = new HashMap<>();
    }

    public List<DataTag> parse(String html) {
        List<DataTag> dataTags = new ArrayList<>();
        Matcher tag = TAG.matcher(html);
        while (tag.find()) {
            DataTag dataTag = new DataTag();
            Matcher attribute = DATA_ATTRIBUTE.matcher(tag.group());
            while (attribute.find()) {
                // data-x="" gives an empty value, not null.
                String value = attribute.group(2) != null ? attribute.group(2) : attribute.group(3) != null ? attribute.group(3) : attribute.group(4);
                // Names are lower-cased, so DATA-TaskId and data-taskid are one key; a repeated
                // name keeps its last value.
                dataTag.attributes.put(attribute.group(1).toLowerCase(Locale.ROOT), value);
            }
            // Tags without data-* attributes are skipped, so an empty list means none were found.
            if (!dataTag.attributes.isEmpty()) {
                dataTags.add(dataTag);
            }
        }
        return dataTags;
    }
}
