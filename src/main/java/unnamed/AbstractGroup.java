/*
 * Abstract Entity subtype that adds no fields or methods of its own.
 */
package unnamed;

public abstract class AbstractGroup extends Entity {}
