package unnamed;

/**
 * These are callbacks for when a view becomes visible and when it is hidden.
 */
public interface VisibilityListener {
	void onShow();
	void onHide2();
}
