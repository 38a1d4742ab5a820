package symbol;

/**
 * Stand-in for the Symbol SDK's list of tags read.
 */
public class RFIDTagList {

    public RFIDTypeTag[] Tags;

    public RFIDTagList(RFIDTypeTag[] tags) {
        Tags = tags;
    }
}
