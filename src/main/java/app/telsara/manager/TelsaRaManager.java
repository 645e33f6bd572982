/*
 * Holds the process-wide TelsaRaRepository; constructing a manager creates that repository with
 * the given Context if it does not exist yet.
 */
package app.telsara.manager;

import android.annotation.SuppressLint;
import android.content.Context;

import app.telsara.data.TelsaRaRepository;

public class TelsaRaManager {
    @SuppressLint({"StaticFieldLeak"})
    public static TelsaRaManager instance;
    public TelsaRaRepository repository;

    public TelsaRaManager(Context context) {
        this.repository = TelsaRaRepository.getInstance(context);
    }
}
