package com.intermec.datacollection.rfid;

import java.util.Vector;

/**
 * Stand-in for the Intermec BRI RFID reader SDK (the device cannot be had). The static members
 * play the device: setPresent says whether a reader answers, setField puts tags in its field,
 * pressButton presses one of its buttons.
 */
public class BRIReader {

    private static boolean present = true;
    private static Tag[] field = new Tag[0];
    private static Vector open = new Vector();

    public ReaderAttributes attributes = new ReaderAttributes();
    public Tag[] tags = new Tag[0];

    private boolean[] buttonEnabled = new boolean[4];
    private Vector buttonListeners = new Vector();
    private Tag[] toWrite = null;

    public BRIReader(String url) throws BasicReaderException {
        if (!present)
            throw new BasicReaderException("No reader at " + url);
        open.addElement(this);
    }

    public static void setPresent(boolean isPresent) {
        present = isPresent;
    }

    public static void setField(Tag[] tagsInField) {
        field = tagsInField;
    }

    /**
     * Presses a button: each open reader with that button enabled tells its listeners.
     */
    public static void pressButton(int buttonID) {
        Vector readers = (Vector) open.clone();
        for (int i = 0; i < readers.size(); i++) {
            BRIReader reader = (BRIReader) readers.elementAt(i);
            if (reader.isRFIDButtonEnabled(buttonID)) {
                Vector listeners = (Vector) reader.buttonListeners.clone();
                for (int j = 0; j < listeners.size(); j++)
                    ((RFIDButtonAdapter) listeners.elementAt(j)).buttonPressed(new RFIDButtonEvent(reader, buttonID));
            }
        }
    }

    public boolean isRFIDButtonEnabled(int buttonID) {
        return buttonEnabled[buttonID];
    }

    public void setRFIDButtonEnabled(int buttonID, boolean enabled) {
        buttonEnabled[buttonID] = enabled;
    }

    public void addRFIDButtonListener(RFIDButtonAdapter listener) {
        if (!buttonListeners.contains(listener))
            buttonListeners.addElement(listener);
    }

    /**
     * Reads the tags now in the field into tags; true when the read command went through.
     */
    public boolean read() {
        tags = field.clone();
        return open.contains(this);
    }

    public int getTagCount() {
        return tags.length;
    }

    public void addTags(Tag[] tagList) {
        toWrite = tagList;
    }

    /**
     * Writes the tags given to addTags into the field.
     */
    public void update() throws BasicReaderException, BRIParserException {
        if (!open.contains(this))
            throw new BasicReaderException("Reader disposed");
        if (toWrite == null)
            throw new BRIParserException("No tags to write");
        field = toWrite;
        toWrite = null;
    }

    public void dispose() {
        open.removeElement(this);
        buttonListeners.removeAllElements();
    }

    public static class ReaderAttributes {
        private int tagTypes = 0;

        public void setTagTypes(int types) {
            tagTypes = types;
        }
    }
}
