package unnamed;

/**
 * Message read from an {@link ElementBuilder}: the {@code message} text and
 * the {@code new} flag. The {@code url} field is read but not kept.
 */
public final class MessageInfo {

    /** Message text. */
    public String message;

    /** True when the {@code new} field is 1. */
    public boolean isNew;

    /**
     * Populate from the supplied {@link ElementBuilder} containing a
     * {@code message}, {@code url}, and {@code new} field.
     *
     * @param source element produced by {@link MessageSerializer}
     */
    public MessageInfo(ElementBuilder source) {
        super();

        if (source.getField("message") != null) {
            // A missing field leaves message null.
            message = source.getField("message").value.toString();
        }

        if (source.getField("url") != null) {
            source.getField("url").value.toString();
        }

        if (source.getField("new") != null) {
            // The value must be an Integer, or the cast throws. Any value other than 1, or a
            // missing field, leaves isNew false.
            isNew = ((Integer) source.getField("new").value).intValue() == 1;
        }
    }

}
