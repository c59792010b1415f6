/*
 * Constructor accepts a label and registrars but keeps neither of them.
 */
package unnamed;

public final class ComponentGroup
{
	public ComponentGroup(String text, FeedFieldRegistrar[] registrars)
	{
	}
}
