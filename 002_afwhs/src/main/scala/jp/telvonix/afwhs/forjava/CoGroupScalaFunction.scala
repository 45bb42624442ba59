/*
 * Java-callable overloads pass input lists and Result outputs to a Scala apply taking sc + rc
 * parameters, and drop its result.
 */
package jp.telvonix.afwhs.forjava

import com.asakusafw.runtime.core.Result

class CoGroupScalaFunction(name: String, sc: Int, rc: Int) extends CallScalaFunction(name, sc + rc) {

	def apply[S0, R0](s0: java.util.List[S0], r0: Result[R0]): Unit = {
		super.apply(s0, r0)
	}

	/**
	 * This overload fits sc = 1 and rc = 2, and invoke rejects any other argument count.
	 */
	def apply[S0, R0, R1](s0: java.util.List[S0], r0: Result[R0], r1: Result[R1]): Unit = {
		super.apply(s0, r0, r1)
	}

	def apply[S0, S1, R0](s0: java.util.List[S0], s1: java.util.List[S1], r0: Result[R0]): Unit = {
		super.apply(s0, s1, r0)
	}
	// 必要に応じて追加
}
