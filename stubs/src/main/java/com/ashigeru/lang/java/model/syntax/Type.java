// Stand-in for the Java model library of Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.ashigeru.lang.java.model.syntax;

public interface Type {
}
