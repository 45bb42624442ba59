/*
 * Writes an abstract Java @Summarize method mapping one source model to one result model; with no
 * Scala function, f is null and no imports or delegate field are added.
 */
package jp.telvonix.afwhs.node

import java.io.BufferedWriter

import com.asakusafw.runtime.model.DataModel

import jp.telvonix.afwhs.Result
import jp.telvonix.afwhs.Source
import jp.telvonix.afwhs.gen.OperatorGen

class SummarizeNode[S0 <: DataModel[S0], R0 <: DataModel[R0]](name: String, val s: Source[S0], val r: Result[R0]) extends Node(name, Seq(s), Seq(r), null) {
  override def toString = s"SummarizeNode($name, s=$s, r=$r)"

  override def generateOperator(w: BufferedWriter, gen: OperatorGen): Unit = {
    w.write("\n\t@Summarize\n")
    w.write(f"	public abstract ${r.modelClassName} $name(${s.modelClassName} arg);\n")
  }
}
