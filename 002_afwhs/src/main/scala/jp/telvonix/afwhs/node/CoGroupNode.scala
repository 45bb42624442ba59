/*
 * Writes a Java @CoGroup operator with one key-annotated List per source and one Result per
 * output, and a body that forwards them all to a CoGroupScalaFunction field built from f's class
 * name and the source and result counts.
 */
package jp.telvonix.afwhs.node

import java.io.BufferedWriter

import com.asakusafw.runtime.model.DataModel

import jp.telvonix.afwhs.Key
import jp.telvonix.afwhs.Result
import jp.telvonix.afwhs.Source
import jp.telvonix.afwhs.gen.OperatorGen

class CoGroupNode(name: String, ss: Seq[Source[_ <: DataModel[_]]], val ks: Seq[Key], rs: Seq[Result[_ <: DataModel[_]]], f: Any) extends Node(name, ss, rs, f) {
  override def toString = s"CoGroupNode($name, ss=$ss, ks=$ks, rs=$rs)"

  override def prepareGenerateOperator(gen: OperatorGen): Unit = {
    gen.imports ++= Seq(
      "com.asakusafw.vocabulary.model.Key",
      "java.util.List",
      "com.asakusafw.runtime.core.Result",
      "jp.telvonix.afwhs.forjava.CoGroupScalaFunction")
  }

  override def generateOperator(w: BufferedWriter, gen: OperatorGen): Unit = {
    val fname = name + "$function"
    w.append("\n\t@CoGroup\n")
    w.append(s"\tpublic void $name(\n")
    // Parameters are numbered s0, s1 and so on in source order, matching the names passed to apply
    // below.
    ks.zip(ss).zipWithIndex.foreach { case ((k, s), i) =>
      w.append(f"\t\t\t${k.generate} List<${s.modelClassName}> s$i,\n")
    }
    // Results are joined by commas, so the last parameter has no trailing comma before the closing
    // parenthesis.
    w.append(rs.map { r =>
      f"\t\t\tResult<${r.modelClassName}> ${r.name}"
    }.mkString(",\n"))
    w.append(") {\n")

    w.append(s"\t\t$fname.apply(")
    (0 until ss.size).foreach(i => w.append(s"s$i, "))
    w.append(rs.map(_.name).mkString(", "))
    w.append(");\n")
    w.append("\t}\n")

    w.append(f"""	private CoGroupScalaFunction $fname = new CoGroupScalaFunction("${f.getClass.getName}", ${ss.size}, ${rs.size});\n""")
  }
}
