/*
 * Checks the two IP pattern matchers through the shared IpMatch type: a wildcard form such as
 * "192.168.*.*" and a dashed range "a-b" with both ends included. The second test covers blank,
 * reversed, single-address and three-part patterns, and expects unparseable addresses to be read
 * as 0.
 */
package com.quatedex.duceap.commons.util.ip.ipmatch;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class IpMatchTest {

    @Test
    void fuzzyAndZonePatternsMatchInclusiveRanges() {
        // Each "*" covers a whole octet, so .0.0 through .255.255 match and a different third
        // octet does not.
        IpMatch fuzzy = new IpFuzzyMatch("192.168.*.*");
        assertTrue(fuzzy.isMatch("192.168.0.0"));
        assertTrue(fuzzy.isMatch("192.168.255.255"));
        assertFalse(fuzzy.isMatch("192.169.0.1"));
        assertFalse(fuzzy.isMatch(""));

        IpMatch zone = new IpZoneMatch("10.0.0.1-10.0.0.9");
        assertTrue(zone.isMatch("10.0.0.1"));
        assertTrue(zone.isMatch("10.0.0.9"));
        assertFalse(zone.isMatch("10.0.0.10"));
        // The start is above the end, so no address lies between them.
        assertFalse(new IpZoneMatch("10.0.0.9-10.0.0.1").isMatch("10.0.0.5"));
    }

    @Test
    void blankAndMalformedPatternsMatchNothingButZero() {
        assertFalse(new IpFuzzyMatch(" ").isMatch("10.0.0.1"));
        assertFalse(new IpZoneMatch("").isMatch("10.0.0.1"));
        // A range needs exactly one dash; a single address and a three-part pattern both match
        // nothing, even the address they name.
        assertFalse(new IpZoneMatch("10.0.0.1").isMatch("10.0.0.1"));
        assertFalse(new IpZoneMatch("10.0.0.1-10.0.0.2-10.0.0.3").isMatch("10.0.0.2"));
        // malformed addresses count as 0
        assertTrue(new IpZoneMatch("").isMatch("0.0.0.0"));
        // Both "abc" and "x.y" become 0, so 0 falls inside 0..10.0.0.1 and matches.
        assertTrue(new IpZoneMatch("abc-10.0.0.1").isMatch("x.y"));
    }
}
