/*
 * Fetches the activity-entrance list for one entrance type and reports it to a listener on the
 * thread that created this object. The constructor sends the request immediately. The network
 * callback packs the result or the error into a Message, and the Handler unpacks it and calls
 * OnLoadActivitiesListener. The listener must be set before the Handler processes the reply,
 * otherwise the null checks drop the result.
 */
package la.meizhi.app.gogal.activity.user.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import la.meizhi.app.gogal.entity.ActivityEntranceCfg;
import la.meizhi.app.gogal.entity.BonusActivity;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeReq;
import la.meizhi.app.gogal.proto.activities.ActivityByEntranceTypeRsp;

public class LoadActivitiesUtils<T> {
    private static final int MSG_ACTIVITY_SUCCESS = 0;
    private static final int MSG_ACTIVITY_FAIL = 1;

    /**
     * Bundle key under which the success path stores the list and the Handler reads it back.
     */
    private static final String BUNDLE_DATA = "data";

    private OnLoadActivitiesListener onLoadActivitiesListener;

    public LoadActivitiesUtils(int entranceType) {
        activityByEntrance(entranceType);
    }

    public void activityByEntrance(int entranceType) {
        ActivityByEntranceTypeReq request = new ActivityByEntranceTypeReq();
        request.entranceType = entranceType;
        // Replies are not delivered to the listener directly: both callbacks hand off to the
        // Handler so the listener runs on the creating thread.
        CmdConnector.sendRequest(CmdCommand.CMD_ACTIVITY_ENTRANCE, request,
                ActivityByEntranceTypeRsp.class, new CmdCallback() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        ActivityByEntranceTypeRsp activityByEntranceTypeRsp = (ActivityByEntranceTypeRsp) data;
                        Message message = new Message();
                        message.what = MSG_ACTIVITY_SUCCESS;
                        Bundle bundle = new Bundle();
                        // putParcelableArrayList needs activityList to be an ArrayList of a
                        // Parcelable type; the Handler reads it back as ActivityEntranceCfg.
                        bundle.putParcelableArrayList(BUNDLE_DATA,activityByEntranceTypeRsp.activityList);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        Message message = new Message();
                        message.what = MSG_ACTIVITY_FAIL;
                        message.arg1 = errorCode;
                        // The error code goes in arg1 and the message in obj; the fail branch
                        // below reads them from there.
                        message.obj = errorMessage;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Bound to the Looper of the thread that constructed this object, because it is created
     * without one.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case MSG_ACTIVITY_SUCCESS:
                    Bundle bundle = msg.getData();
                    ArrayList<ActivityEntranceCfg> data = bundle.getParcelableArrayList(BUNDLE_DATA);
                    // Only the first entry decides the bonus. If its activityType is 1,
                    // onSuccess(data, null) is called; if it is 3, its object is passed as the
                    // bonus. An empty or null list also gives onSuccess with a null bonus, and
                    // data itself may then be null.
                    if(data != null && data.size() > 0){
                        ActivityEntranceCfg cfg = data.get(0);
                        if(cfg.activityType >= 2){
                            BonusActivity bonus = cfg.object;
                            if(onLoadActivitiesListener != null){
                                onLoadActivitiesListener.onSuccess(data, bonus);
                            }
                        }else {
                            if(onLoadActivitiesListener != null){
                                onLoadActivitiesListener.onSuccess(data, null);
                            }
                        }
                    }else {
                        if(onLoadActivitiesListener != null){
                            onLoadActivitiesListener.onSuccess(data, null);
                        }
                    }
                    break;
                case MSG_ACTIVITY_FAIL:
                    if(onLoadActivitiesListener != null){
                        onLoadActivitiesListener.onFail(msg.arg1, (String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void setOnLoadActivitiesListener(OnLoadActivitiesListener onLoadActivitiesListener) {
        this.onLoadActivitiesListener = onLoadActivitiesListener;
    }

    /**
     * The interface is generic, but the field holding it is raw, so the success list is passed
     * through unchecked.
     */
    public interface OnLoadActivitiesListener<T>{
        void onSuccess(ArrayList<T> data, BonusActivity bonus);
        void onFail(int errorCode, String errorMessage);
    }
}
