/**
 * Shared helper for the SDK stand-ins (stands in for no SDK class itself): keeps one object per
 * application context, as SDKs whose getInstance(Context) answer per application do.
 */
package com.calrator.shologuti.standin;

import android.content.Context;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

public final class PerApplication<T> {

	private final Map<Context, T> byApplication = new WeakHashMap<>();

	/** The object kept for the context's application, created on first use. */
	public synchronized T get(Context context, Supplier<T> create) {
		Context application = context.getApplicationContext();
		Context key = application != null ? application : context;
		return byApplication.computeIfAbsent(key, ignored -> create.get());
	}

	/** Forgets every kept object (for tests). */
	public synchronized void clear() {
		byApplication.clear();
	}
}
