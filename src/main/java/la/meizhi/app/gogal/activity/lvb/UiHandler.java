/*
 * Main-thread dispatcher of the live room: timer tasks, network callbacks, listeners and the
 * stream SDK post codes here, and each case reads or writes fields of the shared LvbActivity, such
 * as counts, lists and views, so these are touched on the main looper. Some cases chain: 12, 14
 * and 18 repost 5 to redraw the counts, 16 reposts 9 to show the product, and 9 resets the tick
 * count that ProductPollTask turns into 20.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.List;

import cn.nodemedia.LivePublisher;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.entity.CommentEntity;
import la.meizhi.app.gogal.entity.ProductInfo;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.proto.program.EnterLiveProgramRsp;
import la.meizhi.app.gogal.proto.program.GetProgramCommentRsp;
import la.meizhi.app.gogal.proto.program.GetProgramOnlineUserRsp;
import la.meizhi.app.im.proto.CustomerMsg;
import la.meizhi.app.im.proto.TextMsg;
import la.meizhi.app.utils.TimeFormatUtils;

/**
 * The old live room's messages, on the main thread. Codes: 1 the viewer's overlay, 3 the clock, 4 the
 * host's count down (arg1 its step), 5 praise, 6 viewers, 7 a chat line, 8 a viewer came (arg1 1) or left
 * (arg2 1 the host), 9 a product shown (its id), 10 comments, 11 followed, 12 the program, 13 the chat list
 * shown, 14 entered, 15 a product put on sale, 16 a product in the live, 17 an error text, 18 the praise
 * count (arg1), 19 a picture uploaded (its name), 20 the product card's time is up, 21 the showcase, 24 a
 * follow; 1000s and 2000s are the player's and the publisher's events.
 */
public class UiHandler extends Handler {
	/**
	 * Count-down frames indexed by message 4's arg1: steps 0 to 3 show 3, 2, 1 and go, and step 4
	 * or more starts publishing.
	 */
	private static final int[] COUNT_DOWN = {R.drawable.icon_countdown_3, R.drawable.icon_countdown_2,
			R.drawable.icon_countdown_1, R.drawable.icon_countdown_go};
	private final LvbActivity mActivity;

