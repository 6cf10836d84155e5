/*
 * Wraps an arbitrary goods object with four boolean state flags; init clears the flags, and
 * setReset(true) is a shortcut to it.
 */
package la.meizhi.app.gogal.entity;

public class GoodsBean {

    public Object goodInfo;
    public boolean isEditable;
    public boolean isCheckable;
    public boolean isDeleted;
    public boolean isChecked;

    public GoodsBean() {
        init();
    }

    public GoodsBean(Object goodInfo, boolean isEditable, boolean isCheckable, boolean isDeleted, boolean isChecked) {
        this.goodInfo = goodInfo;
        this.isEditable = isEditable;
        this.isCheckable = isCheckable;
        this.isDeleted = isDeleted;
        this.isChecked = isChecked;
    }

    /**
     * Leaves goodInfo untouched and puts only the four flags back to false.
     */
    public void init() {
        this.isEditable = false;
        this.isCheckable = false;
        this.isDeleted = false;
        this.isChecked = false;
    }

    /**
     * Passing false does nothing, so the flags keep their current values.
     */
    public void setReset(boolean isReset) {
        if (isReset) init();
    }


}
