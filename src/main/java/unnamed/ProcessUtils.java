/*
 * Finds the current process name through a fallback chain: the cached value, then
 * Application.getProcessName on API 28 and above, then reflection on
 * ActivityThread.currentProcessName, then /proc/<pid>/cmdline. isMainProcess compares that name
 * with the package name, ignoring case, and falls back to ActivityManager when no name is found.
 * Both results are kept in static fields for later calls.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * 获取进程信息
 */

public class ProcessUtils {

	/**
	 * Only a non-empty cached name short-circuits getProcessName; if every source fails, null is
	 * stored and the whole chain runs again on the next call.
	 */
	public static String processName;
	/**
	 * Null means the check has not run yet; once it is set, isMainProcess never recomputes it.
	 */
	public static Boolean mainProcessFlag;

	public static String getProcessName(Context context) {
		// 1. 优先读缓存
		if (!TextUtils.isEmpty(processName)) {
			return processName;
		}
		// 2. API Level 28 起 Application 直接提供接口
		processName = getProcessNameApi28();
		if (!TextUtils.isEmpty(processName)) {
			return processName;
		}
		// 3. 反射获取
		processName = getCurrentProcessNameReflect();
		if (!TextUtils.isEmpty(processName)) {
			return processName;
		}
		// 兜底获取
		processName = readProcCmdline();
		return processName;
	}

	/**
	 * API Level 28 起,Application 提供 api
	 *
	 * @return 如果SDK版本较低,返回null
	 */
	@Nullable
	public static String getProcessNameApi28() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			return Application.getProcessName();
		}
		return null;
	}

	/**
	 * 利用ActivityThread的静态函数currentProcessName()获取, 但是这是hide的api
	 *
	 * @return 如异常,返回null
	 */
	public static String getCurrentProcessNameReflect() {
		String currentProcessName = null;
		try {
			// Passing false loads the class without running its static initializers.
			Class<?> activityThread = Class.forName(
					"android.app.ActivityThread", false,
					Application.class.getClassLoader());
			Method methodGetProcName = activityThread
					.getDeclaredMethod("currentProcessName");
			methodGetProcName.setAccessible(true);
			// A null receiver is passed because currentProcessName is static; a non-String result
			// leaves the return value null.
			Object object = methodGetProcName.invoke(null);
			if (object instanceof String) {
				currentProcessName = (String) object;
			}
		} catch (Throwable e) {
		}
		return currentProcessName;
	}

	/**
	 * 通过读取/proc/{pid}/cmdline 获取当前进程名
	 *
	 * @return 如异常,返回null
	 */
	@Nullable
	public static String readProcCmdline() {

		String cmdline = null;
		// cmdline holds NUL-separated arguments; trim strips the trailing NUL characters because
		// they are below ' ', so "com.app\0" becomes "com.app".
		File cmdlineFile = new File("/proc/" + Process.myPid() + "/cmdline");
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(cmdlineFile));
			cmdline = reader.readLine();
			// When the file is empty, readLine returns null, trim throws, and the catch leaves
			// cmdline as null.
			cmdline = cmdline.trim();
		} catch (Throwable ignore) {

		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}

		return cmdline;
	}

	/**
	 * 判断当前进程是否为主进程（进程名与包名相同），结果会被缓存
	 */
	public static boolean isMainProcess(Application application) {
		if (null == mainProcessFlag) {
			String packageName = application.getPackageName();
			String curProcName = getProcessName(application);
			// Only null triggers the ActivityManager fallback; an empty name simply fails the
			// comparison and yields false.
			if (curProcName != null ){
				mainProcessFlag = curProcName.equalsIgnoreCase(packageName);
			}else{
				// 兜底：当 getProcessName 获取不到时，通过 ActivityManager 判断
				boolean isRunningProcessNamed = isRunningProcessNamed(application, packageName);
				mainProcessFlag = isRunningProcessNamed;
			}
		}
		return mainProcessFlag;
	}

	/**
	 * 用 ActivityManager 判断当前进程是否为指定进程名的进程（以第一个同名进程为准）
	 */
	public static boolean isRunningProcessNamed(Application application, String processName) {
		int pid = Process.myPid();
		ActivityManager mgr = (ActivityManager) application.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo appProcess : mgr.getRunningAppProcesses()) {
			// The first process with a matching name decides the result: true only if its pid is
			// this process's pid.
			if (appProcess.processName.equalsIgnoreCase(processName)) {
				return appProcess.pid == pid;
			}
		}
		// No running process with that name counts as not the named process.
		return false;
	}
}
