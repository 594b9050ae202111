/*
 * Holds two values of any types, fixed at construction and read through first() and second().
 */
package common;

/**
 * Two values that go together.
 */
public final class ValuePair<A, B> {

    private final A first;
    private final B second;

    public ValuePair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }
}
