package symbol;

/**
 * Stand-in for the Symbol SDK's tag: its id and the length of the data it holds.
 */
public class RFIDTypeTag {

    public String tagID;
    public int dataLength;

    public RFIDTypeTag(String _tagID, int _dataLength) {
        tagID = _tagID;
        dataLength = _dataLength;
    }

    public String toString() {
        return tagID + " (" + dataLength + " bytes)";
    }
}
