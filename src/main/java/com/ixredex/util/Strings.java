/*
 * Static helpers for argument checks, null-aware equality, blank tests, id truncation, masking the
 * part of an email before the at sign, and joining or splitting strings.
 */
package com.ixredex.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Strings {

    public static void checkNotNull(Object arg, String message) {
        if (arg == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static boolean equal(Object a, Object b) {
        // Null equals only null; otherwise a's equals method decides.
        return a != null ? a.equals(b) : b == null;
    }

    public static boolean isBlank(String text) {
        // Whitespace-only text counts as blank, e.g. "  " trims to length 0.
        return (text == null) || (text.trim().length() == 0);
    }

    public static int truncateId(int id) {
        // Keeps the last seven decimal digits with the sign of id, e.g. 123456789 gives 3456789
        // and -123456789 gives -3456789.
        return id % 10000000;
    }

    public static String hideEmailDomain(String email) {
        String result;
        if (!Strings.isBlank(email)) {
            int atIndex = email.indexOf('@');
            if (atIndex == -1) {
                // not email?
                result = email;
            } else {
                result = "<hidden>" + email.substring(atIndex);
            }
        } else {
            // Null and blank input come back unchanged.
            result = email;
        }

        return result;
    }

    public static String join(Collection items, String delimiter) {
        String result;
        // items must not be null; each item goes through StringBuilder.append, so a null item
        // appears as "null".
        if (items.isEmpty()) {
            result = "";

        } else {
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            for (Object item : items) {
                if (first) {
                    first = false;
                } else {
                    builder.append(delimiter);
                }

                builder.append(item);
            }
            result = builder.toString();
        }

        return result;
    }

    public static List<String> split(String text, String delimiter) {
        // The delimiter is a regular expression, so "." or "|" need escaping, and String.split
        // drops trailing empty strings, e.g. "a,b,," gives [a, b].
        String[] items = text.split(delimiter);
        List<String> result = new ArrayList<>();
        for (String item : items) {
            result.add(item);
        }
        return result;
    }
}
