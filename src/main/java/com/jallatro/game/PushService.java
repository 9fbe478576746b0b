/*
 * Started service that turns start intents into local notifications. An intent carrying Title,
 * Content and Key extras posts a notification that opens AppActivity, but only while this app's
 * package is not the top task. The service cannot be bound, since onBind returns null.
 */
package com.jallatro.game;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.cocos2dx.lua.AppActivity;

public class PushService extends Service{

	private Context mContext = null;
	
	private boolean isRunningForeground (Context context)
	{
	    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    // Only the top task is fetched, and the app counts as foreground when that task's top
	    // activity belongs to this package.
	    List<RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
	    if (tasksInfo.size() > 0)
	    {
	        // 应用程序位于堆栈的顶层
	        if (null == tasksInfo.get(0))
	        {
	        	return false;
	        }
	        String topActivity = tasksInfo.get(0).topActivity.getPackageName();
	        if (!TextUtils.isEmpty(topActivity))
	        if (topActivity.equals(getPackageName()))
	        {
	            return true;
	        }
	    }
	    return false;
	}
	
	@Override
	public void onCreate() {
		// mContext is set here, before onStartCommand uses it.
		mContext = this;
		super.onCreate();
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("PushService", "onStart!");
		
	}
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId){
		Log.e("PushService", "onStartCommand");
		// A null intent is passed straight to the base class.
		if(null == intent)
			return super.onStartCommand(intent, flags, startId);
		if(intent.hasExtra("Title") && intent.hasExtra("Content") && intent.hasExtra("Key")) {
			if (!isRunningForeground(mContext)) {
		    	String title = intent.getStringExtra("Title");
		    	String content = intent.getStringExtra("Content");
		    	String key = intent.getStringExtra("Key");
		    	// The small icon is the "icon" drawable, looked up by name.
		    	int icon = mContext.getResources().getIdentifier("icon", "drawable", mContext.getPackageName());
		    	// Key must be a decimal integer. It becomes the notification id, so a later
		    	// notification with the same Key replaces the earlier one. A non-numeric Key
		    	// throws NumberFormatException.
		    	int iKey = Integer.parseInt(key);
				Intent aIntent = new Intent(mContext, AppActivity.class);
		        Notification notification = new Notification.Builder(mContext) 
		        						.setContentTitle(title) 
		        						.setContentText(content) 
		        						.setSmallIcon(icon) 
		        						.setWhen(System.currentTimeMillis()) 
		        						.setDefaults(Notification.DEFAULT_ALL)
		        						.setAutoCancel(true) //用户点击了之后就立刻清除通知
		        						.setContentIntent(PendingIntent.getActivity(mContext, 0, aIntent, 0))
		        						.build();  
		        NotificationManager mNotifyMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		        mNotifyMgr.notify(iKey, notification);  
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
