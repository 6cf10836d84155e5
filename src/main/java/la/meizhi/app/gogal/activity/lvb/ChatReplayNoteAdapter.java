/*
 * Keeps all comments of a recorded live show and lists only those whose replay time has come up,
 * as chat rows in a ListView. The full set sits in mListMessage, which the constructor and the
 * update methods fill. setCurrentTime copies entries near the playback position into messages, and
 * getCount, getItem and getView read only messages. The same call also reports each newly shown
 * entry to an OnDanmuByTimeListener and asks for a redraw through the handler. Each row is a
 * styled SpannableStringBuilder, and tapping a name is routed through a shared movement method to
 * the name click listener.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.utils.ValidateHelper;

public class ChatReplayNoteAdapter extends BaseAdapter {
	public static final int TYPE_TEXT_SEND = 0;
    public static final int TYPE_TEXT_RECV = 1;
    private static String TAG = "ChatMsgListAdapter";
    /**
     * Full comment source for the replay; the constructor reverses it in place, and updateByMore
     * and updateByRefresh can replace it with the caller's list object.
     */
    protected List<CommentEntity> mListMessage = null;
    /**
     * Entries already revealed by setCurrentTime, in the order they were revealed; this, not
     * mListMessage, is what the list shows.
     */
    private List<CommentEntity> messages = new ArrayList<CommentEntity>();
    private Context mContext;
    private LayoutInflater mInflater;
    private long userId;
    private String hostName;
    private String realName;
    private View.OnClickListener nameClickListener;
    private OnDanmuByTimeListener danmuByTimeListener;
    private long hostUserId;
    /**
     * The adapter's handler has no explicit Looper, so it posts to the thread that builds the
     * adapter. Code 2002 must match the message that setCurrentTime sends.
     */
    Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
			case 2002:
				notifyDataSetChanged();
				break;
			}
		}
    	
    };

    public ChatReplayNoteAdapter(Context context,
            List<CommentEntity> objects,long userId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListMessage = objects;
        this.userId = userId;
        // Reverses the caller's own list, so the caller sees the new order too.
        Collections.reverse(mListMessage);
        hostName = AppImp.getApp().getUS().getUserName();
        // realName keeps the bare user name, while hostName gets an "@" prefix so isAitMsg can
        // spot mentions of the current user.
        if (ValidateHelper.isNotEmptyString(hostName)){
        	realName = hostName;
        	hostName = "@"+hostName;
        }
    }
    
    /**
     * 获取更多
     * @param cmtes
     */
    public void updateByMore(List<CommentEntity> cmtes){
        if(mListMessage != null){
            if(cmtes.size() >0) {
                // The replay screen copies the batch into the list it gave the constructor; those
                // copies are dropped first so the batch is not shown twice.
                mListMessage.removeAll(cmtes);
                // The new batch goes first and the older entries follow it; from here on the
                // adapter uses the batch list object itself.
                cmtes.addAll(mListMessage);
                mListMessage.clear();
                mListMessage = null;
                mListMessage = cmtes;
            }
        }
    }
    /**
     * 刷新
     * @param cmtes
     */
    public void updateByRefresh(List<CommentEntity> cmtes){
        if(mListMessage != null){
            // An empty batch leaves the current list in place, and a null mListMessage ignores the
            // call entirely.
            if(cmtes.size() >0){
                mListMessage.clear();
                mListMessage = null;
                mListMessage = cmtes;
            }
        }
    }
    /**
     * 更新消息列表
     * @param entity
     */
    public void update(CommentEntity entity){
        if(mListMessage != null){
            mListMessage.add(entity);
        }
    }

    /**
     * 清除消息列表
     */
    public void clear() {
        if(mListMessage !=null) {
            // Only the source list is emptied; entries already in messages stay on screen.
            mListMessage.clear();
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        CommentEntity entity = (CommentEntity) getItem(position);
        return TYPE_TEXT_RECV;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row inflates chat_item_left and reuses its holder through the view tag.
        CommentEntity msg = (CommentEntity) getItem(position);
        ViewHolder holder = null;

        if (convertView == null) {
            int resId = R.layout.chat_item_left;
            convertView = mInflater.inflate(resId, null);
            holder = new ViewHolder();
            holder.bg = convertView.findViewById(R.id.tv_chatbg);
            holder.text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.name = (TextView)convertView.findViewById(R.id.tv_nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

            if(msg.getMessageType() == 0) {
            	String comment;
            	int index;
            	int length;
            	// A message from the host is labelled with the lab_host_speak format, unless the
            	// viewer is the host. For example, name "Bob" and content "hi" give "Bob：hi", with
            	// index 3 and length 3+2+1=6, the whole string.
            	if (msg.user.userId==hostUserId && userId!=msg.user.userId){
            		String tempName = String.format(mContext.getString(R.string.lab_host_speak),msg.user.userName);
            		comment = tempName  + "："+msg.content;
            		index = tempName.length();
            		length = tempName.length()+msg.content.length()+1;
            	} else {
            		comment = msg.user.userName  + "："+msg.content;
            		index = msg.user.userName.length();
            		length = msg.user.userName.length()+msg.content.length()+1;
            	}
            	SpannableStringBuilder ssb = new SpannableStringBuilder(comment);
            	ForegroundColorSpan content = new ForegroundColorSpan(mContext.getResources().getColor(R.color.white));
            	// The viewer's own name is only coloured; any other sender's name gets a Clickable
            	// span that calls nameClickListener.
            	if (userId== msg.user.userId){
            		ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c00eaff));
            		ssb.setSpan(fcs, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	} else {
            		ssb.setSpan(new Clickable(nameClickListener), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}
            	ssb.setSpan(content, index, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	// Highlights the first "@name" of the current user, except in the viewer's own
            	// messages (matched by user name).
            	if (isAitMsg(comment) && !realName.equals(msg.user.userName)){
            		ForegroundColorSpan fcs = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cf6ff00));
            		ssb.setSpan(fcs, comment.indexOf(hostName), comment.indexOf(hostName)+hostName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	}
            	holder.text.setMovementMethod(LinkMovementClickMethod.getInstance());
            	holder.text.setText(ssb);
            	holder.text.setTag(msg);
            }else if(msg.getMessageType() == 1){
            	// Gift line: name, the fixed " 赠送 【" part, the product, "】 ×" and the count. For
            	// name "Ann" and product "Rose", the name span covers 0–3, "+4" and "+6" give 7–13
            	// over "【Rose】", and "+7" starts the count span at "×" (index 14).
            	String comment = msg.getUser().userName + " 赠送 【"+msg.getProductName()+"】 ×"+msg.getProductCount();
            	SpannableStringBuilder ssb = new SpannableStringBuilder(comment);
            	ForegroundColorSpan fcsName = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c00ff00));
            	ForegroundColorSpan fcsGift = new ForegroundColorSpan(mContext.getResources().getColor(R.color.c00eaff));
            	ForegroundColorSpan fcsCount = new ForegroundColorSpan(mContext.getResources().getColor(R.color.cfff600));
            	ssb.setSpan(fcsName, 0,msg.getUser().userName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	ssb.setSpan(fcsGift, msg.getUser().userName.length()+4, msg.getUser().userName.length()+msg.getProductName().length() + 6,
            			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	ssb.setSpan(fcsCount, msg.getUser().userName.length()+msg.getProductName().length() + 7, comment.length(),
            			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            	holder.text.setText(ssb);
            	holder.text.setTag(msg);
            }

        return convertView;
    }
    
    /**
     * mCurrentPosition is divided by 1000 and matched against pointTime within ±5. For example,
     * 125400 gives 125, which reveals points 120 through 130. contains() keeps each entry from
     * being added or reported twice, and the listener fires before the entry is added.
     */
    public void setCurrentTime(long mCurrentPosition) {
    	for(int i=0;i<mListMessage.size();i++){
    		if(Math.abs(mListMessage.get(i).pointTime-mCurrentPosition/1000)<=5){
    			if (!messages.contains(mListMessage.get(i))){
        			if (danmuByTimeListener!=null)
        				danmuByTimeListener.onDanmuShow(mListMessage.get(i));
        			messages.add(mListMessage.get(i));
    			}
    		}
    	}
    	handler.sendEmptyMessage(2002);
    }

    static class ViewHolder {
        public TextView text;
        public TextView name;
        public View bg;
    }
    
    public void setNameClickListener(View.OnClickListener nameClickListener){
    	this.nameClickListener = nameClickListener;
    }
    private boolean isAitMsg(String message) {
    	if (!ValidateHelper.isEmptyString(hostName) && !ValidateHelper.isEmptyString(message))
    		return message.contains(hostName);
    	return false;
    }
    
    public void setDanmuByTimeListener(
			OnDanmuByTimeListener danmuByTimeListener) {
		this.danmuByTimeListener = danmuByTimeListener;
	}
    
    public static interface OnDanmuByTimeListener{
    	public void onDanmuShow(CommentEntity entity);
    }
    
	public void setHostUserId(long hostUserId) {
		this.hostUserId = hostUserId;
	}

	/**
	 * Span placed over another sender's name; it forwards clicks to the listener given when the
	 * row was built. A null listener makes the click a no-op.
	 */
	class Clickable extends ClickableSpan {  
        private View.OnClickListener mListener;  
        public Clickable(View.OnClickListener listener) {  
            mListener = listener;  
        }  
        @Override  
        public void onClick(View v) {  
            if(mListener != null){  
                mListener.onClick(v);  
            }  
        }  
        @Override  
        public void updateDrawState(TextPaint ds) {  
            super.updateDrawState(ds);  
            ds.setUnderlineText(false);   //覆盖该方法后，设置当前view字体颜色  
            ds.setColor(mContext.getResources().getColor(R.color.ccccccc));  
        }  
    }
	/**
	 * One shared instance serves every row, so lastClickTime is shared across all TextViews that
	 * use it.
	 */
	static class LinkMovementClickMethod extends LinkMovementMethod {
		private static final long CLICK_DELAY = 500;
		private long lastClickTime;
		private static LinkMovementClickMethod sInstance;

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {

			int action = event.getAction();

			// Maps the touch point to a character offset (padding removed, scroll added) and looks
			// for a ClickableSpan there.
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] link = buffer.getSpans(off, off,
						ClickableSpan.class);

				// DOWN selects the span and stamps the time, and UP fires onClick only if it comes
				// within CLICK_DELAY ms. A longer press selects the span without clicking it.
				// Returning true consumes the event so the default handler does not click again.
				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						if (System.currentTimeMillis() - lastClickTime < CLICK_DELAY) {
							link[0].onClick(widget);
						} 
					} else if (action == MotionEvent.ACTION_DOWN) {
						Selection.setSelection(buffer,
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
						lastClickTime = System.currentTimeMillis();
					}
					return true;
				} else {
					// A touch off any span clears the selection and falls through to the default
					// link handling.
					Selection.removeSelection(buffer);
				}
			}

			return super.onTouchEvent(widget, buffer, event);
		}

		public static LinkMovementClickMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LinkMovementClickMethod();
			}
			return sInstance;
		}
	}

}
