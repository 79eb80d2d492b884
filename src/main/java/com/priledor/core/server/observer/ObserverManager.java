/*
 * Process-wide event bus: one eagerly created instance notifies each registered observer
 * synchronously, on the caller's thread, in registration order.
 */
package com.priledor.core.server.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each SDK event to the registered observers.
 */
public class ObserverManager {

    public interface Observer {
        void onEvent(EventMessage message);
    }

    private static final ObserverManager sInstance = new ObserverManager();
    /**
     * Copy-on-write, so registering during notifyObservers cannot throw; the running loop sees the
     * list as it was when it began.
     */
    private final List<Observer> mObservers = new CopyOnWriteArrayList<Observer>();

    public static ObserverManager getInstance() {
        return sInstance;
    }

    public void register(Observer observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void notifyObservers(EventMessage message) {
        for (Observer observer : mObservers) {
            observer.onEvent(message);
        }
    }
}
