package com.cyvotia.app471836.cache.async;

import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.event.ICallback;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;

// Must ensure only one AsyncCacheableLoadTask can be active at any one time
public final class CacheableLoadDataTaskQueue<T extends IAsyncCacheable<K>, C extends ICallback<T>, K extends Comparable<K>> {
	private Runner runner;
	private boolean running = false;

	private boolean dead = false;
	
	// Only one of this active at any one time.
	private AsyncCacheableLoadTask<T, K, C> asyncTask;

	private ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>> queue = new ConcurrentLinkedQueue<CacheableLoadDataTask<T, C, K>>();

	/**
	 * Locks the runner to wake its wait; calling before start throws because runner is null.
	 */
	public final boolean enqueue(CacheableLoadDataTask<T, C, K> item) {
		boolean result;
		synchronized(runner) {
			result = queue.add(item);
			runner.notifyAll();
		}
		return result;
	}

	/**
	 * Any previous runner is stopped first, so at most one is active.
	 */
	public final void start() {
		stop();
		runner = new Runner();
		running = true;
		runner.setDaemon(true);
		runner.start();
	}
	
	public boolean isDead() {
		return this.dead;
	}

	// Stops the runner, dropping queued loads and cancelling the current one.
	public final void stop() {
		if (running) {
			synchronized (runner) {
				running = false;
				cancelAll();
				runner.notifyAll();
			}
		}
	}

	public final void cancelLast() {
		if (asyncTask != null) {
			asyncTask.cancel(true);
		}
	}

	public final void cancelAll() {
		queue.clear();
		// Cancelling interrupts the running load, which makes the runner's get throw
		// CancellationException.
		cancelLast();
	}

	private final class Runner extends Thread {
		public Runner() {
			super("CacheableLoadDataTaskQueue");
		}

		@Override
		public void run() {
			dead = false;
			
			while (running) {
				// Each load runs to completion before the next starts, because get blocks this
				// thread.
				while (!queue.isEmpty()) {
					CacheableLoadDataTask<T, C, K> task = queue.poll();
					asyncTask = new AsyncCacheableLoadTask<T, K, C>();
					asyncTask.execute(task);

					try {
						asyncTask.get();
					} catch (InterruptedException exception) {
					} catch (CancellationException exception) {
					} catch (ExecutionException exception) {
						ErrorHandler.handleException(exception);
					} catch (Exception exception) {
						ErrorHandler.handleException(exception);
					}
				}

				// Rechecked under the lock so a stop or an enqueue between checks does not leave
				// the thread waiting forever.
				if (running) {
					synchronized (this) {
						if(running && queue.isEmpty()) {
							try {
								// Wait until we have a node
								wait();
							} catch (InterruptedException e) {
							}
						}
					}
				}
			}
			
			// Running is false
			dead = true;
		}
	}
}
