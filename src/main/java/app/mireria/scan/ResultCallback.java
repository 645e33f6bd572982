/*
 * Receives each PathSize result and exposes a cancel flag to its caller.
 */
package app.mireria.scan;

import app.mireria.model.PathSize;

public interface ResultCallback {

    void onResult(PathSize pathSize);

    boolean isCancelled();
}
