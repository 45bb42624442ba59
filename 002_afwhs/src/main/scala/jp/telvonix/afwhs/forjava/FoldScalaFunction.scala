/*
 * Calls a two-argument Scala apply found by name with both values and discards its result.
 */
package jp.telvonix.afwhs.forjava

class FoldScalaFunction(name: String) extends CallScalaFunction(name, 2) {
	def apply(left: Object, right: Object): Unit = {
		super.apply(left, right)
	}
}
