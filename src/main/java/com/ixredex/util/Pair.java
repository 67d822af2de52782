/*
 * Generic pair of two values in public final fields, with equals and hashCode defined over both
 * elements, either of which may be null.
 */
package com.ixredex.util;

public class Pair<A, B> {

    /**
     * The references are final, but the objects they point to may still change, and with them
     * equals and hashCode.
     */
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '{' +
                "first=" + first +
                ", second=" + second +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        boolean result;

        if (this == o) {
            result = true;

        } else if ((o == null) || (getClass() != o.getClass())) {
            // Exact class check: an instance of a Pair subclass never equals a plain Pair.
            result = false;

        } else {
            Pair<?, ?> other = (Pair<?, ?>) o;

            // first is compared before second; a null element matches only null.
            if (first != null ? !first.equals(other.first) : other.first != null) result = false;
            else if (second != null ? !second.equals(other.second) : other.second != null)
                result = false;
            else
                result = true;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0 to match equals; hashes 1 and 2 give 31 * 1 + 2 = 33.
        int result = (first != null ? first.hashCode() : 0);
        result = 31 * result + (second != null ? second.hashCode() : 0);
        return result;
    }
}
