/*
 * Calls a one-argument Scala apply found by name and casts its result to R.
 */
package jp.telvonix.afwhs.forjava

class ConvertScalaFunction(name: String) extends CallScalaFunction(name, 1) {
	def apply[R](s: Object): R = {
		super.apply(s)
	}
}
