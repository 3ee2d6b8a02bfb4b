/*
 * Holds parsed option values keyed by option constant; a key mapped to null means the option was
 * given without an argument, so presence is tested with containsOption.
 */
package com.talmerel.common.view.console;

import java.util.HashMap;
import java.util.Map;

public class CommonCliOptions<T extends CommonCliOption> {

	private Map<T, String> options = new HashMap<T, String>();

	public CommonCliOptions() {

	}

	public void addOption(T option, String value) {

		options.put(option, value);
	}

	public String getOptionValue(T option) {

		return options.get(option);
	}

	public boolean isEmpty() {

		return options.isEmpty();
	}

	public boolean containsOption(T option) {
		return options.containsKey(option);
	}
}
