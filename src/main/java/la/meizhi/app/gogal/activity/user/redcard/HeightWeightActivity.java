/*
 * Lets the user pick a body measurement on seek bars and returns it to the caller. The INTENT_TAG
 * extra selects height, weight, shoe size or bust/waist/hip, and that mode sets the title, unit
 * and allowed range. INTENT_DATA supplies the starting value, with three slash-separated numbers
 * for bust/waist/hip. onCreate parses the input, initView finds the views and attaches listeners,
 * and bindDate sets the ranges and initial positions. The seek-bar listeners turn progress into a
 * value and post a handler message that updates its label. Tapping the bottom layout returns the
 * value or values with a result code for the mode, then finishes.
 */
package la.meizhi.app.gogal.activity.user.redcard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import la.meizhi.app.gogal.R;
import la.meizhi.app.ui.BaseActivity;

public class HeightWeightActivity extends BaseActivity{
	private TextView mRederUnit;
	private TextView mRederSize;
	private SeekBar mRederSeekBar;
	private TextView mRederLeft;
	private TextView mRederRight;
	private TextView mRederTitle;
	private LinearLayout mBottomAppend;
	private String data;
	private int iWhere;
	private String sUnit;
	/**
	 * Lower bound of the active range. Seek-bar progress is an offset from it, so value = leftAgrs
	 * + progress.
	 */
	private int leftAgrs;
	private int rightAgrs;
	private int resultAgrs;
	/**
	 * Starting values parsed from INTENT_DATA. Only index 0 is used outside bust/waist/hip mode.
	 */
	private int[] defaultAgrs = new int[3];
	/**
	 * Height range
	 */
	private int[] heightAgrs = {140,220};
	/**
	 * Weight range
	 */
	private int[] weightAgrs = {20,200};
	/**
	 * Shoe size range
	 */
	private int[] shoseAgrs = {10,50};
	/**
	 * Bust/Waist/Hip parameters
	 */
	private int[] bwhAgrs = {10,200};
	
	/**waist*/
	private LinearLayout mSecondLayout;
	private TextView mSecondTitle;
	private TextView mSecondUnit;
	private TextView mSecondSize;
	private SeekBar mSecondSeekBar;
	private TextView mSecondLeft;
	private TextView mSecondRight;
	private int secondAgrs;
	/**hip*/
	private LinearLayout mThridLayout;
	private TextView mThridTitle;
	private TextView mThridUnit;
	private TextView mThridSize;
	private SeekBar mThridSeekBar;
	private TextView mThridLeft;
	private TextView mThridRight;
	private int thridAgrs;
	
	private static final int MSG_REFRESH_DATA = 1;
	private static final int MSG_REFRESH_SECOND = 2;
	private static final int MSG_REFRESH_THRID = 3;
	
