package la.meizhi.app.event;

/**
 * What an event carries (for event 2, the activity whose title bar was double clicked).
 */
public class EventMsg {
    public Object obj;
}
