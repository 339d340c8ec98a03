/*
 * Bridges a Continuation3 context to an Executor and supplies a TraceInterface that forwards to
 * TraceUtil. asExecutor and createTracer are plain aliases for getContextExecutor and
 * createTraceDelegate.
 */
package unnamed;

import java.util.concurrent.Executor;

public abstract class TracingExecutorsKt {
	public static final Executor asExecutor(Continuation3 context) {
		return getContextExecutor(context);
	}

	public static final TraceInterface createTracer() {
		return createTraceDelegate();
	}

	/**
	 * Returns null when the context is null, has no element under ContextKey.key, or holds an
	 * element that is not a ContextDispatcher. Only a dispatcher gets wrapped.
	 */
	public static final Executor getContextExecutor(Continuation3 context) {
		ContextKey interceptor;
		if (context != null) {
			interceptor = (ContextKey) context.get(ContextKey.key);
		} else {
			interceptor = null;
		}

		ContextDispatcher dispatcher;
		if (interceptor instanceof ContextDispatcher) {
			dispatcher = (ContextDispatcher) interceptor;
		} else {
			dispatcher = null;
		}

		if (dispatcher != null) {
			return DispatcherExecutors.asExecutor(dispatcher);
		}
		return null;
	}

	public static final TraceInterface createTraceDelegate() {
		return new TraceInterface() {
			@Override
			public void beginAsyncSection(String sectionName, int cookie) {
				// getClass throws NullPointerException on a null section name before TraceUtil is
				// called.
				sectionName.getClass();
				TraceUtil.beginAsyncSection(sectionName, cookie);
			}

			@Override
			public void beginSection(String sectionName) {
				sectionName.getClass();
				TraceUtil.beginSection(sectionName);
			}

			@Override
			public void endSection() {
				TraceUtil.endSection();
			}

			@Override
			public void endAsyncSection(String sectionName, int cookie) {
				sectionName.getClass();
				TraceUtil.endAsyncSection(sectionName, cookie);
			}

			@Override
			public boolean isEnabled() {
				return TraceUtil.isEnabled();
			}
		};
	}
}
