/*
 * Provides static helpers for null-tolerant equality, varargs hashing and a non-null fallback,
 * plus a builder that renders strings such as "Name{a=1, b}". Each toStringHelper overload derives
 * a short class name through simpleName and hands it to ToStringHelper. The helper appends entries
 * to a singly linked list of ValueHolder nodes behind a sentinel head, and toString walks that
 * list once, so entries print in insertion order.
 */
package com.google.common.base;

import com.google.common.annotations.GwtCompatible;

import java.util.Arrays;

@GwtCompatible
public final class Objects {
    public static int hashCode(Object... args) {
        return Arrays.hashCode(args);
    }

    /**
     * The identity check comes first, so two nulls count as equal and equals is skipped for the
     * same reference; a null a with a non-null b yields false without calling equals.
     */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    /**
     * If both arguments are null, checkNotNull on second throws, so the result is never null.
     */
    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : Preconditions.checkNotNull(second);
    }

    private Objects() {
    }

    public static ToStringHelper toStringHelper(Object self) {
        return new ToStringHelper(simpleName(self.getClass()));
    }

    public static ToStringHelper toStringHelper(Class<?> clazz) {
        return new ToStringHelper(simpleName(clazz));
    }

    private static String simpleName(Class<?> clazz) {
        // Numbered anonymous segments collapse to a bare '$': "com.x.Outer$1$Local" becomes
        // "com.x.Outer$$Local", and the last '$' then yields "Local"; "com.x.Outer$Inner" yields
        // "Inner".
        String name = clazz.getName().replaceAll("\\$[0-9]+", "\\$");
        int start = name.lastIndexOf('$');
        // With no '$' the cut falls after the last package dot; with no dot either, start + 1 is 0
        // and the whole name is kept.
        if (start == -1) {
            start = name.lastIndexOf('.');
        }
        return name.substring(start + 1);
    }

    public static final class ToStringHelper {
        private final String className;
        /**
         * The head is a sentinel that is never printed; tail starts on it so addHolder can append
         * without an empty-list branch.
         */
        private ValueHolder head = new ValueHolder();
        private boolean omitNullValues = false;
        private ValueHolder tail = this.head;

        private static final class ValueHolder {
            String name;
            ValueHolder next;
            Object value;
        }

        private ToStringHelper(String className) {
            this.className = Preconditions.checkNotNull(className);
        }

        public ToStringHelper add(String name, Object value) {
            return addHolder(name, value);
        }

        private ToStringHelper addHolder(String name, Object value) {
            ValueHolder valueHolder = addHolder();
            valueHolder.value = value;
            // A null name throws here, so each named entry always has a name.
            valueHolder.name = Preconditions.checkNotNull(name);
            return this;
        }

        /**
         * Unnamed entries print their value alone, without "name=".
         */
        private ToStringHelper addHolder(Object value) {
            ValueHolder valueHolder = addHolder();
            valueHolder.value = value;
            return this;
        }

        private ValueHolder addHolder() {
            ValueHolder valueHolder = new ValueHolder();
            this.tail.next = valueHolder;
            this.tail = valueHolder;
            return valueHolder;
        }

        public ToStringHelper addValue(Object value) {
            return addHolder(value);
        }

        /**
         * Primitives are turned into Strings up front, so the stored value is never null.
         */
        public ToStringHelper add(String name, int value) {
            return addHolder(name, String.valueOf(value));
        }

        public ToStringHelper add(String name, long value) {
            return addHolder(name, String.valueOf(value));
        }

        @Override
        public String toString() {
            boolean omitNullValuesSnapshot = this.omitNullValues;
            // The separator is empty for the first printed entry and ", " afterwards, so no
            // leading comma appears: add("a", 1).addValue(null) prints "Name{a=1, null}".
            String separator = "";
            StringBuilder builder = new StringBuilder(32).append(this.className).append('{');
            for (ValueHolder valueHolder = this.head.next; valueHolder != null; valueHolder = valueHolder.next) {
                if (!omitNullValuesSnapshot || valueHolder.value != null) {
                    builder.append(separator);
                    String separator2 = ", ";
                    if (valueHolder.name != null) {
                        builder.append(valueHolder.name).append('=');
                    }
                    builder.append(valueHolder.value);
                    separator = separator2;
                }
            }
            return builder.append('}').toString();
        }
    }
}
