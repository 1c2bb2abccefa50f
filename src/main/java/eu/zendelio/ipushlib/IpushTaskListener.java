package eu.zendelio.ipushlib;

/**
 * Called back on the main thread when the push server has answered a report; response is the
 * answer's body, or null when the server could not be reached.
 */
public interface IpushTaskListener {
    void onPostTask(Object response);
}
