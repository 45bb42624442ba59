// Stand-in for the Java model library of Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.ashigeru.lang.java.model.syntax;

public class Name implements Type {
	private final String name;

	public Name(String name) {
		this.name = name;
	}

	public String toNameString() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
