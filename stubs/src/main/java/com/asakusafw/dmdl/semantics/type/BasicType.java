// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.semantics.type;

import com.asakusafw.dmdl.model.BasicTypeKind;
import com.asakusafw.dmdl.semantics.Type;

public class BasicType implements Type {
	private final BasicTypeKind kind;

	/**
	 * @param originalAst the declaration it was read from, or null
	 */
	public BasicType(Object originalAst, BasicTypeKind kind) {
		this.kind = kind;
	}

	public BasicTypeKind getKind() {
		return kind;
	}

	@Override
	public boolean isSame(Type other) {
		return other instanceof BasicType && ((BasicType) other).kind == kind;
	}
}
