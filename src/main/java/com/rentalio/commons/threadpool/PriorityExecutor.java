package com.rentalio.commons.threadpool;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread pool whose waiting tasks run by priority: a task that implements {@link Important} and
 * reports a higher {@link Important#getPriority()} is taken before lower ones; tasks of equal
 * priority (and plain Runnables, priority 0) keep their submission order.
 */
public class PriorityExecutor extends ThreadPoolExecutor {

	/**
	 * A task that tells the executor how urgent it is; larger numbers run first.
	 */
	public interface Important {
		int getPriority();
	}

	private static final AtomicLong SEQUENCE = new AtomicLong();

	public PriorityExecutor(int poolSize, final String threadName) {
		super(poolSize, poolSize, 1, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
				new ThreadFactory() {
					private final AtomicInteger mCount = new AtomicInteger(1);

					@Override
					public Thread newThread(Runnable r) {
						Thread thread = new Thread(r, threadName + " #" + mCount.getAndIncrement());
						thread.setPriority(Thread.NORM_PRIORITY - 1);
						return thread;
					}
				});
	}

	@Override
	public void execute(Runnable command) {
		super.execute(new PrioritizedRunnable(command));
	}

	private static final class PrioritizedRunnable implements Runnable, Comparable<PrioritizedRunnable> {
		private final Runnable mTask;
		private final int mPriority;
		private final long mSequence;

		PrioritizedRunnable(Runnable task) {
			mTask = task;
			mPriority = task instanceof Important ? ((Important) task).getPriority() : 0;
			mSequence = SEQUENCE.getAndIncrement();
		}

		@Override
		public void run() {
			mTask.run();
		}

		@Override
		public int compareTo(PrioritizedRunnable other) {
			if (mPriority != other.mPriority) {
				return mPriority > other.mPriority ? -1 : 1;
			}
			return mSequence < other.mSequence ? -1 : (mSequence == other.mSequence ? 0 : 1);
		}
	}
}
