/*
 * Stand-in for the porting layer's RecordStoreNotOpenException (outside code).
 */
package javax.microedition.rms;

public class RecordStoreNotOpenException extends RecordStoreException {

    public RecordStoreNotOpenException(String message) {
        super(message);
    }
}
