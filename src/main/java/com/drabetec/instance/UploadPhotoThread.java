/*
 * A background thread that collects the photos the native library holds and hands them to a
 * Handler. When the body check succeeded, run converts each NV21 frame to a rotated, downscaled
 * JPEG and writes it back under the same index. It then passes the self photo, reads the data
 * buffer and posts an AuthReq with the person's details, the data bytes and the front ID photo. A
 * second, String-based overload instead POSTs form fields to the configured server, retrying an
 * empty reply up to three tries. That overload parses the JSON reply into CollectInfoInstance and
 * reports the compare code through _sendFinishMsg, which breakOff can silence.
 */
package com.drabetec.instance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.drabetec.bean.CollectInfoInstance;
import com.drabetec.so.InvokeSoLib;
import com.drabetec.so.struct.NV21PhotoBufParam;
import com.drabetec.so.struct.OFDataParam;
import com.drabetec.util.Base64ImgUtil;
import com.drabetec.util.BaseThread;
import com.drabetec.util.BmpUtil;
import com.drabetec.util.Check;
import com.drabetec.util.http.HttpConnection;
import com.drabetec.util.http.HttpConnectionManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import la.meizhi.app.gogal.AppImp;
import la.meizhi.app.gogal.proto.account.AuthReq;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPhotoThread extends BaseThread
{
	/**
	 * Receives either the AuthReq message or a finish message whose what is the compare code.
	 */
	private Handler 				mHandler = null;
	
	private CollectInfoInstance 	mInfoInstance;

	private HttpConnection 			mHttpUpConnection = null;

	/**
	 * Scratch objects for converting one frame; the finally block clears them after each frame.
	 */
	private ByteArrayOutputStream 	mOutStream;
	private YuvImage 				mYuvImg = null;
	private Bitmap 					mBMPTemp = null;

	/**
	 * Set by breakOff; once true, _sendFinishMsg posts nothing.
	 */
	private boolean 				bForceBreak;//强行退出
	
	/**
	 * POST attempt counter used by the String overload of _GetBestPhotoResult; run resets it to 1.
	 */
	private int						iTryCount;

	/**
	 * 构造函数
	 * @param extern
	 * @param handler
	 */
	public UploadPhotoThread(CollectInfoInstance extern, Handler handler)
	{
		mInfoInstance = extern;
		mHandler = handler;
		bForceBreak = false;
	}

	@Override
	public void run()
	{
		if(mInfoInstance!=null)
		{
			// Created once per thread object and reused across attempts.
			if (mHttpUpConnection == null)
			{
				mHttpUpConnection = new HttpConnection(HttpConnectionManager.getHttpClient());
			}
			iTryCount=1;
			byte[] strDataPhoto = null;
			byte[] strIDPhoto = null;
			// Photos are gathered only after a successful body check; otherwise both arrays stay
			// null and the AuthReq carries no photo data.
			if(mInfoInstance.isBodySuccess())
			{
				int iTotalCount = 0;//照片数

				if (InvokeSoLib.getInstance() != null)
				{
					iTotalCount = InvokeSoLib.getInstance().getOFPhotoNum();
					Log.i("LWH2", "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u01ac\ufffd\ufffd\ufffd\ufffd:"+iTotalCount);
				}

				// Every frame is converted and written back before the self photo is set and the
				// data buffer is read.
				for (int i = 0; i < iTotalCount; i++)//0~(iTotalCount-1)
				{
					NV21PhotoBufParam outImgParam = new NV21PhotoBufParam();
					_getBestPhotoFromBottom(outImgParam, i);
				}
				if(mInfoInstance!=null&&InvokeSoLib.getInstance() != null)
				{
					InvokeSoLib.getInstance().setSelfPhotoJpgBuffer(mInfoInstance.getSelBuffer());
				}
				OFDataParam outParam = new OFDataParam();
				strDataPhoto = _getBestPhotoByteFromBottom(outParam);
				if(mInfoInstance.getFrontId()!=null)
				{
					strIDPhoto = mInfoInstance.getFrontId();
				}
			}
			
			// Repeats only while _GetBestPhotoResult returns false; the byte[] overload always
			// returns true, so ThreadEnd is called after one message.
			while (!IsExit())//阻塞线程退出，直到获取到结果或者退出
			{
				if (_GetBestPhotoResult(strDataPhoto, strIDPhoto))//提交/检测结果 是否成功/有效
				{
					ThreadEnd();
				}
			}
		}
	}

	public boolean _GetBestPhotoResult(byte[] strDataPhoto, byte[] strIDPhoto)
	{
		// obtainMessage() leaves what at 0, so the receiver tells this message apart by its
		// AuthReq obj.
		Message msg=mHandler.obtainMessage();
		AuthReq data=new AuthReq();
		data.name =mInfoInstance.getName();
		data.phone = mInfoInstance.getPhone();
		data.identity =mInfoInstance.getIdcard();
		data.userId = AppImp.getApp().getAS().getUserId();
		data.sex=AppImp.getApp().getUS().getSexy();
		data.dataphotoData=strDataPhoto;
		data.photoData=strIDPhoto;
		msg.obj=data;
		mHandler.sendMessage(msg);
		return true;
	}
	
	public void breakOff()
	{
		// With no connection yet, nothing is aborted and bForceBreak stays false.
		if (mHttpUpConnection != null)
		{
			mHttpUpConnection.breakOff();
			bForceBreak = true;
		}
	}
	
	private boolean _GetBestPhotoResult(String strDataPhoto, String strIDPhoto)
	{
		boolean bhaveResult = false;//有提交照片检测/比对结果的时候 为true
		// The URL is the configured server address plus the servlet path; SharedPrefCfgInstance
		// must already exist.
		this.mHttpUpConnection.InitHttpUrl(SharedPrefCfgInstance.getInstance().getServHttpProjectUrl()+"/servlet/ReceiveBestPhotoServlet");
		Log.i("LWH2", "\ufffd\ufffd\u02bc\ufffd\u03f4\ufffd");
		if(_SetOneBestPhoto(mInfoInstance.getName(),mInfoInstance.getIdcard(), mInfoInstance.isBodySuccess(), strDataPhoto,strIDPhoto))
		{
			String result = this.mHttpUpConnection.PostandResponse();
			// An empty reply returns false so the caller tries again; iTryCount goes 1, 2, 3, so
			// the third empty reply sets code -5 and ends.
			if(Check.IsStringNULL(result)){
				
				if(iTryCount==3)
				{
					mInfoInstance.setiCompareSucess(-5);
					_sendFinishMsg(true);
					bhaveResult=true;
					Log.i("LWH2", "ReceiveBestPhotoServlet\ufffd\ufffd\u02b1");
				}
				else{
					iTryCount++;
				}
			}
			else{
				// A reply that is not a JSON object sets code -15; either way a finish message is
				// sent and true is returned.
				bhaveResult = _ParseCompareResult(result);
				if(bhaveResult)
				{
					Log.i("LWH2", "\ufffd\u03f4\ufffd\ufffd\u0279\ufffd");
					Message msg = new Message();
					msg.what = mInfoInstance.getiCompareSucess();
					msg.obj = mInfoInstance.getStrCompareResult();
					_sendFinishMsg(false);
				}
				else{
					Log.i("LWH2", "\ufffd\u03f4\ufffd\u02a7\ufffd\ufffd");
					mInfoInstance.setiCompareSucess(-15);
					_sendFinishMsg(true);
					bhaveResult = true;
				}
			}
		}
		else
		{
			// If the form could not be set on the connection, the method ends without sending any
			// message.
			bhaveResult = true;
		}
		return bhaveResult;
	}
	
	private void _sendFinishMsg(boolean bEmptyMsg)
	{
		if (!bForceBreak && mInfoInstance != null)
		{
			// An empty message carries only the compare code; otherwise obj also carries the
			// compare result text.
			if (bEmptyMsg)
			{
				mHandler.sendEmptyMessage(mInfoInstance.getiCompareSucess());
			}
			else
			{
				Message msg = mHandler.obtainMessage();
				msg.what = mInfoInstance.getiCompareSucess();
				msg.obj = mInfoInstance.getStrCompareResult();
				mHandler.sendMessage(msg);
			}
		}
	}

	private boolean _getBestPhotoFromBottom(NV21PhotoBufParam outParam, int iIndex)
	{
		try
		{
			if (InvokeSoLib.getInstance() != null)
				InvokeSoLib.getInstance().getPhotoNV21Buffer(iIndex, outParam);

			Log.i("LWH2", "\ufffd\ufffd\u01acsize:" + (outParam.FeatureBuf == null ? 0 : outParam.FeatureBuf.length));
			if(outParam.FeatureBuf!=null)
			{
				mOutStream = new ByteArrayOutputStream();
				// The NV21 frame is compressed to JPEG at quality 100 over its full area and
				// decoded back into a Bitmap.
				mYuvImg = new YuvImage(outParam.FeatureBuf, ImageFormat.NV21,outParam.iWidth, outParam.iHeight, null);
				mOutStream.reset();
				mYuvImg.compressToJpeg(new Rect(0, 0, outParam.iWidth, outParam.iHeight), 100, mOutStream);
				mBMPTemp = BitmapFactory.decodeByteArray(mOutStream.toByteArray(), 0, mOutStream.size());
				Matrix matrix = new Matrix();
				matrix.postRotate(-90); /*旋转-90度*/
				// The scale factor comes from the height before rotation. A 640x480 frame gives f
				// = 0.5, and rotating then scaling yields 240x320, so the rotated width is at most
				// 240.
				if (mBMPTemp.getHeight() > 240)
				{
					float f = 240.0f / (float) mBMPTemp.getHeight();
					matrix.postScale(f, f);
				}
				Bitmap decoded = mBMPTemp;
				mBMPTemp = Bitmap.createBitmap(mBMPTemp, 0, 0, mBMPTemp.getWidth(), mBMPTemp.getHeight(),
						matrix, true);
				// createBitmap can return its source unchanged, so the decoded bitmap is recycled
				// only when a new one was made.
				if (decoded != mBMPTemp && !decoded.isRecycled())
					decoded.recycle();
				byte[] JpgBuffer = BmpUtil.Bitmap2Bytes(mBMPTemp);
				InvokeSoLib.getInstance().setPhotoJpgBuffer(iIndex, JpgBuffer);

			}
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any failure skips this frame; run ignores the return value.
			return false;
		} finally {
			// Closes the stream and recycles the bitmap so no frame's memory is held into the next
			// iteration.
			try
			{
				if (mOutStream != null)
					mOutStream.close();
				mYuvImg = null;
				if (mBMPTemp != null)
				{
					if (!mBMPTemp.isRecycled())
						mBMPTemp.recycle();
					mBMPTemp = null;
				}
			} catch (IOException e)
			{
				e.printStackTrace();
			}

		}
		return true;
	}
	
	private String _getBestPhotoFromBottom(OFDataParam outParam)
	{
		// Returns the data buffer as Base64 text, or null on any failure. It also saves the raw
		// bytes as "test.data" when SaveTestPhotoInstance exists.
		String temp = null;
		try
		{
			if (InvokeSoLib.getInstance() != null)
				InvokeSoLib.getInstance().getDataBuffer(outParam);

			Log.i("LWH2", "\ufffd\ufffdsize:" + outParam.DataBuf.length);
			if(outParam.DataBuf!=null)
			{
				temp = Base64ImgUtil.GetImageStr(outParam.DataBuf);
				if(SaveTestPhotoInstance.getInstance()!=null)
					SaveTestPhotoInstance.getInstance().saveTestData(outParam.DataBuf, "test.data");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return temp;
	}
	
	private byte[] _getBestPhotoByteFromBottom(OFDataParam outParam)
	{
		// Same as the Base64 variant but returns the raw bytes, which run puts into the AuthReq.
		byte[] temp = null;
		try
		{
			if (InvokeSoLib.getInstance() != null)
				InvokeSoLib.getInstance().getDataBuffer(outParam);

			Log.i("LWH2", "\ufffd\ufffdsize:" + outParam.DataBuf.length);
			if(outParam.DataBuf!=null)
			{
				temp = outParam.DataBuf;
				if(SaveTestPhotoInstance.getInstance()!=null)
					SaveTestPhotoInstance.getInstance().saveTestData(outParam.DataBuf, "test.data");
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}		
		return temp;
	}
	
	/**
	 * 设置提交的照片及个人信息
	 * @param strPersonName
	 * @param strPersonId
	 * @param isBodyCheckSussess
	 * @param strDataPhotoBase64
	 * @param strIDPhotoBase64
	 * @return
	 */
	private boolean _SetOneBestPhoto(String strPersonName,String strPersonId,boolean isBodyCheckSussess, String strDataPhotoBase64, String strIDPhotoBase64)
	{
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Each value is URL-encoded with the platform default charset; a null name or ID makes
		// URLEncoder.encode throw.
		nameValuePairs.add(new BasicNameValuePair("strPersonName", URLEncoder.encode(strPersonName)));
		nameValuePairs.add(new BasicNameValuePair("strPersonId", URLEncoder.encode(strPersonId)));
		nameValuePairs.add(new BasicNameValuePair("bAliveCheck",URLEncoder.encode(String.valueOf(isBodyCheckSussess))));
		// The photo fields are sent only when present, so the server receives whichever of the two
		// exist.
		if(strDataPhotoBase64!=null)
		{
			nameValuePairs.add(new BasicNameValuePair("strPhotoBase64", URLEncoder.encode(strDataPhotoBase64)));
		}
		if(strIDPhotoBase64!=null)
		{
			nameValuePairs.add(new BasicNameValuePair("strIDPhotoBase64", URLEncoder.encode(strIDPhotoBase64)));
		}
		nameValuePairs.add(new BasicNameValuePair("strProjectNum",URLEncoder.encode(SharedPrefCfgInstance.getInstance().getProjectLicense())));
		this.mHttpUpConnection.setNameValuePairs(nameValuePairs);
		// A false result makes the caller finish without posting anything.
		return this.mHttpUpConnection.setHttpEntity();
	}
	
	private boolean _ParseCompareResult(String result){
		
		try {
			// For example, {"result":1,"info":"ok"} sets compare code 1 and result text "ok". Each
			// of o_response's response_l1 to response_l3 fills its code and info only where
			// present.
			JSONObject jsonObject = new JSONObject(result);
			
			if(mInfoInstance!=null){
				
				if(jsonObject.has("result"))
				{
					mInfoInstance.setiCompareSucess(jsonObject.getInt("result"));

					if(jsonObject.has("o_response"))
					{
						JSONObject o_response = jsonObject.getJSONObject("o_response");

						if(o_response.has("response_l1"))
						{
							JSONObject detail = o_response.getJSONObject("response_l1");
							if(detail.has("code"))
							{
								mInfoInstance.setResponse_l1_code(detail.getInt("code"));
							}
							if(detail.has("info"))
							{
								mInfoInstance.setResponse_l1_info(detail.getString("info"));
							}
						}

						if(o_response.has("response_l2"))
						{
							JSONObject detail = o_response.getJSONObject("response_l2");
							if(detail.has("code"))
							{
								mInfoInstance.setResponse_l2_code(detail.getInt("code"));
							}
							if(detail.has("info"))
							{
								mInfoInstance.setResponse_l2_info(detail.getString("info"));
							}
						}

						if(o_response.has("response_l3"))
						{
							JSONObject detail = o_response.getJSONObject("response_l3");
							if(detail.has("code"))
							{
								mInfoInstance.setResponse_l3_code(detail.getInt("code"));
							}
							if(detail.has("info"))
							{
								mInfoInstance.setResponse_l3_info(detail.getString("info"));
							}
						}
					}
				}
				if(jsonObject.has("info"))
				{
					mInfoInstance.setStrCompareResult(jsonObject.getString("info"));
				}
			}
			// Any valid JSON object counts as a result, even without "result", in which case the
			// compare code keeps its earlier value.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
}
