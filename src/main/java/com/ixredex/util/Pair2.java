package com.ixredex.util;

public class Pair2<A, B> {

    public final A a;
    public final B b;

    public Pair2(A a, B b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + '{' +
                "a=" + a +
                ", b=" + b +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        boolean result;

        if (this == o) {
            result = true;

        } else if ((o == null) || (getClass() != o.getClass())) {
            result = false;

        } else {
            Pair2<?, ?> pair2 = (Pair2<?, ?>) o;

            if (a != null ? !a.equals(pair2.a) : pair2.a != null) result = false;
            else if (b != null ? !b.equals(pair2.b) : pair2.b != null)
                result = false;
            else
                result = true;
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Null fields hash as 0 to match equals; hashes 1 and 2 give 31 * 1 + 2 = 33.
        int result = (a != null ? a.hashCode() : 0);
        result = 31 * result + (b != null ? b.hashCode() : 0);
        return result;
    }
}
