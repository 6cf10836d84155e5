/*
 * Exposes the app-wide worker thread pool, its underlying executor, the data center and the event
 * center.
 */
package la.meizhi.app;

import java.util.concurrent.ThreadPoolExecutor;

import la.meizhi.app.event.EventCenter;
import la.meizhi.app.thread.ThreadPool;

public interface IMzApp
{

    ThreadPool getThreadPool();

    ThreadPoolExecutor getThreadPoolExecutor();

    DataCenter getDataCenter();

    EventCenter getEventCenter();
}
