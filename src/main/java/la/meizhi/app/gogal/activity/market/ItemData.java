/*
 * Pairs a row type code with that row's payload for ProductDetailAdapter.
 */
package la.meizhi.app.gogal.activity.market;

public class ItemData {
    public ItemData(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int type;
    public Object data;
}
