// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.java.emitter;

import com.asakusafw.dmdl.semantics.ModelDeclaration;
import com.asakusafw.dmdl.semantics.ModelSymbol;
import com.asakusafw.dmdl.semantics.PropertyDeclaration;
import com.ashigeru.lang.java.model.syntax.Name;
import com.ashigeru.lang.java.model.syntax.Type;

/**
 * Names the Java members of one model from its DMDL (snake_case) names.
 */
public class EmitContext {
	private final Configuration configuration;
	private final ModelDeclaration model;

	public EmitContext(String basePackage, ModelDeclaration model) {
		this.configuration = new Configuration(new Name(basePackage));
		this.model = model;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public Name getTypeName() {
		return new Name(camel(model.getName()));
	}

	public Name getFieldName(PropertyDeclaration property) {
		String name = camel(property.getName());
		return new Name(Character.toLowerCase(name.charAt(0)) + name.substring(1));
	}

	public Name getValueGetterName(PropertyDeclaration property) {
		return new Name("get" + camel(property.getName()));
	}

	public Name getValueSetterName(PropertyDeclaration property) {
		return new Name("set" + camel(property.getName()));
	}

	public Type resolve(ModelSymbol symbol) {
		return new Name(camel(symbol.getName()));
	}

	private static String camel(String name) {
		StringBuilder b = new StringBuilder();
		for (String w : name.split("_")) {
			if (!w.isEmpty()) {
				b.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
			}
		}
		return b.toString();
	}

	public static class Configuration {
		private final Name basePackage;

		Configuration(Name basePackage) {
			this.basePackage = basePackage;
		}

		public Name getBasePackage() {
			return basePackage;
		}
	}
}
