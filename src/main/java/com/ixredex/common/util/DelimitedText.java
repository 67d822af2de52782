package com.ixredex.common.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DelimitedText {

    /**
     * Escapes given source string, any occurrence of escapeChar will be prefixed by escapeChar,
     * and any occurrence of each char from given array will also be prefixed by escapeChar.
     * Throws exception if charsToEscape array contains escapeChar.
     */
    public static String escape(String source, char escapeChar, char[] charsToEscape) {
        if (source == null) {
            throw new IllegalArgumentException("source is null");
        }
        // Throws if escapeChar is also listed, since an escaped escape char could not be told
        // apart from an escaped delimiter.
        for (char c : charsToEscape) {
            if (escapeChar == c) {
                throw new IllegalArgumentException("escape char is among chars to escape");
            }
        }

        if (source.length() != 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < source.length(); i++) {
                // With '\\' as escape and ',' listed, "a,b\\" becomes "a\\,b\\\\".
                if (source.charAt(i) == escapeChar) {
                    sb.append(escapeChar).append(escapeChar);
                } else {
                    boolean escaped = false;
                    for (char c : charsToEscape) {
                        if (source.charAt(i) == c) {
                            sb.append(escapeChar).append(source.charAt(i));
                            escaped = true;
                            break;
                        }
                    }
                    if (!escaped) {
                        sb.append(source.charAt(i));
                    }
                }
            }
            source = sb.toString();
        }
        return source;
    }

    /**
     * Unescapes given source string, reverses escape method.
     */
    public static String unescape(String source, char escapeChar, char[] charsToEscape) {
        if (source == null) {
            throw new IllegalArgumentException("source is null");
        }
        for (char c : charsToEscape) {
            if (escapeChar == c) {
                throw new IllegalArgumentException("escape char is among chars to escape");
            }
        }

        if (source.length() != 0) {
            StringBuilder sb = new StringBuilder();
            // Scans from the end and reverses at the end, so each pair is consumed together with
            // the escape char before it.
            for (int i = source.length() - 1; i >= 0; i--) {
                // The first char cannot be preceded by an escape, so it is copied as is.
                if (i == 0) {
                    sb.append(source.charAt(i));
                } else if (source.charAt(i) == escapeChar && source.charAt(i - 1) == escapeChar) {
                    sb.append(escapeChar);
                    i--;
                } else {
                    boolean escaped = false;
                    for (char c : charsToEscape) {
                        if (source.charAt(i) == c && source.charAt(i - 1) == escapeChar) {
                            sb.append(source.charAt(i));
                            i--;
                            escaped = true;
                            break;
                        }
                    }
                    if (!escaped) {
                        sb.append(source.charAt(i));
                    }
                }
            }
            sb.reverse();
            source = sb.toString();
        }
        return source;
    }

    /**
     * Joins given parts with given delimiter, and escapes them using escape method.
     */
    public static String join(Collection<String> parts, char escapeChar, char delimiter) {

        StringBuilder sb = new StringBuilder();

        boolean first = true;
        for (String part : parts) {
            if (!first) {
                sb.append(delimiter);
            }
            // A null part makes escape throw IllegalArgumentException.
            sb.append(escape(part, escapeChar, new char[]{delimiter}));
            first = false;
        }

        return sb.toString();
    }

    /**
     * Splits given source using delimiter, and unescapes parts using unescape method.
     */
    public static Collection<String> split(String source, char escapeChar, char delimiter) {

        // Source must not be null; an empty source yields an empty collection.
        List<String> preParts = new ArrayList<String>();

        if (!source.isEmpty()) {
            int start = 0;
            boolean escaped = false;

            int i;
            for (i = 0; i < source.length(); i++) {

                // A delimiter directly after an unpaired escapeChar belongs to the part and does not
                // split it; an escapeChar after an unpaired one is the pair's second half.
                if (source.charAt(i) == delimiter && !escaped) {

                    preParts.add(source.substring(start, i));

                    start = i + 1;
                }
                escaped = source.charAt(i) == escapeChar && !escaped;
            }
            if (i >= start) {
                preParts.add(source.substring(start, i));
            }
        }

        List<String> result = new ArrayList<String>();
        for (String preResult : preParts) {
            // Each raw part keeps its escapes until here, where escape is reversed with the
            // delimiter as the only listed char.
            result.add(unescape(preResult, escapeChar, new char[]{delimiter}));
        }

        return result;
    }
}
