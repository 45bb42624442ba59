/*
 * Writes a Java @Fold operator whose key-annotated left and right parameters share the source
 * model type, and hands the merge to a FoldScalaFunction field named after the operator.
 */
package jp.telvonix.afwhs.node

import java.io.BufferedWriter

import com.asakusafw.runtime.model.DataModel

import jp.telvonix.afwhs.Key
import jp.telvonix.afwhs.Result
import jp.telvonix.afwhs.Source
import jp.telvonix.afwhs.gen.OperatorGen

class FoldNode[S0 <: DataModel[S0]](name: String, key: Key, s: Source[S0], r: Result[S0], f: Any) extends Node(name, Seq(s), Seq(r), f) {
  override def toString = s"FoldNode($name, s=$s, r=$r)"

  override def prepareGenerateOperator(gen: OperatorGen): Unit = {
    gen.imports ++= Seq(
      "com.asakusafw.vocabulary.model.Key",
      "jp.telvonix.afwhs.forjava.FoldScalaFunction")
  }

  override def generateOperator(w: BufferedWriter, gen: OperatorGen): Unit = {
    val fname = name + "$function"
    w.write("\n\t@Fold\n")
    w.write(f"	public void $name(${key.generate} ${s.modelClassName} left, ${s.modelClassName} right) {\n")
    w.write(f"		$fname.apply(left, right);\n")
    w.write("	}\n")

    // Only f's runtime class name reaches the generated Java, not the instance itself, and the
    // field name matches the one called in the method body above.
    w.append(f"""	private FoldScalaFunction $fname = new FoldScalaFunction("${f.getClass.getName}");\n""")
  }
}
