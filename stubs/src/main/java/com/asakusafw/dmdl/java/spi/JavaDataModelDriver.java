// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.java.spi;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import com.asakusafw.dmdl.java.emitter.EmitContext;
import com.asakusafw.dmdl.semantics.ModelDeclaration;
import com.ashigeru.lang.java.model.syntax.Type;

public abstract class JavaDataModelDriver {
	public List<Type> getInterfaces(EmitContext context, ModelDeclaration model) throws IOException {
		return Collections.emptyList();
	}
}
