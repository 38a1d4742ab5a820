/*
 * Tests the two RFID reader wrappers by driving the vendor reader classes through their static
 * controls: whether a reader is present, which tags are in range, and button or trigger presses.
 * The test class is itself the read listener. It collects the data of each successful read in
 * reads and fails on any read failure. start puts a reader through initialize, listener
 * registration and startScan, in that order. tearDown releases the reader and restores the static
 * reader state, so each test begins with a reader present and no tags in range.
 */
package com.branovia.mobile.sensor.rfid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.branovia.mobile.MobileApplicationException;
import com.branovia.mobile.sensor.rfid.intermec.IntermecRFIDReader;
import com.branovia.mobile.sensor.rfid.symbol.SymbolRFIDReader;
import com.intermec.datacollection.rfid.BRIReader;
import com.intermec.datacollection.rfid.Tag;
import com.intermec.datacollection.rfid.TagField;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import symbol.RFIDReader;
import symbol.RFIDTypeTag;

public class RFIDReaderTest implements MobileRFIDReadListener {

    private Vector reads = new Vector();
    private MobileRFIDReader reader;

    public void RFIDReadSuccess(MobileRFIDEvent event) {
        reads.addElement(event.getData());
    }

    public void RFIDReadFailure(MobileRFIDEvent event) {
        fail("no failure expected");
    }

    // As the application starts a reader: initialize, add the listener, start scanning.
    private void start(MobileRFIDReader r) throws MobileApplicationException {
        reader = r;
        reader.initialize();
        reader.addRFIDReadListener(this);
        reader.startScan();
    }

    /**
     * The static reader state outlives each test, so it is reset here; reader stays null when a
     * test never called start.
     */
    @After
    public void tearDown() throws Exception {
        if (reader != null)
            reader.release();
        BRIReader.setPresent(true);
        BRIReader.setField(new Tag[0]);
        RFIDReader.setPresent(true);
        RFIDReader.setField(new RFIDTypeTag[0]);
    }

    private static Tag intermecTag(String first, String second) {
        return new Tag(new TagField[] {new TagField(first.getBytes()), new TagField(second.getBytes())});
    }

    @Test
    public void intermecTriggerReportsFirstTagsFirstField() throws Exception {
        start(new IntermecRFIDReader());
        BRIReader.pressButton(1);
        assertEquals(0, reads.size());
        BRIReader.setField(new Tag[] {intermecTag("ASSET-11430", "x"), intermecTag("ASSET-2", "y")});
        // After button 2 and then button 1, with two tags in range, exactly one read arrives, and
        // it carries the first tag's first field.
        BRIReader.pressButton(2);
        BRIReader.pressButton(1);
        assertEquals(1, reads.size());
        assertEquals("ASSET-11430", reads.elementAt(0));
    }

    @Test
    public void symbolTriggerReportsFirstTagsId() throws Exception {
        start(new SymbolRFIDReader());
        RFIDReader.pressTrigger();
        RFIDReader.releaseTrigger();
        assertEquals(0, reads.size());
        assertFalse("no tag in range: the reader is powered off", RFIDReader.isPowered());
        RFIDReader.setField(new RFIDTypeTag[] {new RFIDTypeTag("E2003411B802", 0), new RFIDTypeTag("E2", 4)});
        RFIDReader.pressTrigger();
        // A press alone reports nothing; the read arrives on release.
        assertEquals(0, reads.size());
        RFIDReader.releaseTrigger();
        assertEquals(1, reads.size());
        assertEquals("E2003411B802", reads.elementAt(0));
        // Once the listener is removed, a further press and release adds no read.
        reader.removeRFIDReadListener(this);
        RFIDReader.pressTrigger();
        RFIDReader.releaseTrigger();
        assertEquals(1, reads.size());
    }

    @Test
    public void failedInitializeLeavesNothingToRelease() throws Exception {
        BRIReader.setPresent(false);
        RFIDReader.setPresent(false);
        // No reader is present, so each initialize must fail with rfiderror, and the release that
        // follows must still not throw.
        MobileRFIDReader[] readers = {new IntermecRFIDReader(), new SymbolRFIDReader()};
        for (int i = 0; i < readers.length; i++) {
            try {
                readers[i].initialize();
                fail("initialize without a reader");
            } catch (MobileApplicationException e) {
                assertEquals("rfiderror", e.getMessage());
            }
            readers[i].release();
        }
    }
}
