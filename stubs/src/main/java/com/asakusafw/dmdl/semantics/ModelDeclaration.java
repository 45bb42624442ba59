// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.semantics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.asakusafw.dmdl.model.AstModelDefinition;
import com.asakusafw.dmdl.model.ModelDefinitionKind;

public class ModelDeclaration {
	private final String name;
	private final AstModelDefinition originalAst;
	private final List<PropertyDeclaration> properties;
	private final Map<Class<?>, Object> traits = new HashMap<>();

	public ModelDeclaration(String name, ModelDefinitionKind kind, List<PropertyDeclaration> properties) {
		this.name = name;
		this.originalAst = new AstModelDefinition(kind);
		this.properties = properties;
	}

	public String getName() {
		return name;
	}

	public AstModelDefinition getOriginalAst() {
		return originalAst;
	}

	public List<PropertyDeclaration> getDeclaredProperties() {
		return properties;
	}

	public <T> T getTrait(Class<T> type) {
		return type.cast(traits.get(type));
	}

	public <T> void putTrait(Class<T> type, T trait) {
		traits.put(type, trait);
	}
}
