/*
 * Checks the null-tolerant equality and hashing, the first-non-null choice and the toString helper
 * of Objects.
 */
package com.google.common.base;

import org.junit.Test;

import static org.junit.Assert.*;

public class ObjectsTest {
    static class Inner {}

    @Test public void equalAndHashCode() {
        assertTrue(Objects.equal(null, null));
        assertTrue(Objects.equal("a", new String("a")));
        assertFalse(Objects.equal(null, "a"));
        assertFalse(Objects.equal("a", null));
        // The varargs hash follows Arrays.hashCode: an empty array gives 1, and "a" gives 31 * 1 +
        // 97 = 128, while swapping two values changes the result.
        assertEquals(1, Objects.hashCode(new Object[0]));
        assertEquals(128, Objects.hashCode("a"));
        assertNotEquals(Objects.hashCode("a", "b"), Objects.hashCode("b", "a"));
    }

    @Test public void firstNonNull() {
        assertEquals("a", Objects.firstNonNull("a", "b"));
        assertEquals("b", Objects.firstNonNull(null, "b"));
        // With both arguments null there is nothing to return, so a NullPointerException is
        // expected.
        assertThrows(NullPointerException.class, () -> Objects.firstNonNull(null, null));
    }

    @Test public void toStringHelper() {
        // The class's simple name leads, and a null given through addValue prints as null with no
        // name.
        assertEquals("Inner{a=1, null, b=x}", Objects.toStringHelper(new Inner()).add("a", 1).addValue(null).add("b", "x").toString());
        assertEquals("ObjectsTest{}", Objects.toStringHelper(ObjectsTest.class).toString());
        assertEquals("{}", Objects.toStringHelper(new Object() {}).toString());
        assertThrows(NullPointerException.class, () -> Objects.toStringHelper((Object) null));
    }
}
