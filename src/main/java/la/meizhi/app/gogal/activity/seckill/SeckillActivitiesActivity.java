/*
 * Edits a list of seckill slots and hands the edited list back to the caller. Each slot is a
 * UserProductActivityTimeInfo with a start time in seconds and a product list. The list comes from
 * the intent, or starts as one empty slot. The title-bar button appends empty slots, and rows call
 * back through mItemRemoveListener to pick a time, pick products or be removed. tempPosition
 * records which row a picker was opened for, and each picker writes its result into that slot.
 * Slots with a nonzero upaId are deleted on the server first and leave the list only when
 * handleMsg gets the success message. The confirm button checks every slot before returning the
 * list.
 */
package la.meizhi.app.gogal.activity.seckill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.gogal.activity.product.PickProductActivity;
import la.meizhi.app.gogal.entity.UserProductActivityTimeInfo;
import la.meizhi.app.gogal.entity.product.GogalProductPrice;
import la.meizhi.app.gogal.network.CmdCallback;
import la.meizhi.app.gogal.network.CmdCommand;
import la.meizhi.app.gogal.network.CmdConnector;
import la.meizhi.app.gogal.proto.BaseResponse;
import la.meizhi.app.gogal.proto.seckill.SeckillActivityDeleteReq;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.plug.ListItemDecoration;
import la.meizhi.app.ui.widget.pickerview2.TimePickerView;
import la.meizhi.app.utils.ValidateHelper;

