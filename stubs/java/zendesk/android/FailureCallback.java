// Stand-in for Zendesk's failure callback (not served).
package zendesk.android;

public interface FailureCallback<E> {
    void onFailure(E error);
}
