// Stand-in for NodeMedia client cn.nodemedia.LivePublisherDelegate (live push is not rebuilt, see LivePublisher).
package cn.nodemedia;

public interface LivePublisherDelegate {
    void onEventCallback(int event, String msg);
}