	public static final String INTENT_TAG = "where";
	public static final String INTENT_DATA = "data";
	public static final int INTENT_HEIGHT = 0;
	public static final int INTENT_WEIGHT = 1;
	public static final int INTENT_SHOSE = 2;
	public static final int INTENT_BWH = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_height_weight);
		//获取值
		data = getIntent().getStringExtra(INTENT_DATA);
		// A missing INTENT_TAG falls back to height mode. INTENT_DATA must parse as an integer, or
		// parseInt throws NumberFormatException.
		iWhere = getIntent().getIntExtra(INTENT_TAG, INTENT_HEIGHT);
		if(iWhere == INTENT_HEIGHT){
			setTitleText(getString(R.string.reder_height));
			defaultAgrs[0] = Integer.parseInt(data);
			sUnit = "cm";
			leftAgrs = heightAgrs[0];
			rightAgrs = heightAgrs[1];
		}else if(iWhere == INTENT_WEIGHT){
			setTitleText(getString(R.string.reder_weight));
			defaultAgrs[0] = Integer.parseInt(data);
			sUnit = "kg";
			leftAgrs = weightAgrs[0];
			rightAgrs = weightAgrs[1];
			
		}else if(iWhere == INTENT_SHOSE){
			setTitleText(getString(R.string.reder_shose));
			defaultAgrs[0] = Integer.parseInt(data);
			sUnit = "码";
			leftAgrs = shoseAgrs[0];
			rightAgrs = shoseAgrs[1];
		}else if(iWhere == INTENT_BWH){
			/**88/56/82   bust/waist/hip*/
			String[] bwhs = data.split("/");
			setTitleText(getString(R.string.reder_bwh));
			defaultAgrs[0] = Integer.parseInt(bwhs[0]);
			defaultAgrs[1] = Integer.parseInt(bwhs[1]);
			defaultAgrs[2] = Integer.parseInt(bwhs[2]);
			sUnit = "cm";
			leftAgrs = bwhAgrs[0];
			rightAgrs = bwhAgrs[1];
		}
		// initView must run before bindDate, because bindDate writes to the views and relies on
		// the listeners already being attached.
		initView();
		bindDate();
	}
	
	/**
	 * init view
	 */
	private void initView(){
		mBottomAppend = (LinearLayout) findViewById(R.id.reder_bottom_lyaout);
		mRederUnit = (TextView) findViewById(R.id.reder_unit);
		mRederSize =(TextView) findViewById(R.id.reder_size);
		mRederLeft = (TextView) findViewById(R.id.reder_left);
		mRederRight = (TextView) findViewById(R.id.reder_right);
		mRederSeekBar = (SeekBar) findViewById(R.id.reder_seek_bar);
		mBottomAppend.setOnClickListener(clickListener);
		mRederSeekBar.setOnSeekBarChangeListener(changeListener);
		// The second and third rows are looked up only in this mode, so their fields stay null
		// otherwise and every later use is guarded by the same check.
		if(iWhere == INTENT_BWH){
			//bust title and the waist/hip rows
			mRederTitle = (TextView) findViewById(R.id.reder_title);
			mRederTitle.setVisibility(View.VISIBLE);
			mRederTitle.setText("胸围");
			mSecondTitle = (TextView) findViewById(R.id.reder_title_second);
			mSecondTitle.setText("腰围");
			mThridTitle = (TextView) findViewById(R.id.reder_title_thrid);
			mThridTitle.setText("臀围");
			
			mSecondLayout = (LinearLayout) findViewById(R.id.reder_layout_second);
			mSecondLayout.setVisibility(View.VISIBLE);
			mSecondUnit =(TextView) findViewById(R.id.reder_unit_second);
			mSecondSize = (TextView) findViewById(R.id.reder_size_second);
			mSecondLeft =(TextView) findViewById(R.id.reder_left_second);
			mSecondRight = (TextView) findViewById(R.id.reder_right_second);
			mSecondSeekBar  = (SeekBar) findViewById(R.id.reder_seek_bar_second);
			mSecondSeekBar.setOnSeekBarChangeListener(secondChangeListener);
			////hip
			mThridLayout = (LinearLayout) findViewById(R.id.reder_layout_thrid);
			mThridLayout.setVisibility(View.VISIBLE);
			mThridUnit =(TextView) findViewById(R.id.reder_unit_thrid);
			mThridSize = (TextView) findViewById(R.id.reder_size_thrid);
			mThridLeft =(TextView) findViewById(R.id.reder_left_thrid);
			mThridRight = (TextView) findViewById(R.id.reder_right_thrid);
			mThridSeekBar  = (SeekBar) findViewById(R.id.reder_seek_bar_thrid);
			mThridSeekBar.setOnSeekBarChangeListener(thridChangeListener);
		}
	}
	
	/**
	 * init date
	 */
	private void bindDate(){
		mRederUnit.setText(sUnit);
		mRederLeft.setText(String.valueOf(leftAgrs));
		mRederRight.setText(String.valueOf(rightAgrs));
		// The bar covers the inclusive range. For height, 220 - 140 gives a max of 80, so progress
		// 0..80 maps to 140..220.
		int lenght = rightAgrs - leftAgrs;
		mRederSeekBar.setMax(lenght);
		// The listener is already attached, so a change here fills resultAgrs through
		// onProgressChanged. SeekBar clamps out-of-range defaults, so 230 shows as 220. If
		// progress stays at 0, no callback fires, so resultAgrs and the label start at leftAgrs.
		resultAgrs = leftAgrs;
		mRederSize.setText(String.valueOf(leftAgrs));
		// A height default of 170 gives progress 30, and onProgressChanged then sets resultAgrs to
		// 140 + 30 = 170.
		mRederSeekBar.setProgress(defaultAgrs[0] - leftAgrs);
		if(iWhere == INTENT_BWH){
			// Waist and hip use the same range as bust. For "88/56/82" with a lower bound of 10,
			// the progress values are 78, 46 and 72.
			secondAgrs = leftAgrs;
			mSecondSize.setText(String.valueOf(leftAgrs));
			thridAgrs = leftAgrs;
			mThridSize.setText(String.valueOf(leftAgrs));
			mSecondSeekBar.setMax(lenght);
			mSecondSeekBar.setProgress(defaultAgrs[1] - leftAgrs);
			mThridSeekBar.setMax(lenght);
			mThridSeekBar.setProgress(defaultAgrs[2] - leftAgrs);
			
			mSecondLeft.setText(String.valueOf(leftAgrs));
			mSecondRight.setText(String.valueOf(rightAgrs));
			mThridLeft.setText(String.valueOf(leftAgrs));
			mThridRight.setText(String.valueOf(rightAgrs));
		}
	}
	
	/**
	 * click listener
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if(iWhere == INTENT_HEIGHT){
				intent.putExtra(INTENT_DATA, String.valueOf(resultAgrs));
				// Each mode returns a different result code (101 to 104) so the caller can tell
				// which field the value belongs to.
				setResult(101, intent);
			}else if(iWhere == INTENT_WEIGHT){
				intent.putExtra(INTENT_DATA, String.valueOf(resultAgrs));
				setResult(102, intent);
			}else if(iWhere == INTENT_SHOSE){
				intent.putExtra(INTENT_DATA, String.valueOf(resultAgrs));
				setResult(103, intent);
			}else if(iWhere == INTENT_BWH){
				// Rebuilds the same "bust/waist/hip" format that onCreate parses, for example
				// "88/56/82".
				String result = resultAgrs + "/" + secondAgrs + "/"+thridAgrs;
				intent.putExtra(INTENT_DATA, result);
				setResult(104, intent);
			}
			// Finishes in every case. An unrecognised mode finishes without setting a result.
			finish();
		}
	};
	
	/**
	 * SeekBar lister
	 */
	SeekBar.OnSeekBarChangeListener changeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The value is updated synchronously here, so a tap on the bottom layout reads the
			// latest position even before the label message is handled.
			resultAgrs = leftAgrs + progress;
			// The label is updated through a message rather than directly. handleMsg matches it by
			// MSG_REFRESH_DATA and reads the boxed Integer.
			getHandler().obtainMessage(MSG_REFRESH_DATA, resultAgrs).sendToTarget();
		}
	};
	
	SeekBar.OnSeekBarChangeListener secondChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Same offset rule as the first bar, using the shared lower bound.
			secondAgrs = leftAgrs + progress;
			getHandler().obtainMessage(MSG_REFRESH_SECOND, secondAgrs).sendToTarget();
		}
	};
	
	SeekBar.OnSeekBarChangeListener thridChangeListener = new SeekBar.OnSeekBarChangeListener() {
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Same offset rule, for the hip row.
			thridAgrs = leftAgrs + progress;
			getHandler().obtainMessage(MSG_REFRESH_THRID, thridAgrs).sendToTarget();
		}
	};
	
	@Override
	protected void handleMsg(Message msg) {
		super.handleMsg(msg);
		switch (msg.what) {
		case MSG_REFRESH_DATA:
			/**first*/
			int progress = (Integer) msg.obj;
			mRederSize.setText(String.valueOf(progress));
			break;
		case MSG_REFRESH_SECOND:
			int secondProgress = (Integer) msg.obj;
			mSecondSize.setText(String.valueOf(secondProgress));
			break;
		case MSG_REFRESH_THRID:
			int  thridProgress = (Integer) msg.obj;
			mThridSize.setText(String.valueOf(thridProgress));
			break;
		default:
			break;
		}
	}

}
