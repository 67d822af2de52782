/*
 * Round-trips three lists through join and then split, both given ';' and ' '. A part containing
 * ';' and an empty last or first part must all come back unchanged.
 */
package com.ixredex.common.util;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Split gives back the parts join was given. */
public class DelimitedTextTest {

    @Test
    public void splitReversesJoin() {
        for (List<String> parts : Arrays.asList(Arrays.asList("a;", "b"), Arrays.asList("a", ""), Arrays.asList("", "b"))) {
            assertEquals(parts, DelimitedText.split(DelimitedText.join(parts, ';', ' '), ';', ' '));
        }
    }
}