	public UiHandler(LvbActivity activity) {
		// Bound to the main looper whatever thread creates it, so messages sent from Timer threads
		// are handled on the UI thread.
		super(Looper.getMainLooper());
		mActivity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		LvbActivity a = mActivity;
		switch (msg.what) {
			case 1:
			// A viewer's overlay request and the publisher's stream start both lead to the video
			// overlay.
			case NodeMediaSDK.PUBLISH_STREAM_BEGIN:
				a.showVideoOverView();
				break;
			case 3:
				if (a.timerText != null) {
					// currentTime is in seconds; e.g. 65 becomes 65000 ms for the clock formatter.
					a.timerText.setText(TimeFormatUtils.getClockString(a.currentTime * 1000L));
				}
				break;
			case 4:
				// E.g. arg1 2 shows the "1" frame; arg1 4 reaches the table's length, so the image
				// hides, the wake lock is taken and publishing to pushUrl begins.
				if (msg.arg1 < COUNT_DOWN.length) {
					a.countDownImage.setImageResource(COUNT_DOWN[msg.arg1]);
				} else {
					a.countDownImage.setVisibility(View.GONE);
					a.wakeLock.acquire();
					LivePublisher.startPublish(a.pushUrl);
				}
				break;
			case 5:
				if (a.praiseText != null) {
					a.refreshPraiseAndPlay();
				}
				break;
			case 6: {
				GetProgramOnlineUserRsp rsp = (GetProgramOnlineUserRsp) msg.obj;
				// onlineCount is set even before the adapter exists, so later joins and leaves in
				// case 8 start from the server total.
				a.onlineCount = rsp.total;
				if (a.onlineUserAdapter != null) {
					a.onlineUserAdapter.updateData(rsp.userList, rsp.total);
					a.onlineCountText.setText(String.valueOf(rsp.total));
					// The list and count show only with the overlay up and at least one viewer;
					// e.g. a total of 0 hides both.
					int shown = a.isOverlayVisible && rsp.total > 0 ? View.VISIBLE : View.GONE;
					a.onlineUserList.setVisibility(shown);
					a.onlineCountText.setVisibility(shown);
				}
				break;
			}
			case 7:
				if (a.msgAdapter != null) {
					a.msgList.add((TextMsg) msg.obj);
					a.msgAdapter.notifyDataSetChanged();
					a.imMsgListView.scrollToBottom();
				}
				break;
			case 8: {
				CustomerMsg customer = (CustomerMsg) msg.obj;
				if (msg.arg1 == 0 && msg.arg2 == 1 && !a.isCreator) {
					// the host left: the live is over
					a.finishWithResult();
					break;
				}
				// A join adds one and any other arg1 subtracts one, floored at 0; e.g. a count of
				// 0 and a leave stays 0. The online list is then refetched to correct the count.
				a.onlineCount = Math.max(0, a.onlineCount + (msg.arg1 == 1 ? 1 : -1));
				if (msg.arg1 == 1) {
					a.playNum++;
					showPrompt(customer.getName() + a.getString(R.string.live2_came));
				}
				a.requestOnlineUsers();
				break;
			}
			case 9: {
				long productId = (Long) msg.obj;
				// Removing the id first moves a repeat to the end instead of duplicating it; the
				// list then keeps at most three by dropping index 0; e.g. [a,b,c] plus d gives
				// [b,c,d], and [a,b,c] plus b gives [a,c,b].
				a.showcaseProductIds.remove(productId);
				if (a.showcaseProductIds.size() >= 3) {
					a.showcaseProductIds.remove(0);
				}
				a.showcaseProductIds.add(productId);
				// Resets ProductPollTask's tick count, so the card stays for ten fresh ticks after
				// each show.
				a.lowPlayNumFlag = 0;
				a.showProductById(productId);
				a.refreshNewcomerProducts();
				break;
			}
			case 10:
				if (msg.obj != null && a.msgAdapter != null) {
					List<CommentEntity> comments = ((GetProgramCommentRsp) msg.obj).commentList;
					// Walking the page backwards and inserting each at index 0 puts the older
					// comments above the current list in their page order; e.g. page [x,y] over
					// [z] gives [x,y,z].
					for (int i = comments.size() - 1; i >= 0; i--) {
						CommentEntity c = comments.get(i);
						a.msgList.add(0, new TextMsg(c.user.userId, c.user.headPic, c.user.userName, c.content,
								c.pointTime, c.user.vip, c.user.vipFrom, TextMsg.TYPE_TEXT));
					}
					a.msgAdapter.notifyDataSetChanged();
				}
				// The pull-to-refresh ends even when no page came or the adapter is missing.
				if (a.imMsgListView != null) {
					a.imMsgListView.onRefreshComplete();
				}
				break;
			case 11:
				a.focusButton.setVisibility(View.GONE);
				a.getToastTip().showToast(R.string.user_follow_suc);
				break;
			case 12: {
				ProgramInfo info = (ProgramInfo) msg.obj;
				a.programInfo.productList = info.productList;
				// Math.max keeps the counts from going down when the server value lags the local
				// increments from case 8 and praise.
				a.praiseCount = Math.max(a.praiseCount, info.praiseNum);
				a.playNum = Math.max(a.playNum, info.playNum);
				sendEmptyMessage(5);
				break;
			}
			case 13:
				if (a.imMsgListView != null) {
					a.imMsgListView.setVisibility(View.VISIBLE);
					a.imMsgListView.scrollToBottom();
				}
				break;
			case 14: {
				EnterLiveProgramRsp rsp = (EnterLiveProgramRsp) msg.obj;
				a.praiseCount = Math.max(a.praiseCount, rsp.praiseNum);
				a.playNum = Math.max(a.playNum, rsp.playNum);
				if (a.playNumText != null) {
					a.playNumText.setText(String.valueOf(a.playNum));
				}
				sendEmptyMessage(5);
				break;
			}
			case 15:
				a.addProductToProgram((ProductInfo) msg.obj);
				break;
			case 16: {
				ProductInfo product = (ProductInfo) msg.obj;
				// The progress tip hides first; the dialog closes and the overlay toggles back
				// only if the dialog is still showing, so an already closed dialog doesn't flip
				// the overlay.
				a.getProgressTip().dismiss();
				if (a.productShowDialog != null && a.productShowDialog.isShowing()) {
					a.productShowDialog.dismiss();
					a.toggleOverlay();
				}
				a.addProductToList(product);
				a.addProductToProgramRealtime(product);
				// Reuses case 9 so a product added here enters the showcase the same way as one
				// picked from the dialog.
				obtainMessage(9, (long) product.productId).sendToTarget();
				break;
			}
			case 17:
				a.getProgressTip().dismiss();
				a.getToastTip().showToast((String) msg.obj);
				break;
			case 18:
				a.praiseCount = Math.max(a.praiseCount, msg.arg1);
				sendEmptyMessage(5);
				break;
			case 19:
				// The uploaded picture's name joins pickedPictures before the product is submitted
				// with it.
				a.pickedPictures.add((String) msg.obj);
				a.submitNewProduct();
				break;
			case 20:
				if (a.imProductContainer != null) {
					a.imProductContainer.setVisibility(View.GONE);
				}
				break;
			case 21:
				a.refreshNewcomerProducts();
				break;
			case 24:
				showPrompt(((CustomerMsg) msg.obj).getName() + a.getString(R.string.live2_followed));
				break;
			case NodeMediaSDK.PUBLISH_STREAM_SUCC:
			case NodeMediaSDK.PLAY_STREAM_SUCC:
				a.isPlaying = true;
				a.dismissConnectingPopup();
				// isStarted lets the set-up below run on the first stream success only; scheduling
				// the same TimerTask a second time would throw IllegalStateException.
				if (!a.isStarted) {
					a.isStarted = true;
					if (a.isCreator) {
						a.enterLiveProgram();
					}
					a.requestProgramInfo(a.isCreator);
					a.uiTimer.schedule(a.onlineCountTask, 0, 10000);
				}
				break;
			case NodeMediaSDK.PUBLISH_STREAM_FAIL:
			case NodeMediaSDK.PUBLISH_STREAM_ERROR:
				a.showEndLiveDialog();
				break;
			case NodeMediaSDK.PLAY_STREAM_FAIL:
			case NodeMediaSDK.PLAY_STREAM_ERROR:
				a.isPlaying = false;
				// isCountingDown keeps a repeated play failure from starting the count-down timer
				// again.
				if (!a.isCountingDown) {
					a.isCountingDown = true;
					a.countDownTimer.start();
				}
				break;
			case NodeMediaSDK.PLAY_STREAM_FINISH:
			case NodeMediaSDK.LIVE_FINISH:
				a.finishWithResult();
				break;
			default:
				break;
		}
	}

	/**
	 * Sets the join or follow prompt only when the prompt view exists.
	 */
	private void showPrompt(String text) {
		if (mActivity.imPromptText != null) {
			mActivity.imPromptText.setText(text);
		}
	}
}
