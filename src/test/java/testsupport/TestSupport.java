/*
 * Test helpers over Robolectric: the messages ShadowLog captured for a tag, and a poll that lets
 * other threads' results reach the main looper.
 */
package testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class TestSupport {
	/** The messages logged under a tag, oldest first. */
	public static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper until the condition holds, as other threads answer. */
	public static void await(BooleanSupplier condition) {
		// 500 rounds with a 20 ms sleep give about ten seconds before the test fails; each round
		// first idles the main looper so callbacks that other threads posted there run.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}
}
