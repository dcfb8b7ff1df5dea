/*
 * Stand-in for the porting layer's RecordStore (outside code): a named store of byte records kept
 * in one file of the app's files folder, so that it lasts across starts.
 */
package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * Holds every record in memory and rewrites the whole file on each add, so ids are list positions.
 */
public class RecordStore {

    private final File file;
    private final Vector records = new Vector();
    private boolean open = true;

    private RecordStore(File file) throws RecordStoreException {
        this.file = file;
        if (!file.exists()) return;
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            for (int count = in.readInt(); count > 0; count--) {
                byte[] record = new byte[in.readInt()];
                in.readFully(record);
                records.addElement(record);
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }

    private static File fileOf(String name) {
        return new File(MIDlet.DEFAULT_MIDLET.getActivity().getFilesDir(), "rms-" + name);
    }

    public static RecordStore openRecordStore(String name, boolean create) throws RecordStoreException {
        File file = fileOf(name);
        if (!file.exists() && !create) throw new RecordStoreNotFoundException(name);
        // Each open builds a new instance read from the file, whereas MIDP hands back the same
        // store while it is open.
        RecordStore store = new RecordStore(file);
        if (!file.exists()) store.save();
        return store;
    }

    public static void deleteRecordStore(String name) throws RecordStoreException {
        // Deletes the file even while a store is open, whereas MIDP refuses with a
        // RecordStoreException.
        if (!fileOf(name).delete()) throw new RecordStoreNotFoundException(name);
    }

    /** Adds a record and returns its id; ids start at 1. */
    public int addRecord(byte[] data, int offset, int length) throws RecordStoreException {
        checkOpen();
        byte[] record = new byte[length];
        System.arraycopy(data, offset, record, 0, length);
        records.addElement(record);
        save();
        return records.size();
    }

    public byte[] getRecord(int id) throws RecordStoreException {
        checkOpen();
        if (id < 1 || id > records.size()) throw new RecordStoreException("no record " + id);
        return (byte[]) ((byte[]) records.elementAt(id - 1)).clone();
    }

    /** Enumerates every record in the order of their ids; filter and comparator are not applied. */
    public RecordEnumeration enumerateRecords(RecordFilter filter, RecordComparator comparator, boolean keepUpdated)
            throws RecordStoreException {
        checkOpen();
        return new RecordEnumeration(records.size());
    }

    public void closeRecordStore() throws RecordStoreException {
        checkOpen();
        open = false;
    }

    private void checkOpen() throws RecordStoreException {
        if (!open) throw new RecordStoreNotOpenException(file.getName());
    }

    private void save() throws RecordStoreException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (int i = 0; i < records.size(); i++) {
                byte[] record = (byte[]) records.elementAt(i);
                out.writeInt(record.length);
                out.write(record);
            }
        } catch (IOException e) {
            throw new RecordStoreException(e.toString());
        }
    }
}
