// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.semantics.trait;

import java.util.List;

public class SummarizeTrait {
	private final List<ReduceTerm<?>> terms;

	public SummarizeTrait(List<ReduceTerm<?>> terms) {
		this.terms = terms;
	}

	public List<ReduceTerm<?>> getTerms() {
		return terms;
	}
}
