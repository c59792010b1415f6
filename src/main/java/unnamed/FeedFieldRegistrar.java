package unnamed;

public final class FeedFieldRegistrar {

  /**
   * Registers these four field names on elm; the instance itself keeps no state.
   */
  public FeedFieldRegistrar(ElementBuilder elm) {
    elm.addField("link");
    elm.addField("title");
    elm.addField("desc");
    elm.addField("image");
  }
}
