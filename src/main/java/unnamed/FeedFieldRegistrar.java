package unnamed;

public final class FeedFieldRegistrar {
  public String link;
  public String title;
  public String desc;
  public String image;

  /**
   * One feed item: the link, title, desc and image texts of an "item" element. A missing one
   * stays null.
   */
  public FeedFieldRegistrar(ElementBuilder elm) {
    link = text(elm, "link");
    title = text(elm, "title");
    desc = text(elm, "desc");
    image = text(elm, "image");
  }

  private static String text(ElementBuilder elm, String name) {
    ElementBuilder field = elm.getField(name);
    return field == null ? null : (String) field.value;
  }
}
