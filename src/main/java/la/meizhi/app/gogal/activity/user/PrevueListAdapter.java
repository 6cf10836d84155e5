/*
 * Binds ProgramInfo items from the paging base adapter's list to prevue rows in one of two modes.
 * In guest mode each row offers a book or unbook toggle; in host mode each row offers live and
 * share actions. Clicks are forwarded to the PrevueAndShareListener given at construction. When a
 * booking changes, updataAdd and updataRemove patch the matching items in place and redraw the
 * list. isEditor and checked are read on every bind, so callers set them and then refresh the
 * list.
 */
package la.meizhi.app.gogal.activity.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import la.meizhi.app.gogal.DisplayImageUtils;
import la.meizhi.app.gogal.QiNiuConfig;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.SubscribeInfo;
import la.meizhi.app.ui.widget.paging.PagingBaseAdapter;
import la.meizhi.app.utils.DateUtils;
import la.meizhi.app.utils.TextUtils;

public class PrevueListAdapter extends PagingBaseAdapter<ProgramInfo> {
  public final static int TYPE_ITEM_ALL = 0;
  public final static int TYPE_ITEM_ONE = 1;
  /**
   * When true, getView shows the check icon on every row, overriding the guest or host choice.
   * checked holds the highlighted position, and -1 matches no row.
   */
  public boolean isEditor=false;
  public int checked = -1;
  private int type;
  public Long programId;
  public boolean isGuest;
  private Context mContext;

    private PrevueAndShareListener mListener;


  public PrevueListAdapter(Context context, int type,boolean isGuest,PrevueAndShareListener mListener) {
    super(context);
    this.type = type;
    this.isGuest=isGuest;
    mContext=context;
    this.mListener=mListener;
  }

  @Override
  public long getItemId(int position) {
    // The program id serves as the row id, so ids follow programs rather than positions.
    ProgramInfo program = mItems.get(position);
    return program.programId;
  }

