/*
 * Fans each ad-request event out to every registered listener in list order through one lazily
 * created shared instance. Its lazy getter locks on AdManager.class, the same monitor AdManager's
 * own getter uses.
 */
package app.ads2;

import ads.entity.AdPresenterEntity;

import java.util.ArrayList;
import java.util.List;

public class AdRequestDispatcher implements AdRequestListener {
    public static AdRequestDispatcher instance;

    public static AdRequestDispatcher getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null)
                    instance = new AdRequestDispatcher();
            }
        }
        return instance;
    }

    /**
     * This is a plain ArrayList, so adding a listener while onAdRequested iterates throws
     * ConcurrentModificationException.
     */
    public List<AdRequestListener> listeners = new ArrayList<>();

    @Override
    public void onAdRequested(AdPresenterEntity entity) {
        for (AdRequestListener listener : listeners) {
            listener.onAdRequested(entity);
        }
    }
}
