/*
 * Stand-in for the porting layer's RecordComparator (outside code): a type that enumerateRecords takes.
 */
package javax.microedition.rms;

public interface RecordComparator {
}