  @Override
  public int getCount() {
    // TYPE_ITEM_ONE limits the list to at most one row, position 0, however many items are loaded.
    if (this.type == TYPE_ITEM_ONE) {
      return Math.min(1, super.getCount());
    }
    return super.getCount();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
      PrevueHolderView holderView;
      // A recycled row reuses the holder stored in its tag; only a new row is inflated and scanned
      // for its children.
      if(convertView==null){
          convertView=View.inflate(mContext, R.layout.listview_item_prevue,null);
          holderView=new PrevueHolderView(convertView);
          convertView.setTag(holderView);
      }else {
          holderView=(PrevueHolderView)convertView.getTag();
      }
      final ProgramInfo program = getItem(position);
      // Every bind resets visibility, icons, texts and listeners, because a recycled row still
      // carries the previous program's state.
      if(isGuest){
          holderView.mItemPrevueImageCover.setVisibility(View.VISIBLE);
          holderView.mItemPrevueGuestLayout.setVisibility(View.VISIBLE);
          holderView.mItemPrevueCheck.setVisibility(View.GONE);
          holderView.mItemPrevueIamgeOrder.setVisibility(View.GONE);
          holderView.mItemPrevueHostLayout.setVisibility(View.GONE);
      }else {
          holderView.mItemPrevueCheck.setVisibility(View.VISIBLE);
          holderView.mItemPrevueIamgeOrder.setVisibility(View.VISIBLE);
          holderView.mItemPrevueHostLayout.setVisibility(View.VISIBLE);
          holderView.mItemPrevueImageCover.setVisibility(View.GONE);
          holderView.mItemPrevueGuestLayout.setVisibility(View.GONE);
      }
      if(position==checked){
          holderView.mItemPrevueCheck.setBackgroundResource(R.drawable.ic_check_40_f);
      }else {
          holderView.mItemPrevueCheck.setBackgroundResource(R.drawable.ic_check_40);
      }
      // This runs after the mode branch, so the check icon's visibility ends up depending only on
      // isEditor.
      if(isEditor){
          holderView.mItemPrevueCheck.setVisibility(View.VISIBLE);
      }else {
          holderView.mItemPrevueCheck.setVisibility(View.GONE);
      }
      // prevueTime is in seconds and is scaled to milliseconds here. Element 0 goes to the date
      // view and element 1 to the time view. The begin text further down receives the raw seconds.
      String[] dateArray=DateUtils.getDateByShaft(mContext,program.prevueTime*1000L);
      holderView.mShaftData.setText(dateArray[0]);
      holderView.mShaftTime.setText(dateArray[1]);
      String converPic = program.coverPic;
      //载入图片
      if (converPic != null && converPic.length() > 0) {
          // A non-empty cover URL gets the screen-width suffix appended. An empty or null one
          // still calls the loader, with null, so this view's earlier request is replaced.
          ImageLoader.getInstance().displayImage(converPic +QiNiuConfig.PIC_PARAM_SCREEN_WIDTH,
                  holderView.mItemPrevueImage, DisplayImageUtils.getOptionsForBanner());
      } else {
          ImageLoader.getInstance().displayImage(null,
                  holderView.mItemPrevueImage, DisplayImageUtils.getOptionsForBanner());
      }
      // Only liveType 0 with at least one tag shows a label: the first tag wrapped in hashes, so
      // tags {"sale","new"} gives "#sale#". Otherwise the label text is cleared.
      if (program.liveType == 0 && program.tags != null && program.tags.length > 0) {
          holderView.mItemPrevueLable.setText("#" + program.tags[0] + "#");
      } else {
          holderView.mItemPrevueLable.setText("");
      }
      holderView.mItemPrevueTitle.setText(program.title);
    String num = "已预约 " + program.takeNum + "人";
    // The coloured span runs from the first space to the end. For example, takeNum 12 gives "已预约
    // 12人", coloured from index 3 to 7. The same text goes to both the host and the guest count
    // views.
    TextUtils.setColourfulText(mContext, num, num.indexOf(" "),num.length(), holderView.mItemPrevueIamgeOrder);
    TextUtils.setColourfulText(mContext, num, num.indexOf(" "),num.length(), holderView.mItemPrevueOrderNum);
      holderView.mItemPrevueBegin.setText(DateUtils.getDataByNotifyV10(mContext,program.prevueTime));
      if(program.isTaked==1){
          holderView.mItemPrevueOrder.setText("已预约");
      }else {
          holderView.mItemPrevueOrder.setText("立即预约");
      }
      if(isGuest){
          holderView.mItemPrevueOrder.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // A booked program (isTaked 1) asks to unbook, and any other value asks to book.
                  // The listener receives only the program id.
                  if(program.isTaked!=1){
                      if(mListener!=null){
                          mListener.onPrevue(program.programId);
                      }
                  }else {
                      if(mListener!=null){
                          mListener.onRemovePrevue(program.programId);
                      }
                  }
              }
          });
      }else {
          holderView.mItemPrevueLive.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  if(mListener!=null){
                      mListener.onCreateLive(program);
                  }
              }
          });
          holderView.mItemPrevueEdit.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                 if(mListener!=null){
                     mListener.onShare(program);
                 }
              }
          });
      }
      return convertView;
  }

    /**
     * Every item carrying the subscribed program id has its count raised by one and is marked
     * booked, then the list redraws.
     */
    public void updataAdd(SubscribeInfo subscribeInfo) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).programId == subscribeInfo.programId) {
                ProgramInfo pro = mItems.get(i);
                pro.takeNum++;
                pro.isTaked=1;
                mItems.set(i, pro);
            }
        }
        notifyDataSetChanged();
    }
    /**
     * Works like updataAdd in reverse: each matching item loses one from its count and is marked
     * not booked.
     */
    public void updataRemove(long programId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).programId == programId) {
                ProgramInfo pro = mItems.get(i);
                pro.takeNum--;
                pro.isTaked=0;
                mItems.set(i, pro);
            }
        }
        notifyDataSetChanged();
    }
}
