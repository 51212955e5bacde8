package net.alrerex.negotiation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.alrerex.negotiation.model.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer;

/**
 * Starts the stub server (once per JVM), empties it and signs out before each test; runs the app's
 * AsyncTasks on counted threads so that a test can wait until all of them and their results are
 * done.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
	private static final AtomicInteger pending = new AtomicInteger();
	private static final Executor COUNTED = new Executor() {
		@Override
		public void execute(final Runnable task) {
			pending.incrementAndGet();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						pending.decrementAndGet();
					}
				}
			}).start();
		}
	};
	protected StubServer server;

	@Before
	public void setUpServer() {
		server = StubServer.start();
		server.reset();
		UserInfo.getInstance().clear();
		ShadowPausedAsyncTask.overrideExecutor(COUNTED);
	}

	/** Adds a user on the server and signs in as that user; returns the user id. */
	protected String signIn(String mobile, String password, String realName) {
		String userId = server.addUser(mobile, password, realName);
		UserInfo.getInstance().setName(mobile);
		UserInfo.getInstance().setMd5(StubServer.md5Of(password));
		UserInfo.getInstance().setPwd(password);
		UserInfo.getInstance().setUserId(userId);
		UserInfo.getInstance().setNickname(realName);
		return userId;
	}

	/** Runs the main looper until no task is left and no result waits, 20 s at most. */
	protected void settle() {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pending.get() == 0) {
				shadowOf(Looper.getMainLooper()).idle();
				if (pending.get() == 0) {
					return;
				}
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("tasks still running");
	}
}
