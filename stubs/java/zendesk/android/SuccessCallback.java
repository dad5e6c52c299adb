// Stand-in for Zendesk's success callback (not served).
package zendesk.android;

public interface SuccessCallback<T> {
    void onSuccess(T value);
}
