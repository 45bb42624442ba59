/*
 * Loads a class by name, creates an instance of it, and finds its apply method taking argc Object
 * parameters, which apply invokes reflectively.
 */
package jp.telvonix.afwhs.forjava

class CallScalaFunction(name: String, argc: Int) {

	private val (function, method) = try {
		val c = Class.forName(name)
		val f = c.newInstance()
		val m = c.getMethod("apply", Array.fill(argc)(classOf[Object]): _*)
		(f, m)
	} catch {
		// Runtime exceptions pass through unchanged, and checked ones are wrapped.
		case e: RuntimeException => throw e
		case e: Exception => throw new RuntimeException(e)
	}

	protected def apply[R](args: Object*): R = {
		method.invoke(function, args: _*).asInstanceOf[R]
	}
}
