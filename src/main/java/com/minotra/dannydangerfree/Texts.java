package com.minotra.dannydangerfree;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/* loc text strings.
 */
class Texts {

	public StringBuffer stringBuffer = new StringBuffer();
        public final String STRING_BIN = "g.csr";

        final Hashtable hashedStrings = new Hashtable();
	/* Summary
	 *	converts utf8 byte sequence to unicode chars.
	 * Parameters
	 *	data	inputBuffer
	 * Returns
	 *	converted string
	 */
	String fromUTF8(byte[] data){
		//convert byte sequence  to chars..
		int length = data.length;
		// Each char takes at least one byte, so the byte count bounds the output; j counts the
		// chars actually written.
		char[] result = new char[length];
		int j = 0;
		for(int i=0;i<length;++i){
			int a = data[i]&0xFF;
			if(a>=0x80){
				// Lead bytes 0x80..0xDF take one continuation byte and higher ones take two; e.g.
				// C3 A9 gives (0x03<<6)|0x29 = 0xE9. A sequence cut off at the end reads past the
				// array.
				if(a<0xe0){//two byte encoding
					a = (a & 0x1F) << 6;
					a |= (data[++i] & 0x3F) ;
				}else{//three byte encoding
					a = (a&0x0F) << 12;
					a |=  (data[++i] & 0x3F) << 6;
					a |= (data[++i] & 0x3F);

					// The byte order mark U+FEFF is dropped.
					if(a==0xFEFF) continue;
				}
			}
			result[j++]=(char)a;
		}
		return new String(result,0,j);
	}

	/* Summary
	 *	loads text file from resources.
	 * Parameters
	 *	textFileName	
	 * Returns
	 *	true if succeed
	 */
	final boolean loadTextResource(String textFileName){
		
		boolean success = false;
		 stringBuffer.setLength(0);		
		 InputStream is = null;
		 try {
			 is = this.getClass().getResourceAsStream(textFileName);
			InputStreamReader isr = new InputStreamReader(is);
		        int ch = isr.read();
			while(ch != -1) {
				      stringBuffer.append((char)ch);
			          ch = isr.read();
			}
			 // False when the resource is missing or reading fails; the buffer then holds whatever
			 // was read before the error.
			 success = true;
			 System.gc();
		 }catch (Throwable e) {}
		if (is != null)
			try {is.close();} catch (Throwable t) {}
		
		String tmpString = fromUTF8(((stringBuffer.toString().getBytes())));
                stringBuffer.setLength(0);
                stringBuffer.append(tmpString);
		System.gc();

		return success;
	}

        // looks up the string for the key in the strings asset
        final String getString(String name) {
            String retVal = null;
            InputStream is = null;
            try {
                is = MIDlet.DEFAULT_MIDLET.getActivity().getAssets().open(STRING_BIN);
                DataInputStream dis = new DataInputStream(is);

                // Asset layout: an int count, then count pairs of readUTF key and value. The asset
                // is scanned from the start on every call, and null is returned if the key is
                // absent or reading fails.
                int count = dis.readInt();

                while (count > 0) {
                    String key = dis.readUTF();
                    String string = dis.readUTF();

                    if (key.equals(name)) {
                        retVal = string.trim();
                        break;
                    }
                    count--;
                }
            } catch (Throwable t) {
            }
            if (is != null)
                try {is.close();} catch (Throwable t) {}
            return retVal;
        }

        final String getHashedString(String name) {

            if (hashedStrings.containsKey(name))
                return (String)hashedStrings.get(name);
            // Each key found is read from the asset once, then served from hashedStrings.
            String res = getString(name);
            if (res != null)
                hashedStrings.put(name, res);
            return res;
        }
}
