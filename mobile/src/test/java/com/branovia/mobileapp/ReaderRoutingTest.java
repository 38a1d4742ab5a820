/*
 * Checks how the app picks its barcode and RFID readers from system properties, and where their
 * input lands. Each test sets a property and starts a WOApp through the shared start. It then
 * drives the simulated scanner and RFID hardware of the symbol package and queries the app that
 * start stored. The @After method undoes the properties and the simulated RFID state, since both
 * are static and would otherwise carry into the next test.
 */
package com.branovia.mobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branovia.mobile.sensor.barcode.intermec.IntermecBarcodeReader;
import com.branovia.mobile.sensor.barcode.symbol.SymbolBarcodeReader;
import com.branovia.mobile.sensor.rfid.symbol.SymbolRFIDReader;
import com.branovia.mobile.ui.res.pp.components.MTextField;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import symbol.RFIDReader;
import symbol.RFIDTypeTag;
import symbol.Scanner;

public class ReaderRoutingTest extends AppTestSupport {

    /**
     * Clearing both properties, emptying the simulated tag field and marking the reader present
     * puts the static hardware back in its starting state, so the order of the tests does not
     * matter.
     */
    @After
    public void clearReaders() {
        System.clearProperty("maximo.mobile.barcode");
        System.clearProperty("maximo.mobile.rfid");
        RFIDReader.setField(new RFIDTypeTag[0]);
        RFIDReader.setPresent(true);
    }

    private String username() throws Exception {
        // The field is read through onEdt, which hands back the Callable's value; the cast to
        // String holds because call returns getText's result.
        return (String) onEdt(new Callable() {
            public Object call() {
                return ((MTextField) find(app.getFrame(), "username", MTextField.class)).getText();
            }
        });
    }

    @Test
    public void barcodeReaderIsChosenBySetting() throws Exception {
        System.setProperty("maximo.mobile.barcode", "INTERMEC");
        start(new WOApp());
        assertTrue(app.getBarcodeReader() instanceof IntermecBarcodeReader);
        // After release, initBarcodeReader runs again on the same app, this time with a fully
        // qualified class name in the property.
        app.releaseApplication();
        System.setProperty("maximo.mobile.barcode", SymbolBarcodeReader.class.getName());
        app.initBarcodeReader();
        assertTrue("a class name names the reader", app.getBarcodeReader() instanceof SymbolBarcodeReader);
        System.setProperty("maximo.mobile.barcode", "CUSTOM");
        // A WOApp that was never started can still run initBarcodeReader, and an unknown short
        // name leaves the reader null instead of throwing.
        WOApp custom = new WOApp();
        custom.initBarcodeReader();
        assertNull("no custom reader is registered", custom.getBarcodeReader());
    }

    @Test
    public void scanGoesToTheBarcodeFieldUnlessEventsAreStopped() throws Exception {
        System.setProperty("maximo.mobile.barcode", "SYMBOL");
        start(new WOApp());
        // While events are stopped the scan is dropped and the field stays empty; once events are
        // allowed again, the next scan fills it.
        app.setStopEvents(true);
        Scanner.scan("IGNORED");
        assertEquals("", username());
        app.setStopEvents(false);
        Scanner.scan("WILSON");
        assertEquals("WILSON", username());
    }

    @Test
    public void rfidReadGoesToTheRfidFieldEvenWhileEventsAreStopped() throws Exception {
        System.setProperty("maximo.mobile.rfid", "SYMBOL");
        start(new WOApp());
        assertTrue(app.getRFIDReader() instanceof SymbolRFIDReader);
        app.setStopEvents(true);
        // One tag is put in the field and the trigger is pressed and released, which should put
        // the tag's text in the username field even though events are stopped.
        RFIDReader.setField(new RFIDTypeTag[] {new RFIDTypeTag("SMITH", 0)});
        RFIDReader.pressTrigger();
        RFIDReader.releaseTrigger();
        assertEquals("SMITH", username());
        app.releaseApplication();
        // Marking the simulated reader absent makes the next init fail.
        RFIDReader.setPresent(false);
        app.initRFIDReader();
        assertNull("a reader that fails to start is not used", app.getRFIDReader());
    }
}
