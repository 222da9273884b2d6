package com.rentalio.commons.threadpool;

import java.util.concurrent.Executor;

/**
 * The two shared pools of the reader: one for ordinary background work (page data, search,
 * highlights, downloads bookkeeping) and one for urgent page rendering, where waiting tasks are
 * taken by priority.
 */
public class GlobalThreadPool {
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	private static final int POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));

	public static final Executor THREAD_POOL_EXECUTOR = new PriorityExecutor(POOL_SIZE, "GlobalThreadPool");

	public static final Executor THREAD_POOL_EXECUTOR_URGENT = new PriorityExecutor(POOL_SIZE, "GlobalThreadPoolUrgent");

	private GlobalThreadPool() {
	}
}
