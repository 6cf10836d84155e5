/*
 * Turns each chat TextMsg into one styled line of a list row. getView reuses a holder, installs a
 * movement method so clickable spans receive taps, sets the text from format and tags the text
 * view with its message. format builds a SpannableStringBuilder for each message type, coloring
 * runs through color and adding names through appendName. Clickable spans forward taps to the name
 * listener or to the red-packet grab or send listeners. The name listener is captured when a line
 * is formatted, while the red-packet listeners are read only when tapped.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.RedPacket;
import la.meizhi.app.gogal.entity.anim.GiftInfo;
import la.meizhi.app.gogal.network.CmdParser;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.ValidateHelper;

/**
 * The chat list of a live room: comments, gifts, mutes, red-packet notices and the room's local
 * notes (entered, followed, bought, shared, lit). Names are clickable (the view's tag is the
 * message); a red packet notice opens the grab window, the red packet tip the send window.
 */
public class ChatMsgListAdapter extends BaseAdapter {
    /**
     * Link text that a system warning may contain; format moves it to the end of the line and
     * makes it clickable.
     */
    private static final String SEND_RED_PACKAGE = "点此派发红包";

    public interface OnAdapterSendRedPackageListener {
        void adapterSend();
    }

    public interface OnAdapterRecRedPackageListener {
        void OnReceive(RedPacket redPacket);
    }

    private List<TextMsg> mListMessage;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The viewer's own id: own names are colored instead of clickable, and own messages never get
     * the mention highlight or the host label.
     */
    private long userId;
    /**
     * Stays 0 until setHostUserId is called; only text messages from this id, and not the user's
     * own, get the host label.
     */
    private long hostUserId;
    private String hostUserName;
    /** "@" + the user's own name, to mark messages that mention the user. */
    private String aitName;
    private View.OnClickListener nameClickListener;
    private OnAdapterSendRedPackageListener sendRedPackageListener;
    private OnAdapterRecRedPackageListener recRedPackageListener;

