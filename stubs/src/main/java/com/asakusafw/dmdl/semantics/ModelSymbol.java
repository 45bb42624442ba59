// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.semantics;

public class ModelSymbol {
	private final String name;

	public ModelSymbol(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
