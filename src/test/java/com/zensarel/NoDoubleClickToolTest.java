/*
 * Checks NoDoubleClickTool's timer: an immediate repeat call counts as a fast double click, and a
 * later one does not.
 */
package com.zensarel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zensarel.tool.NoDoubleClickTool;

import org.junit.Test;

public class NoDoubleClickToolTest {

    @Test
    public void aSecondClickWithin500msIsIgnored() throws InterruptedException {
        assertFalse(NoDoubleClickTool.isFastDoubleClick());
        assertTrue(NoDoubleClickTool.isFastDoubleClick());
        // Sleeping 10 ms past the window allows for timer jitter.
        Thread.sleep(510);
        assertFalse(NoDoubleClickTool.isFastDoubleClick());
    }
}
