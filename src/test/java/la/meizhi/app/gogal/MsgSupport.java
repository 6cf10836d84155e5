/*
 * Drives shared test journeys through the app's activities under Robolectric, using StartSupport's
 * helpers to open screens and pass results. annasPage walks from the me tab through the followed
 * users to one user's page. photos fakes the device's media store, and pickPhotos answers an
 * activity's photo request by going through the album and picker and feeding each result back.
 */
package la.meizhi.app.gogal;

import static la.meizhi.app.gogal.StartSupport.answer;
import static la.meizhi.app.gogal.StartSupport.click;
import static la.meizhi.app.gogal.StartSupport.layOut;
import static la.meizhi.app.gogal.StartSupport.meTabAs;
import static la.meizhi.app.gogal.StartSupport.next;
import static la.meizhi.app.gogal.StartSupport.open;
import static la.meizhi.app.gogal.StartSupport.picture;
import static la.meizhi.app.gogal.StartSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;

import la.meizhi.app.gogal.activity.MainActivity;

/** The journeys the messages, search, seckill, putaway, share and user tests share: a user's page, the device's photos. */
public final class MsgSupport {
    private MsgSupport() {
    }

    /** The user of the phone opens Anna Shop's page from the users they follow. */
    public static la.meizhi.app.gogal.activity.user.PersonalPageActivity annasPage(String phone) {
        MainActivity main = meTabAs(phone);
        main.findViewById(R.id.personal_nromal_focus_layout).performClick();
        Activity follows = next(main, la.meizhi.app.gogal.activity.user.ConcernAndFansActivity.class);
        android.widget.ListView list = (android.widget.ListView) follows.findViewById(R.id.concern_and_fans_listview);
        // A ListView has no child rows until it is laid out, so without this the loop below would
        // see none.
        layOut(list);
        // Every row whose name matches has its avatar clicked; the loop does not stop at the first
        // match.
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(R.id.concern_and_fans_list_name);
            if (name != null && "Anna Shop".equals(((TextView) name).getText().toString())) {
                list.getChildAt(i).findViewById(R.id.concern_and_fans_list_img).performClick();
            }
        }
        return next(follows, la.meizhi.app.gogal.activity.user.PersonalPageActivity.class);
    }

    /** The device's photos: a media store holding these pictures (the device's own, not the app's). */
    public static void photos(String... names) throws java.io.IOException {
        final java.util.List<String> paths = new java.util.ArrayList<String>();
        for (String name : names) paths.add(picture(name));
        // Answers every query with one row per picture, in the order given, ignoring the uri,
        // selection and sort order.
        android.content.ContentProvider media = new android.content.ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
                android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
                for (int i = 0; i < paths.size(); i++) {
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < projection.length; k++) {
                        String col = projection[k];
                        // _data gets the path, _size the file's length, bucket_display_name
                        // Camera, and any other column the 1-based row number as a long, such as
                        // _id 1, 2 and 3 for three pictures.
                        row[k] = col.equals("_data") ? paths.get(i) : col.equals("_size") ? new java.io.File(paths.get(i)).length()
                                : col.equals("bucket_display_name") ? "Camera" : (Object) (long) (i + 1);
                    }
                    c.addRow(row);
                }
                return c;
            }

            @Override
            public String getType(android.net.Uri uri) {
                return "image/png";
            }

            @Override
            public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
                return null;
            }

            @Override
            public int delete(android.net.Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        // Registered under the media authority, so content resolver queries for media store uris
        // reach this provider.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", media);
    }

    /**
     * Picks the first count photos through the app's album (ImageAlbumActivity, which opens
     * PickImageActivity on all photos); the album's answer goes back to from.
     */
    public static void pickPhotos(Activity from, int count) throws InterruptedException {
        // The request from has started is served by opening the album with its intent, and the
        // album's own request then opens the picker.
        ShadowActivity.IntentForResult albumAsk = shadowOf(from).getNextStartedActivityForResult();
        Activity album = open(la.meizhi.app.ui.pick.ImageAlbumActivity.class, albumAsk.intent);
        ShadowActivity.IntentForResult pickAsk = shadowOf(album).getNextStartedActivityForResult();
        final Activity pick = open(la.meizhi.app.ui.pick.PickImageActivity.class, pickAsk.intent);
        final android.widget.GridView grid = (android.widget.GridView) pick.findViewById(R.id.gridView);
        // Items are clicked only after the grid reports some and has been laid out, since
        // getChildAt returns null for rows that are not laid out.
        waitUntil(() -> grid.getCount() > 0);
        layOut(grid);
        // Clicks items 0 to count - 1 in order, so count must not exceed the laid out rows; count
        // 2 selects the first two photos.
        for (int i = 0; i < count; i++) grid.performItemClick(grid.getChildAt(i), i, i);
        click(pick, R.id.container_ok);
        // Results go inward first, the picker's to the album, so the album has its answer before
        // its own result is read and passed to from.
        answer(album, pickAsk, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        answer(from, albumAsk, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }
}
