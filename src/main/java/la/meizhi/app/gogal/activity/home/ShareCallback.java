package la.meizhi.app.gogal.activity.home;

/**
 * The share callback under the name the live screen uses.
 */
public interface ShareCallback extends OnSharedListener {
}
