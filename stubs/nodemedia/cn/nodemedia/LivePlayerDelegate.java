// Stand-in for NodeMedia client cn.nodemedia.LivePlayerDelegate (live play is not rebuilt, see LivePlayer).
package cn.nodemedia;

public interface LivePlayerDelegate {
    void onEventCallback(int event, String msg);
}
