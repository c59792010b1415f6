/*
 * Abstract Entity subtype whose subclasses must supply a no-argument execute action.
 */
package unnamed;

public abstract class Component extends Entity {

  public abstract void execute();
}