    public ChatMsgListAdapter(Context context, List<TextMsg> objects, long userId) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListMessage = objects;
        this.userId = userId;
        String name = AppImp.getApp().getUS().getUserName();
        if (ValidateHelper.isNotEmptyString(name))
            aitName = "@" + name;
    }

    @Override
    public int getCount() {
        return mListMessage.size();
    }

    @Override
    public Object getItem(int position) {
        return mListMessage.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.chat_item_left, null);
            holder = new ViewHolder();
            holder.bg = convertView.findViewById(R.id.tv_chatbg);
            holder.text = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.name = (TextView) convertView.findViewById(R.id.tv_nickname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TextMsg msg = mListMessage.get(position);
        // Without a link-aware movement method, the ClickableSpans in the text would not receive
        // taps.
        holder.text.setMovementMethod(ChatReplayNoteAdapter.LinkMovementClickMethod.getInstance());
        holder.text.setText(format(msg));
        // Clickable passes this text view to its listener, so the tag lets a name listener find
        // the message behind the tapped row.
        holder.text.setTag(msg);
        return convertView;
    }

    /** The line shown for a message. */
    CharSequence format(final TextMsg msg) {
        // A null name or text becomes empty, so the appends and contains checks below never see
        // null.
        String name = msg.getName() == null ? "" : msg.getName();
        String text = msg.getText() == null ? "" : msg.getText();
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        switch (msg.type) {
            case TextMsg.TYPE_TEXT: {
                // The host label goes only on messages from someone else who is the host; when the
                // user is the host, their own lines show the plain name.
                String shown = msg.getUserId() == hostUserId && msg.getUserId() != userId
                        ? String.format(mContext.getString(R.string.lab_host_speak), name) : name;
                appendName(ssb, shown, msg);
                ssb.append("：");
                int start = ssb.length();
                ssb.append(text);
                color(ssb, start, ssb.length(), R.color.white);
                // Only the first mention is highlighted. For name "Bob", the prefix "Bob：" is 4
                // characters, so start is 4; text "hi @Amy" has "@Amy" at index 3, so characters 7
                // to 11 get the mention color.
                if (aitName != null && msg.getUserId() != userId && text.contains(aitName)) {
                    int at = start + text.indexOf(aitName);
                    color(ssb, at, at + aitName.length(), R.color.cf6ff00);
                }
                break;
            }
            case TextMsg.TYPE_GIFT: {
                // Gift details come from the message data; without them, the message text serves
                // as the gift name and the count shows as 1.
                GiftInfo gift = msg.getData() == null ? null
                        : CmdParser.fromJsonObject(msg.getData(), GiftInfo.class);
                appendName(ssb, name, msg);
                ssb.append(" 赠送 ");
                int start = ssb.length();
                ssb.append("【").append(gift != null && gift.giftName != null ? gift.giftName : text).append("】");
                color(ssb, start, ssb.length(), R.color.c00eaff);
                start = ssb.length();
                ssb.append(" ×").append(String.valueOf(gift != null && gift.giftCount != null ? gift.giftCount : 1));
                color(ssb, start, ssb.length(), R.color.cfff600);
                break;
            }
            case TextMsg.TYPE_MUTE:
                appendName(ssb, name, msg);
                ssb.append(" 被主播禁言");
                break;
            case TextMsg.TYPE_MUTE_DELETE:
                appendName(ssb, name, msg);
                ssb.append(" 被主播解除禁言");
                break;
            case TextMsg.TYPE_RP_NOTICE:
            case TextMsg.TYPE_RP_SEND:
            case TextMsg.TYPE_RP_COUNT_DOWN:
            case TextMsg.TYPE_RP_ALLOT:
            case TextMsg.TYPE_RP_SNAG:
            // Every red-packet message shows its text in one color; only send and allot messages
            // whose parsed packet has a non-null sn get a grab link.
            case TextMsg.TYPE_RP_OVER: {
                int start = ssb.length();
                ssb.append(text);
                color(ssb, start, ssb.length(), R.color.cfff600);
                final RedPacket redPacket = msg.getData() == null ? null
                        : CmdParser.fromJsonObject(msg.getData(), RedPacket.class);
                if (redPacket != null && redPacket.sn != null
                        && (msg.type == TextMsg.TYPE_RP_SEND || msg.type == TextMsg.TYPE_RP_ALLOT)) {
                    ssb.append(" ");
                    int link = ssb.length();
                    ssb.append("抢红包");
                    // The click reads recRedPackageListener at tap time, so a listener set after
                    // formatting still receives the packet parsed here.
                    ssb.setSpan(new Clickable(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (recRedPackageListener != null)
                                recRedPackageListener.OnReceive(redPacket);
                        }
                    }, R.color.c00eaff), link, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                break;
            }
            case TextMsg.TYPE_RP_WARN:
                // Only a system warning (user id 0, empty name) is rewritten; a warning from a
                // user falls through to the default line.
                if (msg.getUserId() == 0 && name.isEmpty()) {
                    int start = ssb.length();
                    // The link text is cut from wherever it stood and appended at the end as the
                    // clickable part; a text without it is shown unchanged, with no link.
                    ssb.append(text.replace(SEND_RED_PACKAGE, ""));
                    color(ssb, start, ssb.length(), R.color.cfff600);
                    if (text.contains(SEND_RED_PACKAGE)) {
                        int link = ssb.length();
                        ssb.append(SEND_RED_PACKAGE);
                        ssb.setSpan(new Clickable(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sendRedPackageListener != null)
                                    sendRedPackageListener.adapterSend();
                            }
                        }, R.color.c00eaff), link, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    break;
                }
                // a viewer going to buy
            default:
                // Unknown types, and warnings from a user, show as the name, a space and the text
                // in one color.
                appendName(ssb, name, msg);
                ssb.append(" ");
                int start = ssb.length();
                ssb.append(text);
                color(ssb, start, ssb.length(), R.color.c00ff00);
                break;
        }
        return ssb;
    }

    private void appendName(SpannableStringBuilder ssb, String name, TextMsg msg) {
        int start = ssb.length();
        ssb.append(name);
        // The user's own name is only colored. Every other name becomes a Clickable holding the
        // name listener current at format time; if that is null, a tap does nothing.
        if (msg.getUserId() == userId)
            color(ssb, start, ssb.length(), R.color.c00eaff);
        else
            ssb.setSpan(new Clickable(nameClickListener, R.color.ccccccc), start, ssb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void color(SpannableStringBuilder ssb, int start, int end, int colorId) {
        ssb.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(colorId)), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setNameClickListener(View.OnClickListener nameClickListener) {
        this.nameClickListener = nameClickListener;
        // Redraws so that lines already shown are formatted again, since spans built earlier still
        // hold the previous listener.
        notifyDataSetChanged();
    }

    public void setHostUserId(long hostUserId) {
        this.hostUserId = hostUserId;
    }

    public void setHostUserName(String hostUserName) {
        this.hostUserName = hostUserName;
    }

    public void setOnAdapterSendRedPackageListener(OnAdapterSendRedPackageListener listener) {
        this.sendRedPackageListener = listener;
    }

    public void setOnAdapterRecRedPackageListener(OnAdapterRecRedPackageListener listener) {
        this.recRedPackageListener = listener;
    }

    static class ViewHolder {
        public TextView text;
        public TextView name;
        public View bg;
    }

    /**
     * A ClickableSpan that forwards taps to a listener and draws in a resource color without an
     * underline.
     */
    class Clickable extends ClickableSpan {
        private View.OnClickListener mListener;
        private int mColorId;

        Clickable(View.OnClickListener listener, int colorId) {
            mListener = listener;
            mColorId = colorId;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null)
                mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            // The color is set after super so that it replaces the link color super applied.
            ds.setColor(mContext.getResources().getColor(mColorId));
        }
    }
}
