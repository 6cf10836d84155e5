package la.meizhi.app.gogal.activity.goods;

/**
 * Told when the single-product countdown ends, so the list can be loaded again.
 */
public interface SingleRefrshListener {
    void refrsh();
}
