/*
 * Holds the shared texts as static fields, so each stays null until assigned and any screen reads
 * it directly. TextInputItem2.reset copies CANCEL and OK into its text box's command labels, so
 * those two must be filled before a field is reset.
 */
package unnamed;

/**
 * The texts shared by every screen. The language class fills them in loadStrings.
 */
public final class Strings {
    public static String MORE;
    public static String YES;
    public static String NO;
    public static String OK;
    public static String EXIT;
    public static String BACK;
    public static String CANCEL;
    public static String SEARCH;
    public static String SEARCHING;
    public static String SEND;
    public static String QUIT_CONFIRM;
    public static String TELL_FRIEND_TEXT;
    public static String SMS_SENT;
    public static String SMS_FAILED;
    public static String SENDING;
    public static String MIN_CHARS;
    public static String NO_RESULTS;
    public static String SMS_UNSUPPORTED;
    public static String SEARCH_LABEL;
    public static String SEND_LABEL;
    public static String SEARCHING_LABEL;
    public static String NUMBER_LABEL;
    public static String NAME_LABEL;
}
