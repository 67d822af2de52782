/*
 * Turns a Location into one string of six '#'-separated fields and parses such a string back.
 * encode writes a null field as "$", an empty one as "!" and doubles each '#' inside a field.
 * decode reads "##" as a literal '#' and a single '#' as the end of a field, then maps "$" back to
 * null and "!" back to empty.
 */
package com.ixredex.common.location;

import java.util.ArrayList;
import java.util.List;

public class LocationCodec {

    public static String encode(Location location) {
        return location == null ? null
                : escapeField(location.getAreaId()) + "#"
                + escapeField(location.getArea()) + "#"
                + escapeField(location.getRegion()) + "#"
                + escapeField(location.getCountry()) + "#"
                + escapeField(location.getLatitude()) + "#"
                + escapeField(location.getLongitude());
    }

    public static Location decode(String input) throws IllegalStateException {
        Location result;
        if (input == null) {
            result = null;
        } else {
            List<String> fields = new ArrayList<String>();
            String field = "";
            int index = 0;
            while (index < input.length()) {
                char c = input.charAt(index);
                if ('#' == c) {
                    // A doubled '#' is a literal '#' inside the field, so both chars are consumed
                    // and no field ends here.
                    if (index + 1 < input.length() && '#' == input.charAt(index + 1)) {
                        field += "#";
                        index += 2;
                    } else {
                        fields.add(unescapeField(field));

                        field = "";
                        index++;
                    }
                } else {
                    field += c;
                    index++;
                }
            }
            // The last field has no '#' after it, so it is added once the scan ends; an empty
            // input therefore still gives one field.
            fields.add(unescapeField(field));

            // E.g. "a#b" yields two fields and throws, while "1#T#$#C#!#5" yields six, with the
            // third null and the fifth empty.
            if (fields.size() != 6) {
                throw new IllegalStateException("Invalid count of strings (" + fields.size() + ") parsed from '" + input + "'");
            }

            result = new Location(fields.get(0), fields.get(1), fields.get(2), fields.get(3), fields.get(4), fields.get(5));
        }
        return result;
    }

    private static String escapeField(String f) {
        return f == null ? "$" : (f.length() == 0 ? "!" : f.replaceAll("#", "##"));
    }

    private static String unescapeField(String f) {
        if ("$".equals(f)) {
            f = null;
        } else if ("!".equals(f)) {
            f = "";
        }
        return f;
    }

    public static String toDisplayString(Location location2) {
        StringBuilder sb = new StringBuilder();
        sb.append(location2.getArea());
        if (location2.getRegion() != null) {
            sb.append(", ");
            sb.append(location2.getRegion());
        }
        sb.append(", ");
        sb.append(location2.getCountry());

        return sb.toString();
    }

    /**
     * Converts Celsius to Fahrenheit.
     */
    public static int celsiusToFahrenheit(int celsius) {
        // E.g. 37 gives 66.6f + 32 = 98.6, which rounds to 99.
        return Math.round(celsius * 1.8f + 32);
    }
}
