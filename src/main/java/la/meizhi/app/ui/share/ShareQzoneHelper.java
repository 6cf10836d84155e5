/*
 * Builds Qzone share requests as Bundles and sends them through Tencent.shareToQzone, passing this
 * object as the IUiListener for each request. The share methods differ only in the req_type value
 * and in which keys they put into the Bundle. For results to reach the listener callbacks, the
 * hosting screen has to forward onActivityResult here, where the result data is handed back to the
 * Tencent SDK.
 */
package la.meizhi.app.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import la.meizhi.app.ILifeCycle;

public class ShareQzoneHelper implements ILifeCycle, IUiListener{

	
	public void shareText(Tencent tencent, Activity activity, String title, String description, ArrayList<String> imgUrl, String targetUrl)
	{		
		 // req_type 1 is used for this text-and-link share. The targetUrl and imageUrl keys are
		 // left out of the Bundle when their values are null.
		 final int shareType = 1;
		 Bundle params = new Bundle();
		 params.putInt("req_type",shareType);
		 params.putString("title", title);
		 params.putString("summary", description);
		 if(targetUrl != null)
			 params.putString("targetUrl", targetUrl);
		 if(imgUrl != null)
			 params.putStringArrayList("imageUrl", imgUrl);
		 tencent.shareToQzone(activity, params, this);
	}
	

	
	/**
	 * Same Bundle layout as shareText but with req_type 5, and targetUrl and imageUrl are put into
	 * the Bundle even when they are null.
	 */
	@Deprecated
	public void shareImage(Tencent tencent,Activity activity,String title,String description,ArrayList<String> imgUrl,String targetUrl)
	{
		 final int shareType = 5;
		 Bundle params = new Bundle();
		 params.putInt("req_type",shareType);
		 params.putString("title", title);
		 params.putString("summary", description);
		 params.putString("targetUrl", targetUrl);
		 params.putStringArrayList("imageUrl", imgUrl);
		 tencent.shareToQzone(activity, params, this);		
	}
	
	
	/**
	 * Uses req_type 6 and, unlike the other two methods, never puts a targetUrl key into the
	 * Bundle.
	 */
	public void shareApp(Tencent tencent,Activity activity,String title,String description,ArrayList<String> imgUrl)
	{
		 final int shareType = 6;
		 Bundle params = new Bundle();
		 params.putInt("req_type",shareType);
		 params.putString("title", title);
		 params.putString("summary", description);

		 params.putStringArrayList("imageUrl", imgUrl);
		 tencent.shareToQzone(activity, params, this);				
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void onNewIntent(Intent intent) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10104 with RESULT_OK is passed to Tencent.handleResultData with this
        // object as listener. Any other request code or result code is ignored here.
        if (requestCode == 10104) {
            if (resultCode == Activity.RESULT_OK) {
                // 用于QZone回调,需要执行，否则无法获取回调数据
                Tencent.handleResultData(data, this);
            }
        }		
	}



	@Override
	public void onCancel() {
		
	}


	@Override
	public void onComplete(Object arg0) {
		
	}



	@Override
	public void onError(UiError arg0) {
		
	}

}
