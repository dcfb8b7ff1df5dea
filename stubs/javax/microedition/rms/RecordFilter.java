/*
 * Stand-in for the porting layer's RecordFilter (outside code): a type that enumerateRecords takes.
 */
package javax.microedition.rms;

public interface RecordFilter {
}
