package com.cyvotia.app471836.systems;

import android.content.Context;

import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.session.ISessionTransport;
import com.cyvotia.app471836.session.NewDownload;
import com.cyvotia.app471836.session.Session;
import com.cyvotia.app471836.session.SessionQueue;
import com.cyvotia.app471836.session.SessionType;
import com.cyvotia.app471836.session.transport.UrlSessionTransport;

/**
 * Defines the session system, sends and manages sessions as they are created
 * 
 * 
 */
public class SessionSystem extends BaseSystem {

	private SessionQueue queue;
	private Sender sender = null;
	private ISessionTransport transport;
	private long lastTime = -1;

	public final ISessionTransport getTransport() {
		return transport;
	}

	public final void setTransport(ISessionTransport transport) {
		this.transport = transport;
	}

	public final void clear(Context context) {
		if(queue != null) {
			queue.destroy(context);
		}
	}

	@Override
	protected synchronized boolean doOnCreate(Context context) throws Exception {

		
		// Load the session queue
		queue = new SessionQueue();
		queue.restore(context);

		// Turn on transport
		UrlSessionTransport trans = new UrlSessionTransport();
		trans.init(context);
		transport = trans;

		// Start up the sender task
		if (sender != null) {
			sender.finish();
		}
		sender = new Sender(context);
		// Daemon so the sender never keeps the process alive.
		sender.setDaemon(true);
		sender.start();

		// If we've never had a new download, enqueue a new donwload message
		NewDownload newUserSession = new NewDownload();
		// Saved before enqueuing so the new download session is only queued on the first launch
		// ever.
		if(!newUserSession.exists(context)) {
			newUserSession.save(context);
			queue.enqueue(newUserSession);

			// Wake up the sender
			sender.wake();
		}
		
		return true;
	}
	
	@Override
	public void onStart(Context context) throws Exception {
		super.onStart(context);
		onSessionStart(context);
	}

	@Override
	protected void doOnDestroy(Context context) throws Exception {
		if (sender != null) {
			sender.finish();
			sender = null;
		}
	}



	public void onSessionStart(Context context) throws Exception {
		// On every launch, we check to see what's in the session queue
		queue.restore(context);
		
		// Create the open session, push on, and send
		long time = System.currentTimeMillis();

		// Launches within 10 seconds of the last open share one open session; lastTime starts at
		// -1 so the first call always records one.
		if (time - lastTime > 10 * 1000) { // Try and debounce when people
											// launch and hit the home button
											// multiple times
			lastTime = time;
			Session currentSession = new Session(SessionType.OPEN);
			currentSession.start();
			currentSession.save(context);
			queue.enqueue(currentSession);
		}

		// wake the sender
		sender.wake();
	}

	public int getSessionQueueSize() {
		return queue.size();
	}

	/**
	 * Checks to see if the session system is still running commands to send
	 * sessions
	 * 
	 * @return
	 */
	public final boolean isRunning() {
		return sender != null && sender.running;
	}

	/**
	 * Simple runnable to process the session queue, and then to hang out in a
	 * sleep loop
	 * 
	 * 
	 */
	private final class Sender extends Thread {
		private boolean running = false;
		private Context context;

		public Sender(Context context) {
			super("Session Sender");
			this.context = context;
		}

		@Override
		public void run() {

			boolean success = false;
			running = true;
			while (running) {
				// Process the queue
				while (!queue.isEmpty() && running) {
					// The session is taken off the queue before sending; on failure it is not
					// re-queued here, only its saved record remains.
					Session session = queue.dequeue();

					if (transport != null && session.shouldSend()) {

						try {

							LogSystem.getLogger().info(
									"Recording session of type ["
											+ session.getSessionType() + "] "
											+ session.getStartTimeMS());
							// The local record is destroyed only after a successful send; destroy
							// is skipped when send returns false.
							success = transport.send(context, session)
									&& session.destroy(context);
							
							if (success) {
								LogSystem.getLogger().info("Destroyed local session record " + session.getStartTimeMS());
							}

						} catch (Exception ex) {
							ErrorHandler.handleSimpleWarning(
									"Failed to record session", ex);
						}
					} else {
						LogSystem.getLogger().error(
								"No transport for session recording");
					}
				}

				// Go to sleep, and wake up when something new is added which
				// may change the state
				synchronized (this) {
					// Checked under the lock so a finish or a wake that came before this point is not
					// missed and the thread does not wait forever.
					if (running && queue.isEmpty()) {
						try {
							this.wait();
						} catch (InterruptedException e) {
							// Ignore
						}
					}
				}
			}
		}

		/**
		 * Shut this down, and interrupt the wait so that it will finish
		 * gracefully
		 */
		public synchronized void finish() {
			// Clears the flag and wakes the waiting thread so the outer loop exits.
			running = false;
			this.notifyAll();
		}

		/**
		 * Wakes up the wait call so the queue will be processed
		 */
		public synchronized void wake() {
			this.notifyAll();
		}
	}
}
