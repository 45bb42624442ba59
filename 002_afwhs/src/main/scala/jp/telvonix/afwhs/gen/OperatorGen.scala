/*
 * Writes an abstract Java operator class. All nodes are prepared first, and then each node writes
 * its own members into the class body.
 */
package jp.telvonix.afwhs.gen

import java.io.BufferedWriter
import jp.telvonix.afwhs.Generator

class OperatorGen(val gen:Generator) extends Gen {
  var imports = Seq(gen.basePackage + ".modelgen.dmdl.model.*", "com.asakusafw.vocabulary.operator.*")

  def generate(w:BufferedWriter):Unit = {
    // This must finish before writeImport, because that method reads imports.
    gen.nodes.foreach { node =>
      node.prepareGenerateOperator(this)
    }

    w.write("package " + gen.operatorPackage + ";\n")
    w.write("\n")
    writeImport(w)
    w.write("\n")
    w.write("public abstract class " + gen.operatorClass + " {\n")

    gen.nodes.foreach { node =>
      node.generateOperator(w, this)
    }

    w.write("}\n")
  }
}
