/*
 * Writes the Java job flow class for what the Generator recorded. Each input source gets an In
 * field and an @Import constructor parameter, and each output an Out field and an @Export
 * parameter. The describe() body comes from the nodes in recorded order, each writing its calls on
 * the factory local named by operator. Outputs are then added, and every result with no reader is
 * stopped. Every node is prepared before anything is written, so the package line and imports
 * follow that preparation.
 */
package jp.telvonix.afwhs.gen

import java.io.BufferedWriter
import jp.telvonix.afwhs.Generator

class FlowGen(val gen:Generator) extends Gen {
  /** The local in describe() that holds the operator factory; nodes write their calls on it. */
  val operator = "operator"

  var imports = Seq(
    "com.asakusafw.vocabulary.flow.Export",
    "com.asakusafw.vocabulary.flow.FlowDescription",
    "com.asakusafw.vocabulary.flow.Import",
    "com.asakusafw.vocabulary.flow.In",
    "com.asakusafw.vocabulary.flow.JobFlow",
    "com.asakusafw.vocabulary.flow.Out",
    "com.asakusafw.vocabulary.flow.util.CoreOperatorFactory",
    gen.basePackage + ".modelgen.dmdl.model.*",
    gen.gatewayPackage + ".*",
    gen.operatorFactoryPackage + "." + gen.operatorFactoryClass)

  def generate(w:BufferedWriter):Unit = {
    gen.nodes.foreach { node =>
      node.prepareGenerateFlow(this)
    }

    w.write("package " + gen.flowPackage + ";\n")
    w.write("\n")
    writeImport(w)
    w.write("\n")
    // The job flow name is the base name in lower case; for example, Example gives example.
    w.write("@JobFlow(name = \"%s\")\n".format(gen.baseName.toLowerCase))
    w.write("public class " + gen.flowClass + " extends FlowDescription {\n\n")
    for(s <- gen.ins) {
      w.write("\tprivate final In<%s> %s;\n".format(s.modelClassName, s.flowName))
    }
    for(s <- gen.outs) {
      w.write("\tprivate final Out<%s> %s;\n".format(s.modelClassName, s.flowName))
    }
    w.write("\n\tpublic " + gen.flowClass + "(")
    // Inputs come before outputs, joined by commas. %1$s reuses the flow name as the parameter
    // name, as in @Import(name = "in1", description = SalesDetailFileImporter.class)
    // In<SalesDetail> in1.
    w.write((gen.ins.map { s =>
      "\n\t\t\t@Import(name = \"%s\", description = %s.class) In<%s> %1$s".format(s.flowName, s.importerClassName, s.modelClassName)
    } ++ gen.outs.map { s =>
      "\n\t\t\t@Export(name = \"%s\", description = %s.class) Out<%s> %1$s".format(s.flowName, s.exporterClassName, s.modelClassName)
    }).mkString(","))
    w.write(") {\n")
    for(s <- gen.ins ++ gen.outs) {
      w.write("\t\tthis.%s = %1$s;\n".format(s.flowName))
    }
    w.write("\t}\n")

    generateDescribe(w)

    w.write("}\n")
  }

  private def generateDescribe(w:BufferedWriter):Unit = {
    w.write("\n\t@Override\n")
    w.write("\tprotected void describe() {\n")
    // This gives, for example, ExampleOperatorFactory operator = new ExampleOperatorFactory();
    w.write("\t\t%s %s = new %1$s();\n".format(gen.operatorFactoryClass, operator))
    w.write("\t\tCoreOperatorFactory core = new CoreOperatorFactory();\n")
    gen.nodes.foreach { node =>
      node.generateFlow(w, this)
    }
    // Outputs are added only after every node has written, so the result locals they read, such as
    // summary.out, are already declared in the Java body.
    for(s <- gen.outs) {
      w.write("\t\t%s.add(%s);\n".format(s.flowName, s.resultName))
    }
    // A result that nothing reads, such as convert's "original", must be stopped in a job flow.
    for(node <- gen.nodes; r <- node.rs if r.useCount == 0) {
      w.write("\t\tcore.stop(%s);\n".format(r.resultName))
    }
    w.write("\t}\n")
  }
}
