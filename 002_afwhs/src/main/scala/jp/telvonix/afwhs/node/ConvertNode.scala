/*
 * Writes a Java @Convert operator that takes one source model and returns the first result's
 * model, delegating to a ConvertScalaFunction field created from the Scala function's class name.
 */
package jp.telvonix.afwhs.node

import java.io.BufferedWriter

import com.asakusafw.runtime.model.DataModel

import jp.telvonix.afwhs.Result
import jp.telvonix.afwhs.Source
import jp.telvonix.afwhs.gen.OperatorGen

class ConvertNode[S0 <: DataModel[S0], R0 <: DataModel[R0]](name: String, s: Source[S0], r0: Result[R0], r1: Result[S0], f: Any) extends Node(name, Seq(s), Seq(r0, r1), f) {
  override def toString = s"ConvertNode($name, s=$s, rs=$rs)"

  override def prepareGenerateOperator(gen: OperatorGen): Unit = {
    gen.imports ++= Seq(
      "jp.telvonix.afwhs.forjava.ConvertScalaFunction")
  }

  override def generateOperator(w: BufferedWriter, gen: OperatorGen): Unit = {
    val fname = name + "$function"
    w.write("\n\t@Convert\n")
    w.write(f"	public ${r0.modelClassName} $name(${s.modelClassName} arg) {\n")
    // Whatever apply returns is cast to the first result's model type, while the second result
    // shares the source's type.
    w.write(f"		return (${r0.modelClassName})$fname.apply(arg);\n")
    w.write("	}\n")

    w.append(f"""	private ConvertScalaFunction $fname = new ConvertScalaFunction("${f.getClass.getName}");\n""")
  }
}
