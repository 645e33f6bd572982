/*
 * Turns batches of MD5 strings into server lookup tasks for a TaskRunner and merges each task's
 * answer into a shared map. nextTask hands out one LookupTask per batch using an atomic index.
 * finishTask counts completions and copies any non-null result into the caller's map. isCancelled
 * forwards the listener's cancel flag.
 */
package app.virusscan;

import app.core.TaskRunner;
import app.scan.engine.ScanListener;
import app.scan.model.VirusInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class LookupProducer implements TaskRunner.TaskSource {
	public final VirusScanner scanner;
	public final int threadCount;
	public final List batches;
	public final Map results;
	public final ScanListener callback;
	public AtomicInteger nextIndex;
	public AtomicInteger finished;

	public LookupProducer(VirusScanner scanner, int threads, List<List<String>> batches, Map results, ScanListener listener) {
		this.scanner = scanner;
		this.threadCount = threads;
		this.batches = batches;
		this.results = results;
		this.callback = listener;
		nextIndex = new AtomicInteger(0);
		finished = new AtomicInteger(0);
	}

	@Override
	public boolean hasMore() {
		// Returns true once the finished count reaches threadCount, which the caller sets to the
		// number of batches.
		return (finished.get() >= this.threadCount);
	}

	@Override
	public void finishTask(TaskRunner.Task task) {
		int f = finished.incrementAndGet();
		VirusScanner.LookupTask lookupTask = (VirusScanner.LookupTask)task;
		Map<String, VirusInfo> result = lookupTask.lookupResults;
		if (result != null) {
			// Tasks may finish on several threads, so the caller passes a concurrent map; a failed
			// lookup leaves its result null and adds nothing.
			this.results.putAll(result);
		}
		VirusScanner.log.info(new StringBuilder("Scan ").append((lookupTask.lookupResults != null))
				.append(" from Thread ").append(f).toString());
	}

	@Override
	public TaskRunner.Task nextTask() {
		int index = nextIndex.getAndIncrement();
		TaskRunner.Task task = null;
		// Any index from threadCount on gets null, so each batch is handed out once even when
		// several threads ask.
		if (index < this.threadCount) {
			task = scanner.new LookupTask((List<String>) batches.get(index));
		}
		return task;
	}

	@Override
	public boolean isCancelled() {
		return this.callback.isCancelled();
	}
}
