// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.semantics.trait;

import java.util.List;

import com.asakusafw.dmdl.semantics.ModelSymbol;

public class ReduceTerm<T extends MappingFactor> {
	private final ModelSymbol source;
	private final List<T> mappings;

	public ReduceTerm(ModelSymbol source, List<T> mappings) {
		this.source = source;
		this.mappings = mappings;
	}

	public ModelSymbol getSource() {
		return source;
	}

	public List<T> getMappings() {
		return mappings;
	}
}
