/*
 * Wraps the platform vibrator service: Init must succeed first to store it, and until then every
 * other method returns without doing anything, with HasVibrator reporting false.
 */
package tool.midemex.unitytools;

import android.content.Context;
import android.util.Log;

public class Vibrator {
	private final String TAG = "Vibrator";
	/// 当前的震动器服务
	private android.os.Vibrator vibratorService;
	
	/// 初始化的时候绑定振动器
	public boolean Init(Context context) {
		// The service can come back null, and Init then returns false.
		vibratorService = (android.os.Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		Log.d(TAG, "init VibratorService " + (vibratorService!=null));
		return vibratorService != null;
	}
	
	/// 查看是否有振动器
	public boolean HasVibrator() {
		if(vibratorService == null) { return false; }
		return vibratorService.hasVibrator();
	}
	
	/// 震动指定的毫秒数
	public void StartVibrator(int duration) {
		if(vibratorService == null) { return; }
		// The int duration is widened to the long milliseconds the platform call takes.
		vibratorService.vibrate(duration);
		Log.d(TAG, "StartVibrator play "+duration+"ms");
	}
	
	/// 按模式震动
	public void LoopStartVibrator(long[] pattern, /*repeat 为模式中开始重复的下标，-1 表示不重复*/int repeat) {
		if(vibratorService == null) { return; }
		// 按照指定模式执行震动.
		vibratorService.vibrate(pattern, repeat);
	}

	/// 停止震动
	public void StopVibrator() {
		if(vibratorService == null) { return; }
		Log.d(TAG, "StopVibrator: Stop");
		// cancel also stops a repeating pattern started by LoopStartVibrator.
		vibratorService.cancel();
	}
}
