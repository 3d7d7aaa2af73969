package it.vallatia.limet.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtility {

    /**
     * Parses a post date as the service sends it ("yyyy-MM-dd HH:mm:ss"). The fields are read as
     * they are, with no zone shift: callers add the offset themselves. Null when it does not
     * parse.
     */
    public static Date parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALY).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
