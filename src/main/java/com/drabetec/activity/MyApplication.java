/*
 * Counts started activities to tell when the app moves between foreground and background, and ends
 * the shared collection helper thread at set points. count rises in onActivityStarted and falls in
 * onActivityStopped, so it is 0 only when no started activity remains. Starting any of five listed
 * screens ends the helper thread. Going to the background also ends it, unless the last stopped
 * screen is ResultActivity and a helper thread still exists.
 */
package com.drabetec.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.drabetec.bean.CollectInfoInstance;

public class MyApplication extends Application {
		/**
		 * Number of activities started and not yet stopped; 0 means the app is in the background.
		 */
		public int count = 0;
		@SuppressLint("NewApi") @Override
		public void onCreate() {
		    super.onCreate();
		    registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
		        @Override
		        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		            Log.v("ActivityState", activity + "onActivityCreated");
		        }

		        public void onActivityDestroyed(Activity activity) {
		            Log.v("ActivityState", activity + "onActivityDestroyed");
		        }

		        @Override
		        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		            Log.v("ActivityState", activity + "onActivitySaveInstanceState");
		        }

		        public void onActivityStarted(Activity activity) {
		            Log.v("AppLifecycle", activity + "onActivityStarted");
		            // count is still 0 here only when the first activity starts after a background
		            // period.
		            if(count==0)
		            {
		            	System.out.println("Application 切到前台  ======================================");
		            }
		           String tempActName = activity.getLocalClassName().trim();
		           // Names are compared exactly, so a class whose local name carries a subpackage
		           // prefix will not match.
		           if(tempActName.equals("MainActivity")
		        	   || tempActName.equals("PictureUploadActivity")
	        		   || tempActName.equals("PictureActivity")
	        		   || tempActName.equals("SettingActivity")
	        		   || tempActName.equals("DetailActivity")
		        	   )
		           {
		        	   CollectInfoInstance.getInstance().endHelperThread();
		           }
		            count++;
		        }

		        public void onActivityStopped(Activity activity) {
		            Log.v("AppLifecycle", activity + "onActivityStopped");
		            System.out.println("activity info=======>"+activity.getLocalClassName() );
		            count--;
		            // count reaching 0 means this was the last visible activity.
		            if(count==0)
		            {
		            	System.out.println("Application 切到后台======================================");
		            	 // Leaving from ResultActivity keeps an existing helper thread alive;
		            	 // endHelperThread runs only when getmHelperThread returns null.
		            	 if(activity.getLocalClassName().equals("ResultActivity"))
		     			{
		     				if(CollectInfoInstance.getInstance().getmHelperThread()!=null)
		     				{
		     					System.out.println("///////////////////////////////////////////////////////////////////");
		     						
		     				}
		     				else {
		     					if(CollectInfoInstance.getInstance() != null)
			     				{
			     					CollectInfoInstance.getInstance().endHelperThread();
			     				}
							}
		     			}else {
		     				// Any other last screen always ends the helper thread on going to the
		     				// background.
		     				if(CollectInfoInstance.getInstance() != null)
		     				{
		     					CollectInfoInstance.getInstance().endHelperThread();
		     				}
						}
		            }
		        }

		        @Override
		        public void onActivityResumed(Activity activity) {
		            Log.v("ActivityState", activity + "onActivityResumed");
		        }

		        @Override
		        public void onActivityPaused(Activity activity) {
		            Log.v("ActivityState", activity + "onActivityPaused");
		        }
		    });
		}
}
