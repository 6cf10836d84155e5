/*
 * Binds AlbumResInfo entries to square grid cells sized from the screen width. Video entries show
 * a duration formatted as hours:minutes:seconds and a thumbnail that Glide loads from the file
 * path. Photo entries hide the duration label. The list is kept by reference, so changes to it are
 * drawn only after the adapter is notified.
 */
package la.meizhi.app.ui.video;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import la.meizhi.app.gogal.R;
import la.meizhi.app.utils.ScreenSizeUtils;

public class SoAlbumAdapter extends RecyclerView.Adapter<SoAlbumAdapter.ViewHolder> {
    private Context context;
    private List<AlbumResInfo> videos;
    private int albumType = SoAlbum.ALBUM_TYPE_PHOTO;
    /**
     * Filled once per adapter from ScreenSizeUtils. Index 0 is used as the screen width when
     * sizing cells.
     */
    private int[] screenSize;

    public SoAlbumAdapter(Context context, List<AlbumResInfo> videos){
        this.context = context;
        this.videos = videos;
        screenSize = ScreenSizeUtils.getScreenSize(context);
    }

    public SoAlbumAdapter(Context context, List<AlbumResInfo> videos, int albumType){
        this.context = context;
        this.videos = videos;
        this.albumType = albumType;
        screenSize = ScreenSizeUtils.getScreenSize(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the layout_ attributes on the item's root view are not
        // applied.
        View view = View.inflate(context, R.layout.item_so_album, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        AlbumResInfo albumResInfo = videos.get(i);
        // An entry of any other type leaves the recycled holder showing whatever it was last bound
        // to.
        if(albumResInfo.getType() == AlbumResInfo.TYPE_PHOTO){
            viewHolder.duration.setVisibility(View.GONE);
            LocalPhotoInfo localPhotoInfo = albumResInfo.getPhoto();
        }else if(albumResInfo.getType() == AlbumResInfo.TYPE_VIDEO){
            viewHolder.duration.setVisibility(View.VISIBLE);
            LocalVideoInfo localVideoInfo = albumResInfo.getVideo();
            // Each field is the remainder after removing the larger units. For example, 3,725,000
            // ms gives 1 hour, 62-60=2 minutes and 3725-3720=5 seconds, shown as 01:02:05.
            String time = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(localVideoInfo.getDuration()),
                    TimeUnit.MILLISECONDS.toMinutes(localVideoInfo.getDuration()) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(localVideoInfo.getDuration())),
                    TimeUnit.MILLISECONDS.toSeconds(localVideoInfo.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(localVideoInfo.getDuration())));
            viewHolder.duration.setText(time);
            // For a local video file, Glide decodes a still frame as the bitmap thumbnail.
            Glide.with(context).asBitmap().load(Uri.fromFile(new File(localVideoInfo.getPath()))).into(viewHolder.image);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView image;
        CheckBox state;
        TextView duration;

        public ViewHolder(View itemView){
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.item_so_album_image);
            duration = (TextView) itemView.findViewById(R.id.item_so_album_duration);
            state = (CheckBox) itemView.findViewById(R.id.item_so_album_state);

            // square cells, four per row
            int width = (screenSize[0] - 4)/4;
            // RelativeLayout params assume the image's parent in item_so_album is a
            // RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            image.setLayoutParams(layoutParams);

        }
    }

}
