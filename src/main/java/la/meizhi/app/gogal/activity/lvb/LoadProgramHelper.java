/*
 * Opens the right screen for a program or program room. showProgram fetches a ProgramInfo by id
 * behind a loading dialog; the network callbacks post the result as a message through
 * mHandlerBinder, and handleMessage closes the dialog and passes a received program to
 * handleClickProgram. The static handleClickProgram overloads and handleOpenProgramRoom route by
 * state and type to live, replay, video or appointment screens, a toast or an alert.
 * getProgramRoom fetches room details for programs in PROGRAM_STATE_PARADE before opening
 * AppointmentActivity.
 */
package la.meizhi.app.gogal.activity.lvb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sina.weibo.sdk.tools.LogTool;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.lvb.appointment.AppointmentActivity;
import la.meizhi.app.gogal.activity.vod.VideoPlayerActivity;
import la.meizhi.app.gogal.entity.ProgramInfo;
import la.meizhi.app.gogal.entity.ProgramRoom;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.program.GetProgramInfoReq;
import la.meizhi.app.gogal.proto.program.GetProgramInfoRsp;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsReq;
import la.meizhi.app.gogal.proto.program.GetProgramRoomDetailsRsp;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.HandlerBinder;
import la.meizhi.app.ui.IUIContainer;
import la.meizhi.app.ui.common.OneButtonAlertWindow;

public class LoadProgramHelper implements Handler.Callback {
    private Activity mActivity;
    
    private HandlerBinder mHandlerBinder = new HandlerBinder(this);
    
    private static final int MSG_QUERY_PROGRAM_SUC = 1;
    private static final int MSG_QUERY_PROGRAM_ERR = 2;

