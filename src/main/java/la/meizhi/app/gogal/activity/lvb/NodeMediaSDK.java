/*
 * Event codes for stream playback and publishing, grouped by range. 1000–1009 are playback states,
 * 1100–1104 are buffering and live-room states, 2000–2005 are publishing results, and 2100–2103
 * are microphone and camera changes.
 */
package la.meizhi.app.gogal.activity.lvb;

public class NodeMediaSDK {
	// 播放的一些状态
		public static final int PLAY_STREAM_BEGIN	   = 1000;						//开始拉流
		public static final int PLAY_STREAM_SUCC	   = 1001;						//拉流成功
		public static final int PLAY_STREAM_FAIL	   = 1002;						//拉流失败
		public static final int PLAY_STREAM_RETRY	   = 1003;						//重试。
		public static final int PLAY_STREAM_FINISH	   = 1004;						//直播流下行停止。
		public static final int PLAY_STREAM_ERROR      = 1005;						//拉流异常。
		public static final int PLAY_STREAM_VIDEO_LOST = 1006;						//视频流丢失。
		public static final int PLAY_STREAM_AUDIO_LOST = 1007;						//音频流丢失。
		public static final int PLAY_STREAM_DECODE_VIDEO_FAIL = 1008;				//视频解码失败。
		public static final int PLAY_STREAM_DECODE_AUDIO_FAIL = 1009;				//音频解码失败。
		
		//Buffer监控
		public static final int PLAY_STREAM_BUFFER_EMPTY       = 1100;				//缓冲开始。
		/**
		 * The buffering codes do not follow their declared order: empty is 1100, in progress is
		 * 1101 and full is 1102.
		 */
		public static final int PLAY_STREAM_BUFFER_FULL        = 1102;				//缓冲结束。	
		public static final int PLAY_STREAM_BUFFER_ING         = 1101;				//缓冲中。

		//直播间状态管理
		public static final int LIVE_FINISH            		   = 1103;				//直播结束
		public static final int PLAY_STREAM_INFO			   = 1104;//直播间信息数据
	
		
		
		// 推流的一些事件
		public static final int PUBLISH_STREAM_BEGIN   = 2000;						//开始推流
		public static final int PUBLISH_STREAM_SUCC	   = 2001;						//推流成功
		public static final int PUBLISH_STREAM_FAIL    = 2002;						//推流失败
		/**
		 * No publishing constant uses 2003, so finish and error sit at 2004 and 2005, the same
		 * offsets as playback's 1004 and 1005.
		 */
		public static final int PUBLISH_STREAM_FINISH  = 2004;						//推流正常结束
		public static final int PUBLISH_STREAM_ERROR   = 2005;						//推流异常。
		
		/**
		 * In these pairs the lower code means off for the microphone (2100) but also for the
		 * camera (2102). Each "on" code is the off code plus one.
		 */
		public static final int PUBLISH_STREAM_MIC_ON    = 2101;					//麦克风已打开。
		public static final int PUBLISH_STREAM_MIC_OFF   = 2100;					//麦克风已关闭。
		public static final int PUBLISH_STREAM_CAMERA_OFF = 2102;					//摄像头已关闭。
		public static final int PUBLISH_STREAM_CAMERA_ON  = 2103;					//摄像头已打开。

}
