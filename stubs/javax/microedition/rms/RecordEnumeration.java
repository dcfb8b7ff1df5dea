/*
 * Stand-in for the porting layer's RecordEnumeration (outside code): the ids of a store's records.
 */
package javax.microedition.rms;

public class RecordEnumeration {

    private final int count;
    private int next = 1;

    RecordEnumeration(int count) {
        this.count = count;
    }

    public int numRecords() {
        return count;
    }

    public int nextRecordId() throws RecordStoreException {
        if (next > count) throw new RecordStoreException("no more records");
        return next++;
    }
}
