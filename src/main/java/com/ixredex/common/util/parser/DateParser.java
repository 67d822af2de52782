/*
 * Turns date strings in many numeric and month-name layouts into ParsedDate values holding year,
 * month and day. parse first returns null for placeholder values. It then uses the month-day
 * regexes to decide whether the string carries a year, and tries the matching pattern list in
 * order. When the chosen pattern gives a date whose month and day could be swapped, the strings
 * given earlier through setCandidates are read with the same pattern until one shows the order for
 * certain, and that order is applied. Each DatePattern pairs a whole-string regex with a
 * parseValue that either splits the text into numbers or hands it to a SimpleDateFormat.
 */
package com.ixredex.common.util.parser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class DateParser {
    /**
     * These formatters are built without a Locale, so they take the JVM default locale and read
     * month names only as that locale spells them.
     */
    final static SimpleDateFormat ENGLISH_MONTH_DAY_YEAR = new SimpleDateFormat("MMM d, yyyy");
    final static SimpleDateFormat DAY_MONTH_NAME_YEAR = new SimpleDateFormat("dd MMMM yyyy");
    final static SimpleDateFormat DOT_ABBREV_MONTH_YEAR = new SimpleDateFormat("d. MMM. yyyy");
    final static SimpleDateFormat DASH_ABBREV_MONTH_YEAR = new SimpleDateFormat("dd-MMM-yyyy");
    final static SimpleDateFormat SLASH_ABBREV_MONTH_YEAR = new SimpleDateFormat("dd/MMM/yyyy");
    final static SimpleDateFormat PORTUGUESE_DATE = new SimpleDateFormat("d' de 'MMM' de 'yyyy");
    final SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("d. MMMM yyyy");

    /**
     * Values that mean no date, for which parse returns null instead of throwing.
     */
    static final Set<String> PLACEHOLDERS;

    static {
        Set<String> placeholders = new HashSet<>();
        placeholders.add("0-0-0");
        placeholders.add("-1");
        PLACEHOLDERS = Collections.unmodifiableSet(placeholders);
    }

    /**
     * Any string containing a question mark counts as a placeholder, for example "2020-??-01".
     */
    private static final Pattern QUESTION_MARK_PATTERN = Pattern.compile(".*\\?.*", Pattern.CASE_INSENSITIVE);

    /**
     * Patterns for month and day without a year; each yields a ParsedDate whose year is null, and
     * hasYear treats a string as having a year exactly when none of these regexes matches it.
     */
    private static final DatePattern[] PARTIAL_PARSERS = new DatePattern[]{
            new DashMonthDay(), new DoubleDashMonthDay(),
            new MonthDaySlash(),
            new ZeroDashMonthDay()
    };

    /**
     * Order matters: parseWithParsers uses the first matching pattern that reads the string, so an
     * earlier, broader regex shadows later ones wherever it reads.
     */
    private final DatePattern[] fullParsers;

    /**
     * Candidates split by hasYear; parse consults only the list of the same kind as the string it
     * is reading. Both stay empty until setCandidates is called.
     */
    private List<String> datesWithYear = Collections.emptyList();
    private List<String> datesWithoutYear = Collections.emptyList();

    /**
     * The locale test runs here, so the Portuguese pattern depends on the default locale at the
     * time the parser is created.
     */
    public DateParser() {
        List<DatePattern> patterns = new ArrayList<>();
        patterns.add(new IsoDate());
        // IsoDate's regex must match the whole string, so a string with a time part after 'T'
        // falls through to this pattern.
        patterns.add(new IsoDateTime());
        patterns.add(new SlashDmy());
        patterns.add(new SlashYmd());
        patterns.add(new DottedDmy());
        patterns.add(new DottedYmd());
        patterns.add(new CompactDate());
        patterns.add(new EpochMillis());
        patterns.add(new SpaceSeparatedYmd());
        // Three non-digits, a space, the day, a comma and the year, as in "Mar 5, 2020".
        patterns.add(new FormattedDate(ENGLISH_MONTH_DAY_YEAR, "\\D\\D\\D \\d\\d?, \\d\\d\\d\\d"));
        patterns.add(new FormattedDate(DAY_MONTH_NAME_YEAR, "\\d\\d? [^\\s]+ \\d\\d\\d\\d"));
        patterns.add(new FormattedDate(dayMonthYearFormat, "\\d\\d?\\. \\D+ \\d\\d\\d\\d"));
        // A string such as "5. Mar. 2020" also matches the previous regex, because \D+ takes
        // "Mar.", so it reaches this entry only when the previous formatter returns null for it.
        patterns.add(new FormattedDate(DOT_ABBREV_MONTH_YEAR, "\\d\\d?\\. \\D+\\. \\d\\d\\d\\d"));
        patterns.add(new FormattedDate(DASH_ABBREV_MONTH_YEAR, "\\d\\d-\\D+-\\d\\d\\d\\d"));
        patterns.add(new FormattedDate(SLASH_ABBREV_MONTH_YEAR, "\\d\\d/\\D+/\\d\\d\\d\\d"));

        // Portuguese month names are only parsed under a Portuguese default locale
        if (Locale.getDefault().equals(new Locale("pt", "PT"))) {
            patterns.add(new FormattedDate(PORTUGUESE_DATE, "\\d\\d? de \\D+ de \\d\\d\\d\\d"));
        }

        fullParsers = patterns.toArray(new DatePattern[patterns.size()]);
    }

    /**
     * Clears both lists before partitioning, so an exception inside the loop leaves no candidates
     * from an earlier call; null entries are skipped. It uses the same hasYear test as parse, so
     * an ambiguous value is only compared with candidates of its own kind.
     */
    public void setCandidates(List<String> candidates) {
        this.datesWithYear = Collections.emptyList();
        this.datesWithoutYear = Collections.emptyList();

        List<String> datesWithYear = new LinkedList<>();
        List<String> datesWithoutYear = new LinkedList<>();
        for (String candidate : candidates) {
            if (candidate == null) {
                continue;
            }
            if (hasYear(candidate)) {
                datesWithYear.add(candidate);
            } else {
                datesWithoutYear.add(candidate);
            }
        }

        this.datesWithYear = datesWithYear;
        this.datesWithoutYear = datesWithoutYear;
    }

    /**
     * Example: "03/15" matches MonthDaySlash and is read without a year as month 3, day 15; a
     * string that no matching pattern reads ends in DateParseException.
     */
    public ParsedDate parse(final String dateString) throws DateParseException {
        // This check has to come first: "0-0-0" would otherwise be read as a month-day date, and
        // "-1" would go on to the full parsers and fail.
        if (isPlaceholder(dateString)) {
            return null;
        }
        ParsedDate date;
        if (!hasYear(dateString)) {
            date = parseWithParsers(dateString, PARTIAL_PARSERS, datesWithoutYear);
        } else {
            date = parseWithParsers(dateString, fullParsers, datesWithYear);
        }

        if (date == null) {
            throw new DateParseException("Failed to parse date '" + dateString + "', locale: " + Locale.getDefault());
        }
        return date;
    }

    protected static boolean isPlaceholder(String dateString) {
        return PLACEHOLDERS.contains(dateString)
                || QUESTION_MARK_PATTERN.matcher(dateString).matches();
    }

    /**
     * Matching parsers are tried in order until one reads the string; a formatted date that its
     * formatter cannot read falls through to the next match, a parser that throws ends the search.
     */
    private ParsedDate parseWithParsers(String dateString, DatePattern[] parsers, List<String> candidates) throws DateParseException {
        DatePattern parser = null;
        ParsedDate parsedDate = null;

        // parser ends up as the pattern that produced parsedDate, because the loop stops there; it
        // is reused below to read the candidates.
        for (DatePattern test : parsers) {
            if (test.matches(dateString)) {
                parser = test;
                parsedDate = test.tryParse(dateString, false);
                if (parsedDate != null) {
                    break;
                }
            }
        }

        // Each other candidate is read with the same parser, with exceptions turned into null so
        // unreadable ones are skipped. Trace with SlashDmy: "03/04/2020" reads as month 4, day 3
        // and is ambiguous. The candidate "04/25/2020" reads as month 4, day 25 with its numbers
        // swapped, so resolveWith swaps too and gives month 3, day 4.
        if (parsedDate != null && parsedDate.isAmbiguous()) {
            for (String value : candidates) {
                if (!dateString.equals(value)) {
                    ParsedDate parsedValue = parser.tryParse(value, true);
                    // isAmbiguous is false either when the day is 13 or more or when day equals
                    // month; the month != day test keeps only the first case, because only it
                    // shows which number comes first.
                    if (parsedValue != null && parsedValue.month != parsedValue.day && !parsedValue.isAmbiguous()) {
                        parsedDate = parsedDate.resolveWith(parsedValue);
                        break;
                    }
                }
            }
        }

        if (parsedDate != null && parsedDate.isAmbiguous()) {
            // The ambiguity could not be resolved; the date is returned as parsed.
        }

        return parsedDate;
    }

    /**
     * A string that none of the month-day regexes matches counts as having a year, including null
     * and unreadable text, which then fails against the full parsers.
     */
    boolean hasYear(String dateString) {
        for (DatePattern test : PARTIAL_PARSERS) {
            if (test.matches((dateString))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the fields in the default time zone; Calendar months are zero-based, so MONTH 2
     * becomes 3 (March). The result is unambiguous because the Date fixes which number is the
     * month.
     */
    public static ParsedDate fromDate(Date date) {
        if (date == null) {
            throw new IllegalArgumentException("date is null");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new UnambiguousDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /* Parsing logic */
    abstract static class DatePattern {

        /**
         * Compiled case-insensitively, which lets the 'T' in IsoDateTime and the "de" in the
         * Portuguese pattern match in either case.
         */
        protected Pattern pattern;

        protected DatePattern(String pattern) {
            this.pattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        }

        /**
         * The regex must cover the whole string; null never matches.
         */
        boolean matches(String dateString) {
            return dateString != null && pattern.matcher(dateString).matches();
        }

        /**
         * Any exception from parseValue becomes a DateParseException when ignoreException is
         * false, or a null result when it is true. parseWithParsers passes false for the string
         * being parsed and true for candidates.
         */
        final ParsedDate tryParse(String dateString, boolean ignoreException) throws DateParseException {
            ParsedDate result;
            try {
                result = parseValue(dateString);
            } catch (Exception exception) {
                result = null;
                if (!ignoreException) {
                    throw new DateParseException(exception);
                }
            }
            return result;
        }

        abstract ParsedDate parseValue(String dateString);
    }

    // This is for the case where only month and day are known
    static class ZeroDashMonthDay extends DatePattern {

        ZeroDashMonthDay() {
            super("0-\\d\\d?-\\d\\d?");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            String[] pieces = dateString.substring(2).split("-"); // numbers omitting leading '0-'
            // Example: "0-3-15" gives 3 and 15, so month 3, day 15; "0-15-3" is swapped by
            // ParsedDate to the same date.
            return new ParsedDate(null, Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]));
        }
    }

    static class DashMonthDay extends DatePattern {

        DashMonthDay() {
            super("-\\d\\d?-\\d\\d?");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            String[] pieces = dateString.substring(1).split("-"); // numbers omitting leading '-'
            return new ParsedDate(null, Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]));
        }
    }

    // This is for the case where only month and day are known
    static class DoubleDashMonthDay extends DatePattern {

        DoubleDashMonthDay() {
            super("--\\d\\d?-\\d\\d?");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            String[] pieces = dateString.substring(2).split("-"); // numbers omitting leading '--'
            return new ParsedDate(null, Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]));
        }
    }

    static class MonthDaySlash extends DatePattern {

        MonthDaySlash() {
            super("\\d\\d?/\\d\\d?");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            String[] pieces = dateString.split("/");
            // Example: "15/3" has a first number above 12, so ParsedDate swaps it to month 3, day
            // 15.
            return new ParsedDate(null, Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]));
        }
    }

    static class FormattedDate extends DatePattern {

        private final SimpleDateFormat formatter;

        FormattedDate(SimpleDateFormat formatter, String pattern) {
            super(pattern);
            this.formatter = formatter;
        }

        @Override
        ParsedDate parseValue(String dateString) {
            ParsedDate result = null;
            try {
                // A ParseException leaves null, so parseWithParsers moves on to the next matching
                // pattern instead of stopping.
                result = DateParser.fromDate(formatter.parse(dateString));
            } catch (ParseException exception) {
                // unparseable text leaves the result null
            }
            return result;
        }
    }

    static class SpaceSeparatedYmd extends DatePattern {
        SpaceSeparatedYmd() {
            super("\\d\\d\\d\\d \\d\\d? \\d\\d?");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            String[] pieces = dateString.split(" ");
            // Example: "2020 3 15" gives year 2020, month 3, day 15.
            return new ParsedDate(Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]), Integer.parseInt(pieces[2]));
        }
    }

    static class IsoDateTime extends IsoDate {
        IsoDateTime() {
            super("\\d\\d\\d\\d-\\d\\d-\\d\\dT(.)*");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            // The regex requires a two-digit month and day, so the first ten characters are
            // exactly the date, for example "2020-03-15" out of "2020-03-15T10:00Z".
            return super.parseValue(dateString.substring(0, 10));
        }
    }

    static class IsoDate extends DatePattern {
        IsoDate() {
            super("\\d\\d\\d\\d-\\d\\d?-\\d\\d?");
        }

        IsoDate(String pattern) {
            super(pattern);
        }

        @Override
        ParsedDate parseValue(String dateString) {
            String[] pieces = dateString.split("-");
            return new ParsedDate(Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]), Integer.parseInt(pieces[2]));
        }
    }

    static class SlashDmy extends DatePattern {

        SlashDmy() {
            super("\\d\\d?/\\d\\d?/\\d\\d\\d\\d");
        }

        @Override
        ParsedDate parseValue(String dateString) {

            String[] pieces = dateString.split("/");
            // The middle number is passed first, so it is taken as the month unless it exceeds 12:
            // "05/03/2020" gives month 3, day 5, while "05/13/2020" is swapped to month 5, day 13.
            return new ParsedDate(Integer.parseInt(pieces[2]), Integer.parseInt(pieces[1]), Integer.parseInt(pieces[0]));
        }
    }

    static class SlashYmd extends DatePattern {

        SlashYmd() {
            super("\\d\\d\\d\\d/\\d\\d?/\\d\\d?");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            String[] pieces = dateString.split("/");
            return new ParsedDate(Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]), Integer.parseInt(pieces[2]));
        }
    }

    static class DottedDmy extends DatePattern {

        DottedDmy() {
            super("\\d\\d?\\.\\d\\d?\\.\\d\\d\\d\\d\\.?");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            // split drops the trailing empty string left by the optional final dot, so "5.3.2020."
            // still gives three pieces.
            String[] pieces = dateString.split("\\.");
            return new ParsedDate(Integer.parseInt(pieces[2]), Integer.parseInt(pieces[1]), Integer.parseInt(pieces[0]));
        }
    }

    static class DottedYmd extends DatePattern {

        DottedYmd() {
            super("\\d\\d\\d\\d\\.\\d\\d?\\.\\d\\d?\\.?");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            String[] pieces = dateString.split("\\.");
            return new ParsedDate(Integer.parseInt(pieces[0]), Integer.parseInt(pieces[1]), Integer.parseInt(pieces[2]));
        }
    }

    static class CompactDate extends DatePattern {
        CompactDate() {
            super("\\d\\d\\d\\d\\d\\d\\d\\d");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            // Example: "20200315" gives year 2020, month 3, day 15; a middle pair above 12 is
            // swapped by ParsedDate.
            return new ParsedDate(Integer.parseInt(dateString.substring(0, 4)), Integer.parseInt(dateString.substring(4, 6)), Integer.parseInt(dateString.substring(6)));
        }
    }
    
    static class EpochMillis extends DatePattern {
        EpochMillis() {
            // Twelve or thirteen digits with an optional minus, read as milliseconds since the
            // epoch in the default time zone.
            super("-?\\d{12}\\d?");
        }

        @Override
        ParsedDate parseValue(String dateString) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(dateString));
            return new UnambiguousDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        }
    }
}