    public LoadProgramHelper(Activity activity) {
        mActivity = activity;
        mHandlerBinder.resume(this);
    }
    /**
     * Returns at once; the outcome arrives later as MSG_QUERY_PROGRAM_SUC or
     * MSG_QUERY_PROGRAM_ERR. The dialog appears only when the activity implements IUIContainer,
     * and the same check guards its dismissal in handleMessage.
     */
    public void showProgram(long id) {
        if (mActivity instanceof IUIContainer) {
            ((IUIContainer) mActivity).getProgressTip().showLoadingDialog(mActivity.getString(R.string.progress_loading), 300L);
        }
        GetProgramInfoReq req = new GetProgramInfoReq();
        req.programId = id;
        CmdConnector.sendRequest(CmdCommand.CMD_GET_PROGRAM_INFO, req,
                GetProgramInfoRsp.class,
                new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // The program travels in obj and the praise count in arg1 of one Message.
                        Message message = new Message();
                        message.what = MSG_QUERY_PROGRAM_SUC;
                        message.obj = ((GetProgramInfoRsp) data).programInfo;
                        message.arg1 = ((GetProgramInfoRsp) data).praise;
                        mHandlerBinder.getHandler().sendMessage(message);
                    }
                    @Override
                    public void onError(int errno, String message) {
                        // No error details go into the message; its only effect is closing the
                        // loading dialog.
                        mHandlerBinder.getHandler().sendEmptyMessage(MSG_QUERY_PROGRAM_ERR);
                    }
                });

    }

    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case MSG_QUERY_PROGRAM_SUC:
                if (mActivity instanceof IUIContainer) {
                    ((IUIContainer) mActivity).getProgressTip().dismissLoadingDialog();
                }
                // A null or non-ProgramInfo result just closes the dialog. The activity is cast to
                // IUIContainer here without a check, so this path needs an activity that
                // implements it.
                if (msg.obj != null && msg.obj instanceof ProgramInfo) {
                    ProgramInfo program = (ProgramInfo) msg.obj;
                    handleClickProgram(mActivity, (IUIContainer) mActivity, program);
                }
                break;
            case MSG_QUERY_PROGRAM_ERR:
                if (mActivity instanceof IUIContainer) {
                    ((IUIContainer) mActivity).getProgressTip().dismissLoadingDialog();
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Routes by state first: offline and waiting show a toast, parade fetches the host's room
     * through getProgramRoom, and every other state falls through to the type switch. A live push
     * program needs a non-empty groupId, otherwise a program_error toast is shown.
     */
    public static void handleClickProgram(
            final Activity activity, IUIContainer container, ProgramInfo p) {
        LogTool.logK(" program.state:" + p.state);
        ProgramInfo program = p;
        if (program != null) {
            if (ProgramInfo.PROGRAM_STATE_OFFLINE == program.state) {
                container.getToastTip().showToast(R.string.program_offline);
            } else if (ProgramInfo.PROGRAM_STATE_PARADE == program.state) {
                getProgramRoom(activity, program);
            } else if (ProgramInfo.PROGRAM_STATE_WAITING == program.state){
                container.getToastTip().showToast(R.string.program_state_waiting_toast);
            } else {
                switch (program.programType) {
                    case ProgramInfo.PROGRAM_TYPE_PUSH_LVB:
                        if (program.groupId == null || program.groupId.isEmpty()) {
                            container.getToastTip().showToast(R.string.program_error);
                        } else {
                            if (program.state == ProgramInfo.PROGRAM_STATE_ONLINE) {
                                Intent intent;
                                // A host screen opens only for the CIDICON stream type with the
                                // program's user id equal to the signed-in user's. The class then
                                // comes from a second check against PUSH_STREAM_TYPE_PHONE:
                                // LvbGuestActivity for phone, else LvbHostOtherActivity.
                                // program.user must be non-null when the type matches.
                                if (ProgramInfo.PUSH_STREAM_TYPE_CIDICON == program.pushStreamType
                                        && program.user.userId == AppImp.getApp().getAS().getUserId()) {
                                    Class c;
                                    if (ProgramInfo.PUSH_STREAM_TYPE_PHONE == program.pushStreamType) {
                                        c = LvbGuestActivity.class;
                                    } else {
                                        c = LvbHostOtherActivity.class;
                                    }
                                    intent = new Intent(activity, c);
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("program", program);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                } else {
                                    // Viewers get LvbGuestActivity whichever stream type the
                                    // program has.
                                    if (ProgramInfo.PUSH_STREAM_TYPE_PHONE == program.pushStreamType) {
                                        intent = new Intent(activity, LvbGuestActivity.class);
                                    } else {
                                        intent = new Intent(activity, LvbGuestActivity.class);
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("program", program);
                                    intent.putExtras(bundle);
                                    activity.startActivity(intent);
                                }
                            } else if (program.state == ProgramInfo.PROGRAM_STATE_REPLAY) {
                                Intent intent;
                                intent = new Intent(activity, LvbReplayActivity.class);
                                intent.putExtra("program", program);
                                activity.startActivity(intent);
                                // Compares class names as strings; a caller that is already a
                                // LvbReplayActivity finishes after starting the new one, so two
                                // replay screens don't pile up.
                                if (activity.getClass().toString().equals(LvbReplayActivity.class.toString())) {
                                    activity.finish();
                                }
                            }
                        }
                        break;
                    // VOD programs use the extra key "key_program", unlike the "program" key of
                    // the live screens.
                    case ProgramInfo.PROGRAM_TYPE_VOD:
                        Intent intent = new Intent(activity, VideoPlayerActivity.class);
                        intent.putExtra("key_program", program);
                        activity.startActivity(intent);
                        break;
                    // A program type not handled above gets a one-button alert with the
                    // update_in_market text instead of a screen.
                    default:
                        OneButtonAlertWindow alert = new OneButtonAlertWindow(activity);
                        alert.setShowTitle(false)
                                .setMessage(activity.getString(R.string.update_in_market)).show();
                        break;
                }
            }
        }
    }


    /**
     * Variant that opens only guest screens. Offline, parade and waiting programs all get the
     * program_invalid_parade_review toast, online push programs always open LvbGuestActivity, and
     * a replay does not finish the caller. No room request is made.
     */
    public static void handleClickProgram(
            final Activity activity, IUIContainer container, ProgramInfo p, boolean parade_review) {
        ProgramInfo program = p;
        if (program != null) {
            if (ProgramInfo.PROGRAM_STATE_OFFLINE == program.state ||
                    ProgramInfo.PROGRAM_STATE_PARADE == program.state ||
                    ProgramInfo.PROGRAM_STATE_WAITING == program.state) {
                container.getToastTip().showToast(R.string.program_invalid_parade_review);
            } else {
                switch (program.programType) {
                    case ProgramInfo.PROGRAM_TYPE_PUSH_LVB:
                        if (program.groupId == null || program.groupId.isEmpty()) {
                            container.getToastTip().showToast(R.string.program_error);
                        } else {
                            if (program.state == ProgramInfo.PROGRAM_STATE_ONLINE) {
                                Intent intent;
                                intent = new Intent(activity, LvbGuestActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("program", program);
                                intent.putExtras(bundle);
                                activity.startActivity(intent);
                            } else if (program.state == ProgramInfo.PROGRAM_STATE_REPLAY) {
                                Intent intent;
                                intent = new Intent(activity, LvbReplayActivity.class);
                                intent.putExtra("program", program);
                                activity.startActivity(intent);
                            }
                        }
                        break;
                    case ProgramInfo.PROGRAM_TYPE_VOD:
                        Intent intent = new Intent(activity, VideoPlayerActivity.class);
                        intent.putExtra("key_program", program);
                        activity.startActivity(intent);
                        break;
                    default:
                        OneButtonAlertWindow alert = new OneButtonAlertWindow(activity);
                        alert.setShowTitle(false)
                                .setMessage(activity.getString(R.string.update_in_market)).show();
                        break;
                }
            }
        }
    }

    /**
     * programRoom must be non-null because its state is read at once. A living room with
     * programInfo goes to the ProgramRoom overload of handleClickProgram, a prevue room opens
     * AppointmentActivity and finishes the caller, and any other state does nothing.
     */
    public static void handleOpenProgramRoom(final Activity activity, IUIContainer container, ProgramRoom programRoom) {

        switch (programRoom.state) {
            case ProgramRoom.STATE_LIVING:
                if (programRoom.programInfo != null) {
                    handleClickProgram(activity, container, programRoom);
                }
                break;
            case ProgramRoom.STATE_PREVUE:
                Intent intent = new Intent(activity, AppointmentActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("programRoom", programRoom);
                // The room is nested in a Bundle under the extra "bundle", the same shape
                // getProgramRoom uses, so AppointmentActivity receives one format from both paths.
                intent.putExtra("bundle", bundle);
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on STATE_LIVING rooms and reads programRoom.programInfo without a null check;
     * handleOpenProgramRoom makes that check before calling. The room goes under "lvbProgramRoom",
     * unlike the "program" key used for a ProgramInfo.
     */
    public static void handleClickProgram(
            final Activity activity, IUIContainer container, ProgramRoom programRoom) {
        if (programRoom != null) {
            if(programRoom.state == ProgramRoom.STATE_LIVING){
                if(programRoom.programInfo.groupId == null || programRoom.programInfo.groupId.isEmpty()){
                    container.getToastTip().showToast(R.string.program_error);
                }else{
                    Intent intent = new Intent(activity, LvbGuestActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("lvbProgramRoom", programRoom);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            }
        }
    }

    /**
     * Runs only when the program has a user, whose id keys the request. The activity is cast to
     * BaseActivity, so callers must pass one. On success the dialog closes and AppointmentActivity
     * opens with the returned room; on error the server's message is toasted. Unlike showProgram,
     * these callbacks touch the UI directly instead of posting to a handler.
     */
    private static void getProgramRoom(final Activity activity, ProgramInfo program) {
        if (program.user != null) {
            ((BaseActivity)activity).getProgressTip().showLoadingDialog("");
            GetProgramRoomDetailsReq req = new GetProgramRoomDetailsReq();
            req.userId = program.user.userId;
            CmdConnector.sendRequest(CmdCommand.CMD_PROGRAM_ROOM_DETAILS, req,
                    GetProgramRoomDetailsRsp.class,
                    new CmdCallback() {
                        @Override
                        public void onSuccess(BaseResponse data) {
                            GetProgramRoomDetailsRsp rsp = (GetProgramRoomDetailsRsp) data;
                            ((BaseActivity)activity).getProgressTip().dismissLoadingDialog();
                            Intent intent = new Intent(activity, AppointmentActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("programRoom", rsp.programRoom);
                            intent.putExtra("bundle", bundle);
                            activity.startActivity(intent);
                        }

                        @Override
                        public void onError(int errno, String message) {
                            ((BaseActivity)activity).getToastTip().showToast(message);
                            ((BaseActivity)activity).getProgressTip().dismissLoadingDialog();
                        }
                    });
        }
    }
}
