/*
 * Shows a QR code image and an account number. Tapping the copy label puts the number's displayed
 * text on the clipboard. Tapping the code opens a bottom action sheet whose one save action
 * renders the code view to a bitmap and stores it. Both taps go through one onClick that switches
 * on the view id.
 */
package la.meizhi.app.gogal.activity.user.us;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;
import la.meizhi.app.ui.common.ActionSheetWindow;
import la.meizhi.app.utils.TextUtils;
import la.meizhi.app.utils.bitmap.SaveBitmapHelper;
import la.meizhi.app.utils.bitmap.VisitCardBuilder;

/**
 * 关注公众号
 */
public class GogalWXActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mGogalWxCode; //公众号的二维码
    private TextView mGogalWxNum;
    private TextView  mGogalWxCopy;

    /**
     * Action id given to the sheet's only entry, the save command.
     */
    private final static int CMD_SAVE_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gogal_wx);
        setTitleText("关注公众号");

        mGogalWxCode = (ImageView) findViewById(R.id.gogal_wx_code);
        mGogalWxCode.setOnClickListener(this);
        mGogalWxNum = (TextView) findViewById(R.id.gogal_wx_num);
        mGogalWxCopy = (TextView) findViewById(R.id.gogal_wx_copy);
        mGogalWxCopy.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.gogal_wx_code:
                showSheetWindow();
                break;
            case R.id.gogal_wx_copy:
                // Copies whatever text the number view currently shows, so the copied value
                // follows the layout text.
                String gogalWX = mGogalWxNum.getText().toString();
                TextUtils.copyText(this, gogalWX);
                getToastTip().showToast("够格公众号已复制到粘贴板");
                break;
        }
    }

    /**
     * 下排菜单窗口
     */
    public void showSheetWindow(){
        List<ActionSheetWindow.SheetAction> sheetActions = new ArrayList<ActionSheetWindow.SheetAction>();
        sheetActions.add(new ActionSheetWindow.SheetAction(CMD_SAVE_CODE, "保存"));

        ActionSheetWindow actionSheetWindow = new ActionSheetWindow(this, sheetActions, new ActionSheetWindow.ActionSheetListener() {
            @Override
            public void onClick(int action) {
                VisitCardBuilder visitCardBuilder = new VisitCardBuilder(GogalWXActivity.this);
                // The bitmap is built from the ImageView as displayed, via VisitCardBuilder, and
                // then passed to SaveBitmapHelper.
                Bitmap bitmap = visitCardBuilder.createBitmap(mGogalWxCode);
                SaveBitmapHelper helper = new SaveBitmapHelper(GogalWXActivity.this);
                helper.saveBitmapToMeizhi(bitmap);
                getToastTip().showToast("保存成功");
            }

            @Override
            public void onCancel() {

            }
        });
        // The slide-up and slide-down animations are set before showAtLocation, which anchors the
        // sheet at the bottom with no offset.
        actionSheetWindow.setContentViewEnterAnimation(R.anim.push_up_bottom);
        actionSheetWindow.setContentViewExitAnimation(R.anim.push_down_bottom);
        actionSheetWindow.showAtLocation(Gravity.BOTTOM, 0,0);
    }

}
