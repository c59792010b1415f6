package unnamed;

/**
 * A list row that stands for a recipe category.
 */
public abstract class TextStyle extends Entity {
	public int category;
}
