package javax.microedition.pim;

/**
 * Part of the JSR-75 stand-in: one contact of a {@link FileContactList}. FORMATTED_NAME is the
 * given and family names joined by a space (never null, empty when both are empty); NAME holds
 * the two names at NAME_FAMILY and NAME_GIVEN of a five-element array (null where empty).
 */
final class FileContact implements Contact {
    private final String given;
    private final String family;
    private final String[] tel;

    FileContact(String given, String family, String[] tel) {
        this.given = given;
        this.family = family;
        this.tel = tel;
    }

    public int countValues(int field) {
        switch (field) {
        case TEL:
            return tel.length;
        case NAME:
            return given.length() > 0 || family.length() > 0 ? 1 : 0;
        case FORMATTED_NAME:
            return 1;
        default:
            throw new IllegalArgumentException("unsupported field " + field);
        }
    }

    public String getString(int field, int index) {
        switch (field) {
        case TEL:
            return tel[index];
        case FORMATTED_NAME:
            if (index != 0) {
                throw new IndexOutOfBoundsException("index " + index);
            }
            return (given + " " + family).trim();
        default:
            throw new IllegalArgumentException("not a string field " + field);
        }
    }

    public String[] getStringArray(int field, int index) {
        if (field != NAME) {
            throw new IllegalArgumentException("not a string array field " + field);
        }
        if (index != 0 || countValues(NAME) == 0) {
            throw new IndexOutOfBoundsException("index " + index);
        }
        String[] name = new String[5];
        name[NAME_FAMILY] = family.length() > 0 ? family : null;
        name[NAME_GIVEN] = given.length() > 0 ? given : null;
        return name;
    }
}
