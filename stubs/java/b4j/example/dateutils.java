// Stand-in for the B4X DateUtils library (static module b4j.example.dateutils): the members the program uses.
package b4j.example;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4j.objects.FxBA;

public class dateutils {
    public static BA ba = new FxBA("b4j.example", "b4j.example.dateutils", null);

    static {
        ba.loadHtSubs(dateutils.class);
    }

    public static Class<?> getObject() {
        return dateutils.class;
    }

    public static String _process_globals() {
        return "";
    }

    /** The ticks of that day at 00:00 in the DateTime time zone. */
    public static long _setdate(int years, int months, int days) throws Exception {
        String format = DateTime.getDateFormat();
        DateTime.setDateFormat("yyyy-MM-dd");
        try {
            return DateTime.DateParse(String.format("%04d-%02d-%02d", years, months, days));
        } finally {
            DateTime.setDateFormat(format);
        }
    }

    public static int _numberofdaysinmonth(int month, int year) {
        return java.time.YearMonth.of(year, month).lengthOfMonth();
    }
}
