// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.runtime.model;

public interface DataModel<T extends DataModel<T>> {
	void copyFrom(T other);
}
