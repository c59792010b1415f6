/*
 * Callback that receives the reason a queued message failed, for example "Timed out".
 */
package unnamed;

public interface FailureListener {
    public abstract void onFailure(String failureMessage);
}
