package com.intermec.datacollection.rfid;

/**
 * Stand-in for the Intermec SDK's tag: its data fields.
 */
public class Tag {

    public TagFieldList tagFields = new TagFieldList();

    public Tag(TagField[] fields) {
        tagFields.setFields(fields);
    }

    public String toString() {
        return tagFields.getItemCount() > 0 ? tagFields.getField(0).getDataString() : "";
    }

    public static class TagFieldList {
        private TagField[] fields = new TagField[0];

        public int getItemCount() {
            return fields.length;
        }

        public TagField getField(int index) {
            return fields[index];
        }

        public void setFields(TagField[] newFields) {
            fields = newFields;
        }
    }
}
