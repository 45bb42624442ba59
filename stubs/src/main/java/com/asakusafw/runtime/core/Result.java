// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.runtime.core;

public interface Result<T> {
	void add(T result);
}
