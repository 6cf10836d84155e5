/*
 * Turns the Builder's mode, colour and thickness into ListItemDecoration's orientation, solid
 * ColorDrawable and size. It then copies the two visibility flags onto the protected fields that
 * the base class reads when it reserves and paints the lines.
 */
package la.meizhi.app.ui.plug;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Coloured lines between items, made with a Builder: mode 0 draws horizontal lines (a vertical
 * list), mode 1 vertical lines (a horizontal list).
 */
public class RecyclerViewItemDecoration extends ListItemDecoration {

    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_VERTICAL = 1;

    private RecyclerViewItemDecoration(Builder b) {
        // Only MODE_VERTICAL chooses a horizontal list; MODE_HORIZONTAL or any other value gives a
        // vertical one.
        super(b.mContext, b.mMode == MODE_VERTICAL ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL,
                new ColorDrawable(b.mColor), b.mThickness);
        mFirstLineVisible = b.mFirstLineVisible;
        mLastLineVisible = b.mLastLineVisible;
    }

    public static class Builder {
        private final Context mContext;
        private int mMode = MODE_HORIZONTAL;
        /**
         * Defaults to 0, a fully transparent colour, so the lines stay invisible unless color is
         * called.
         */
        private int mColor;
        /**
         * A thickness of 0 or less falls back to the ColorDrawable's own size, which the base
         * class turns into 1 pixel.
         */
        private int mThickness = 1;
        private boolean mFirstLineVisible;
        /**
         * Defaults to false, unlike the base class, so a built decoration draws no line after the
         * last item unless asked to.
         */
        private boolean mLastLineVisible;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder mode(int mode) {
            mMode = mode;
            return this;
        }

        public Builder color(int color) {
            mColor = color;
            return this;
        }

        public Builder thickness(int thickness) {
            mThickness = thickness;
            return this;
        }

        public Builder firstLineVisible(boolean visible) {
            mFirstLineVisible = visible;
            return this;
        }

        public Builder lastLineVisible(boolean visible) {
            mLastLineVisible = visible;
            return this;
        }

        public RecyclerViewItemDecoration create() {
            return new RecyclerViewItemDecoration(this);
        }
    }
}
