/*
 * Keeps one copy-on-write observer list per event id in a SparseArray. Registering and
 * unregistering are synchronized on this object. notifyEvent only looks up the list under the lock
 * and iterates outside it, so an observer may register or unregister during a notification; the
 * change takes effect from the next notification, since the loop walks a snapshot.
 */
package la.meizhi.app.event;

import android.util.SparseArray;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide events by id (2: title bar double click, 3: logged out). Observers are called on the
 * notifying thread.
 */
public class EventCenter {
    private final SparseArray<List<IEventObserver>> mObservers = new SparseArray<List<IEventObserver>>();

    public synchronized void registObserver(int eventId, IEventObserver observer) {
        List<IEventObserver> list = mObservers.get(eventId);
        // The first registration for an id creates its list.
        if (list == null) {
            list = new CopyOnWriteArrayList<IEventObserver>();
            mObservers.put(eventId, list);
        }
        // Registering the same observer twice is ignored, so it is called once per event.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    public synchronized void unregistObserver(int eventId, IEventObserver observer) {
        List<IEventObserver> list = mObservers.get(eventId);
        if (list != null) {
            // The list stays in the map even when it becomes empty.
            list.remove(observer);
        }
    }

    public void notifyEvent(int eventId) {
        // Observers then receive a null msg.
        notifyEvent(eventId, null);
    }

    public void notifyEvent(int eventId, EventMsg msg) {
        List<IEventObserver> list;
        // Held only for the lookup, so observer code runs without the lock and cannot block
        // registrations.
        synchronized (this) {
            list = mObservers.get(eventId);
        }
        if (list != null) {
            // Iterates a snapshot of the list, so removing an observer from inside onEvent throws
            // nothing.
            for (IEventObserver observer : list) {
                observer.onEvent(eventId, msg);
            }
        }
    }
}
