// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.semantics;

public class PropertySymbol {
	private final ModelDeclaration owner;
	private final String name;

	public PropertySymbol(ModelDeclaration owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	/**
	 * @return the owner's property of this name, or null
	 */
	public PropertyDeclaration findDeclaration() {
		for (PropertyDeclaration property : owner.getDeclaredProperties()) {
			if (property.getName().equals(name)) {
				return property;
			}
		}
		return null;
	}
}
