package la.meizhi.app.gogal.activity.home;

/**
 * The find page's header entries (hot chart, new stars, bee list, experts): their click listener.
 */
public class ExpertHListAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
