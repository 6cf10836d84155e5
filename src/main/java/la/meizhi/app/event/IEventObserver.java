/*
 * Callback that EventCenter.notifyEvent calls with the event id, and with a message that is null
 * when none was given.
 */
package la.meizhi.app.event;

public interface IEventObserver {
    void onEvent(int eventId, EventMsg msg);
}
