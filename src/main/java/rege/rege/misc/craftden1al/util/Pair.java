/*
 * Holds two values of any types, set once through the static factory since the constructor is
 * private, and gives them value equality and a matching hash.
 */
package rege.rege.misc.craftden1al.util;

import java.util.Objects;

/**
 * An immutable pair; equal to another pair whose two values are equal to its own.
 */
public final class Pair<L, R> {
    private final L left;
    private final R right;

    private Pair(final L left, final R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Pair<L, R> of(final L left, final R right) {
        return new Pair<>(left, right);
    }

    public L getLeft() {
        return this.left;
    }

    public R getRight() {
        return this.right;
    }

    @Override
    public boolean equals(final Object x) {
        if (this == x) return true;
        // The wildcard check lets a pair equal any other pair with equal values, whatever type
        // arguments either was declared with.
        if (!(x instanceof Pair)) return false;
        final Pair<?, ?> that = (Pair<?, ?>) x;
        return Objects.equals(this.left, that.left) && Objects.equals(this.right, that.right);
    }

    @Override
    public int hashCode() {
        // Built from the same two values that equals compares, so equal pairs hash alike; either
        // value may be null.
        return Objects.hash(this.left, this.right);
    }
}
