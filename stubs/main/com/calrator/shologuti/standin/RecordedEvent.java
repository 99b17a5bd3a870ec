/**
 * Shared helper for the analytics stand-ins (stands in for no SDK class itself): one event as it
 * was logged, with its parameters, for tests to read back.
 */
package com.calrator.shologuti.standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public record RecordedEvent(String name, Map<String, Object> params) {

	public RecordedEvent {
		params = Collections.unmodifiableMap(
				params == null ? new LinkedHashMap<>() : new LinkedHashMap<>(params));
	}
}
