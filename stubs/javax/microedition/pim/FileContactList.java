package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Part of the JSR-75 stand-in: a read-only contact list read from a UTF-8 text file, one contact
 * a line: "given name;family name;number[,number...]". Empty lines and lines starting with # are
 * skipped; either name may be empty.
 */
final class FileContactList implements ContactList {
    private final Vector contacts = new Vector();

    FileContactList(String fileName) throws PIMException {
        if (fileName == null) {
            return;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        contacts.addElement(parse(line));
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException("cannot read contacts file " + fileName + ": " + e);
        }
    }

    private static FileContact parse(String line) {
        String[] cols = split(line, ';', 3);
        Vector tels = new Vector();
        String[] numbers = split(cols[2], ',', 0);
        for (int i = 0; i < numbers.length; i++) {
            if (numbers[i].length() > 0) {
                tels.addElement(numbers[i]);
            }
        }
        String[] tel = new String[tels.size()];
        tels.copyInto(tel);
        return new FileContact(cols[0], cols[1], tel);
    }

    /**
     * Splits at sep into trimmed parts; with count above 0, exactly count parts (missing ones
     * empty, the last one taking the rest).
     */
    private static String[] split(String s, char sep, int count) {
        Vector parts = new Vector();
        int start = 0;
        while (true) {
            int end = s.indexOf(sep, start);
            if (end < 0 || (count > 0 && parts.size() == count - 1)) {
                parts.addElement(s.substring(start).trim());
                break;
            }
            parts.addElement(s.substring(start, end).trim());
            start = end + 1;
        }
        while (parts.size() < count) {
            parts.addElement("");
        }
        String[] out = new String[parts.size()];
        parts.copyInto(out);
        return out;
    }

    public Enumeration items() {
        return contacts.elements();
    }

    public boolean isSupportedField(int field) {
        return field == Contact.NAME || field == Contact.FORMATTED_NAME || field == Contact.TEL;
    }

    /**
     * Nothing is held open: the file was read whole when the list was opened.
     */
    public void close() {
    }
}