public class SeckillActivitiesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the result code on confirm.
     */
    public static final int CODE_SECKILL_ACTIVITIES = 100;
    private RecyclerView mSeckillRecycler;
    private TextView mSeckillAffirm;
    private SeckillActivitiesAdapter mActivitiesAdapter;
    private List<UserProductActivityTimeInfo> mUserProductActivityTimeInfos;
    /**
     * The row that the open time or product picker belongs to. Both pickers read it only when
     * their result arrives, so opening a picker for another row first retargets the result.
     */
    private int tempPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill_activities);
        setTitleText("秒杀活动表");
        setRightTextBtn("添加秒杀", rightListener);
        mUserProductActivityTimeInfos = getIntent().getParcelableArrayListExtra(UserProductActivityTimeInfo.class
                .toString());
        // With no list in the intent, one empty slot is created so that the first row, which the
        // adapter shows without a delete icon, exists.
        if (mUserProductActivityTimeInfos == null) {
            mUserProductActivityTimeInfos = new ArrayList<>();
            mUserProductActivityTimeInfos.add(new UserProductActivityTimeInfo(0L));
        }
        initView();
        bindEvent();
        bindData();
    }

    private void initView() {
        mSeckillAffirm = (TextView) findViewById(R.id.seckill_affirm);
        mSeckillRecycler = (RecyclerView) findViewById(R.id.seckill_recycler);
        mSeckillRecycler.setLayoutManager(new LinearLayoutManager(this));
        mSeckillRecycler.setItemAnimator(new DefaultItemAnimator());
        mSeckillRecycler.addItemDecoration(new ListItemDecoration(this, 1,
                getResources().getDrawable(R.drawable.shape_bottom_line_f4f4f4), 10));
    }

    private void bindEvent() {
        mSeckillAffirm.setOnClickListener(this);
    }

    private void bindData() {
        if (mActivitiesAdapter == null) {
            mActivitiesAdapter = new SeckillActivitiesAdapter(this, mItemRemoveListener, mUserProductActivityTimeInfos);
            mSeckillRecycler.setAdapter(mActivitiesAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Every slot needs a nonzero start time and at least one product, and the first incomplete
        // slot stops the confirm with a toast. An empty list passes the check and is returned as
        // it is.
        for (UserProductActivityTimeInfo timeInfo : mUserProductActivityTimeInfos) {
            long startTimeLong = timeInfo.startTimeLong;
            List<GogalProductPrice> productList = timeInfo.productList;
            if (startTimeLong == 0 || productList == null || productList.size() == 0) {
                getToastTip().showToast("请完善秒杀活动列表");
                return;
            }
        }
        Intent intent = new Intent();
        // The cast holds because the list is either the ArrayList read from the intent or the one
        // created in onCreate.
        intent.putParcelableArrayListExtra(UserProductActivityTimeInfo.class.toString(), (ArrayList)
                mUserProductActivityTimeInfos);
        // CODE_SECKILL_ACTIVITIES travels as the result code, so the caller must check resultCode
        // to recognise it.
        setResult(CODE_SECKILL_ACTIVITIES, intent);
        finish();
    }

    View.OnClickListener rightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The new slot has no time and no products, so confirm rejects the list until both are
            // set.
            mUserProductActivityTimeInfos.add(new UserProductActivityTimeInfo(0L));
            mActivitiesAdapter.notifyDataSetChanged();
        }
    };

    public static final int MSG_DELETE_SECKILL_SUC = 0x1;
    public static final int MSG_DELETE_SECKILL_ERR = 0x2;

    SeckillActivitiesAdapter.OnItemRemoveListener mItemRemoveListener = new SeckillActivitiesAdapter.OnItemRemoveListener() {
        @Override
        public void onItemRemove(int position) {
            // A slot with upaId 0 is removed at once. Any other slot stays until the server
            // confirms the delete.
            if (mUserProductActivityTimeInfos.get(position) != null && mUserProductActivityTimeInfos.get(position)
                    .upaId != 0) {
                deleteSeckillActivity(position);
            } else {
                mUserProductActivityTimeInfos.remove(position);
                mActivitiesAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onBindDatetime(int position) {
            tempPosition = position;
            // The listener is attached only when the picker is first built, so later calls reuse
            // that first listener. It still fills the right row because it reads tempPosition at
            // selection time.
            initTimePickerView(new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date) {
                    // Stored in seconds: a choice worth 90,000 ms is saved as 90.
                    mUserProductActivityTimeInfos.get(tempPosition).startTimeLong = date.getTime() / 1000;
                    mActivitiesAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onBindProduct(int position) {
            tempPosition = position;
            ArrayList<Integer> currentCheckedList = new ArrayList<>();
            // A null slot opens no picker.
            if (mUserProductActivityTimeInfos.get(tempPosition) != null) {
                List<GogalProductPrice> productList = mUserProductActivityTimeInfos.get(tempPosition).productList;
                if (ValidateHelper.isNotEmptyCollection(productList)) {
                    for (GogalProductPrice info : productList) {
                        // The ids of the products already in the slot are sent as the picker's
                        // current check list.
                        currentCheckedList.add((int) info.productId);
                    }
                }
                Intent intent = new Intent(SeckillActivitiesActivity.this, PickProductActivity.class);
                intent.putExtra("intent.extra.from.release", false);
                intent.putExtra("intent.extra.from", SeckillActivitiesActivity.class.toString());
                intent.putExtra("intent.extra.current.checklist", currentCheckedList);
                // onActivityResult tests the result code, not this request code 100.
                startActivityForResult(intent, 100);
            }
        }
    };

    @Override
    protected void handleMsg(Message msg) {
        super.handleMsg(msg);
        switch (msg.what) {
            case MSG_DELETE_SECKILL_SUC:
                // msg.obj is the slot captured when the delete request was sent. It is removed by
                // object, so rows removed meanwhile do not shift it.
                mUserProductActivityTimeInfos.remove((UserProductActivityTimeInfo) msg.obj);
                mActivitiesAdapter.notifyDataSetChanged();
                getToastTip().showToast("删除成功");
                break;

            case MSG_DELETE_SECKILL_ERR:
                // Only the server's message is shown. The error code passed in arg1 is not read.
                getToastTip().showToast((String) msg.obj);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Any returned activity that uses result code 100 lands here. Its products replace the
            // product list of the slot at tempPosition.
            case 100:
                List<GogalProductPrice> products = data.getParcelableArrayListExtra(GogalProductPrice.class.toString
                        ());
                mUserProductActivityTimeInfos.get(tempPosition).productList = products;
                mActivitiesAdapter.notifyDataSetChanged();
                break;
        }
    }

    private TimePickerView mTimePickerView;

    public void initTimePickerView(TimePickerView.OnTimeSelectListener timeSelectListener) {
        // The picker is built once and reused. Its title, initial time and listener are set only
        // on this first call.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(this, TimePickerView.Type.ALL);
            mTimePickerView.setTitle(getString(R.string.live_notify_time));
            mTimePickerView.setTime(new Date());
            mTimePickerView.setCyclic(false);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setOnTimeSelectListener(timeSelectListener);
        }
        mTimePickerView.show();
    }

    private void deleteSeckillActivity(final int position) {
        SeckillActivityDeleteReq req = new SeckillActivityDeleteReq();
        // The slot object is captured now, so the success message carries this exact slot rather
        // than an index.
        final UserProductActivityTimeInfo info = mUserProductActivityTimeInfos.get(position);
        req.upaId = info.upaId;
        CmdConnector.sendRequest(CmdCommand.CMD_SECKILL_ACTIVITY_DELETE, req, BaseResponse.class, new CmdCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                // Both callbacks post to the activity's handler, so list changes and toasts happen
                // in handleMsg rather than inside the callback.
                getHandler().obtainMessage(MSG_DELETE_SECKILL_SUC, info).sendToTarget();
            }

            @Override
            public void onError(int error, String msg) {
                getHandler().obtainMessage(MSG_DELETE_SECKILL_ERR, error, 0, msg).sendToTarget();
            }
        });
    }
}
