/*
 * Implicit conversions let a String stand for a Key, either alone or as the first element of a
 * pair with a Source.
 */
package jp.telvonix

import com.asakusafw.runtime.model.DataModel

package object afwhs {
	implicit def string2Key(group: String): Key = new Key(group)
	implicit def stringSource2KeySource[A <: DataModel[A]](t: (String, Source[A])): (Key, Source[A]) = (new Key(t._1), t._2)
}
