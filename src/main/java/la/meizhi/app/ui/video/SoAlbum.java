/*
 * Shows a bottom action sheet built from caller-supplied actions. It turns the two pick actions
 * into a launch of SoAlbumActivity, with the album type passed as an intent extra. The stored
 * context must be an Activity, because showSheetView casts it to one to build the sheet. The CMD_
 * codes identify which action the sheet reports, and the ALBUM_TYPE_ codes tell the activity which
 * album to title.
 */
package la.meizhi.app.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;

import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.common.ActionSheetWindow;

public class SoAlbum {
    private List<ActionSheetWindow.SheetAction> sheetActions;
    private Context context;
    /**
     * Each pick action replaces this with a fresh Intent before starting the activity.
     */
    private Intent intent;

    public SoAlbum(Context context){
        this.context = context;
    }

    public SoAlbum(Context context,List<ActionSheetWindow.SheetAction> sheetActions){
        this.context = context;
        this.sheetActions = sheetActions;
    }

    public static SoAlbum init(Context context){
        return new SoAlbum(context);
    }

    /**
     * Each SheetAction is expected to report one of the CMD_ codes through onClick. For example,
     * CMD_VIDEO_PICK (3) starts SoAlbumActivity with TAG_WHERE set to ALBUM_TYPE_VOIDE (1).
     */
    public void showSheetView(List<ActionSheetWindow.SheetAction> sheetActions, final SoAlbumListener soAlbumListener){
        // The cast throws ClassCastException if this SoAlbum was created with a non-Activity
        // context, such as an application context.
        ActionSheetWindow window = new ActionSheetWindow((Activity) context, sheetActions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onClick(int action) {
                switch (action){
                    case CMD_PHOTO_TAKE:
                        break;
                    case CMD_PHOTO_PICK:
                        intent = new Intent(context, SoAlbumActivity.class);
                        intent.putExtra(SoAlbumActivity.TAG_WHERE,ALBUM_TYPE_PHOTO);
                        context.startActivity(intent);
                        break;
                    case CMD_VIDEO_TAKE:
                        break;
                    case CMD_VIDEO_PICK:
                        intent = new Intent(context, SoAlbumActivity.class);
                        intent.putExtra(SoAlbumActivity.TAG_WHERE,ALBUM_TYPE_VOIDE);
                        context.startActivity(intent);
                        break;
                }
            }
        });
        window.setContentViewEnterAnimation(R.anim.push_up_bottom);
        window.setContentViewExitAnimation(R.anim.push_down_bottom);
        window.showAtLocation(Gravity.BOTTOM, 0, 0);
    }

    private void initance(){

    }

    /**
     * Action codes matched against the value passed to onClick in showSheetView.
     */
    public static final int CMD_PHOTO_TAKE = 0;
    public static final int CMD_PHOTO_PICK = 1;
    public static final int CMD_VIDEO_TAKE = 2;
    public static final int CMD_VIDEO_PICK = 3;

    /**
     * Album types sent under SoAlbumActivity.TAG_WHERE. The activity picks its title from them and
     * falls back to ALBUM_TYPE_PHOTO when the extra is absent.
     */
    public static final int ALBUM_TYPE_PHOTO = 0;
    public static final int ALBUM_TYPE_VOIDE = 1;
    public static final int ALBUM_TYPE_ALL = 2;

}
