/*
 * A generic holder of three public values, stamped at construction with the current time in
 * milliseconds and the elapsed realtime, both read from AmapContext's platform status.
 */
package unnamed;

import com.amap.location.support.AmapContext;

/**
 * 三元组，附带创建时间
 */
public class TimedTriple<T1, T2, T3> {

	/** 第一个对象 */
	public T1 first;

	/** 第二个对象 */
	public T2 second;

	/** 第三个对象 */
	public T3 third;

	/** 生成时戳 */
	public long createdAtMillis;
	/** 生成时相对启动时的毫秒数 */
	public long createdAtElapsed;

	public TimedTriple() {
		createdAtMillis = AmapContext.getPlatformStatus().getCurrentTimeMillis();
		createdAtElapsed = AmapContext.getPlatformStatus().getElapsedRealtime();
	}
}
