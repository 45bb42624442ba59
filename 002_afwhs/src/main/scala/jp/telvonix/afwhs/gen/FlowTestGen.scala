/*
 * Writes the Java source of a JUnit test for the flow class. Each node is prepared first, and then
 * the package, the imports and one testDescribe method are written. The method declares an .xls
 * name for each input and output, and then has a JobFlowTester prepare the inputs, verify the
 * outputs and run the flow.
 */
package jp.telvonix.afwhs.gen

import java.io.BufferedWriter
import jp.telvonix.afwhs.Generator

class FlowTestGen(val gen:Generator) extends Gen {
  var imports = Seq("org.junit.Test", gen.basePackage + ".modelgen.dmdl.model.*", "com.asakusafw.testdriver.JobFlowTester")

  def generate(w:BufferedWriter):Unit = {
    // This loop runs before writeImport, so nodes can still add to imports.
    gen.nodes.foreach { node =>
      node.prepareGenerateFlowTest(this)
    }

    w.write("package " + gen.flowPackage + ";\n")
    w.write("\n")
    writeImport(w)
    w.write("\n")
    w.write("public class " + gen.flowClass + "Test {\n")

    generateDescribe(w)

    w.write("}\n")
  }

  private def generateDescribe(w:BufferedWriter):Unit = {
    w.write("\t@Test\n")
    w.write("\tpublic void testDescribe() {\n")
    for(s <- (gen.ins ++ gen.outs)) {
      w.write("""		String %s = "%s.xls";
""".format(s.flowName, s.modelName))
        }
    w.write("""
		JobFlowTester tester = new JobFlowTester(getClass());
""")
    for(s <- gen.ins) {
      // %1$s reuses the flowName argument. For a flowName of a, this emits a + "#input".
      w.write("""		tester.input("%s", %s.class).prepare(%1$s + "#input");
""".format(s.flowName, s.modelClassName))
    }
    for(s <- gen.outs) {
      w.write("""		tester.output("%s", %s.class).verify(%1$s + "#output", %1$s + "#rule");
""".format(s.flowName, s.modelClassName))
    }
    w.write("""
		tester.runTest(%s.class);
""".format(gen.flowClass))
    w.write("\t}\n")
  }
}
