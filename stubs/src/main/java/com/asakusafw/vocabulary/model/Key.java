// Stand-in for Asakusa Framework, which no reachable registry serves: only the members this project calls.
package com.asakusafw.vocabulary.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Key {
	String[] group();

	String[] order() default {};
}
