// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.dmdl.model;

public enum BasicTypeKind {
	BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, TEXT, BOOLEAN
}
