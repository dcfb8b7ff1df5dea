/*
 * Stand-in for the porting layer's RecordStoreNotFoundException (outside code).
 */
package javax.microedition.rms;

public class RecordStoreNotFoundException extends RecordStoreException {

    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
