// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.semantics.trait;

import com.asakusafw.dmdl.semantics.PropertySymbol;

public class MappingFactor {
	public enum Kind {
		ANY, SUM, COUNT, MAX, MIN
	}

	private final Kind kind;
	private final PropertySymbol source;
	private final PropertySymbol target;

	public MappingFactor(Kind kind, PropertySymbol source, PropertySymbol target) {
		this.kind = kind;
		this.source = source;
		this.target = target;
	}

	public Kind getKind() {
		return kind;
	}

	public PropertySymbol getSource() {
		return source;
	}

	public PropertySymbol getTarget() {
		return target;
	}
}
