package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks from a TaskSource on a fixed pool. Each finishing worker fetches the next task, so at
 * most maxConcurrent run at once.
 */
public class TaskRunner {

	public static final Logger logger = Logger
			.getLogger(TaskRunner.class);

	public int maxConcurrent;

	public ExecutorService executor;

	public TaskSource source;

	public TaskRunner(int concurrency, TaskSource source) {

		this.maxConcurrent = concurrency;
		this.source = source;

		// Create new thread pool with fixed number of threads
		executor = Executors.newFixedThreadPool(maxConcurrent);

	}

	public abstract static class Task {

		public abstract void execute();

	}

	public interface TaskSource {

		public boolean isCancelled();

		public Task nextTask();

		// True once all tasks have finished; the worker then shuts the executor down.
		public boolean hasMore();

		public void finishTask(Task task);

	}

	/**
	 * Starts up to maxConcurrent tasks. If none start, it shuts the executor down and returns
	 * false.
	 */
	public boolean startTasks() {

		boolean started = false;
		int concurrent = 0;
		Task task;

		while (concurrent < maxConcurrent) {
			task = null;
			// Calls into the source share the runner lock with the workers.
			synchronized (this) {
				task = source.nextTask();
			}

			if (task == null)
				break;

			executor.execute(new TaskWorker(task));
			started = true;
			concurrent++;
		}
		
		if(!started) {
			executor.shutdown();
			executor.shutdownNow();
		}
		return started;
	}

	/**
	 * Returns true at once when nothing started. Otherwise it waits up to 10 hours for the
	 * executor to terminate, and returns false on timeout or interruption.
	 */
	public boolean awaitAll() {

		if (startTasks()) {

			// Wait until all threads are finish
			boolean done = false;
			try {
				done = executor.awaitTermination(10, TimeUnit.HOURS);
			} catch (InterruptedException e) {
				logger.logException(e);
			}
			return done;
		}
		return true;
	}

	/**
	 * Starts the tasks and returns once all have finished (its caller shuts down the work they
	 * hand on and frees their inputs right after).
	 */
	public boolean start() {
		return awaitAll();
	}

	/**
	 * Runs the tasks and returns once all have finished (see awaitAll).
	 */
	public boolean execute() {
		return awaitAll();
	}

	public class TaskWorker implements Runnable {
		
		public Task task;

		public TaskWorker(Task task) {
			this.task = task;
		}

		@Override
		public void run() {

			logger.log("Task start, "
					+ Thread.currentThread().getName());

			try {
				task.execute();
			} catch (RuntimeException e) {
				logger.logException(e);
			}

			synchronized (TaskRunner.this) {
				source.finishTask(task);
			}

			if (source.hasMore()) {

				// Checked again under the lock so the executor is shut down only once
				if (!executor.isShutdown()) {
					synchronized (TaskRunner.this) {
						if (!executor.isShutdown()) {
							executor.shutdown();
							executor.shutdownNow();
						}
					}
				}
				
				logger.log("All tasks done!");
			}
			// End all additional tasks following task cancellation
			else if (source.isCancelled()) {

				// Checked again under the lock so the executor is shut down only once
				if (!executor.isShutdown()) {
					synchronized (TaskRunner.this) {
						if (!executor.isShutdown()) {
							executor.shutdown();
							executor.shutdownNow();
						}
					}
				}
				logger.log("Tasks cancelled!");
			}
			// Continue on to next task
			else {
				// The next task replaces the finished worker. A null task lets the running count
				// drop by one.
				Task task = null;
				synchronized (TaskRunner.this) {
					task = source.nextTask();
				}
				if (task != null)
					executor.execute(new TaskWorker(task));
				else
					logger.log("No more tasks to do.");
			}
			logger.log("Task end, " + Thread.currentThread().getName());
		}

	}

}
