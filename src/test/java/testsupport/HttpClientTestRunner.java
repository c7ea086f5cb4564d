/*
 * Runs tests under Robolectric with the sandbox class loader leaving every org.apache.http class,
 * and the host's SSLSocketFactory by name, to the parent loader, so tests use the httpclient jar
 * on the classpath instead of the host's copies.
 */
package testsupport;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's httpclient 4.5 whole: the Android host carries a few legacy
 * org.apache.http classes, among them an SSLSocketFactory that httpclient's HTTPS can't use.
 */
public class HttpClientTestRunner extends RobolectricTestRunner {
	public HttpClientTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	/**
	 * Builds on Robolectric's own configuration for the method, so its other settings stay and
	 * only these exclusions are added.
	 */
	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The class too: Robolectric reuses a sandbox whose not-acquired classes match, whatever its packages.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.")
				.doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
	}
}
