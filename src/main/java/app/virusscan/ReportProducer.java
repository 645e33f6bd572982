/*
 * Turns batches of scan records into report tasks for a TaskRunner, one ReportTask per batch,
 * handed out through an atomic index. finishTask only counts completions and logs whether each
 * report succeeded. No results are collected.
 */
package app.virusscan;

import app.core.TaskRunner;
import app.scan.engine.ScanListener;
import app.scan.model.ScanRecord;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportProducer implements TaskRunner.TaskSource {
	public final VirusScanner scanner;
	public final int threadCount;
	public final List batches;
	public final ScanListener callback;
	public AtomicInteger nextIndex;
	public AtomicInteger finished;

	public ReportProducer(VirusScanner scanner, int threads, List<List<ScanRecord>> batches, ScanListener listener) {
		this.scanner = scanner;
		this.threadCount = threads;
		this.batches = batches;
		this.callback = listener;
		this.nextIndex = new AtomicInteger(0);
		this.finished = new AtomicInteger(0);
	}

	@Override
	public boolean hasMore() {
		// Returns true once the finished count reaches threadCount, which the caller sets to the
		// batch count.
		return (this.finished.get() >= this.threadCount);
	}

	@Override
	public void finishTask(TaskRunner.Task task) {
		int f = this.finished.incrementAndGet();
		VirusScanner.log.info(new StringBuilder("Report ").append(((VirusScanner.ReportTask)task).ok)
				.append(" from Thread ").append(f).toString());
	}

	@Override
	public TaskRunner.Task nextTask() {
		int index = this.nextIndex.getAndIncrement();
		TaskRunner.Task task = null;
		// Any index from threadCount on gets null, so each batch is handed out once even when
		// several threads ask.
		if (index < this.threadCount) {
			task = scanner.new ReportTask((List<ScanRecord>) batches.get(index));
		}
		return task;
	}

	@Override
	public boolean isCancelled() {
		return this.callback.isCancelled();
	}
}
