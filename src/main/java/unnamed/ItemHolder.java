/*
 * Global holder for a shared SavedItem array; null until assigned.
 */
package unnamed;

public final class ItemHolder {
  public static SavedItem[] items = null;
}
