/*
 * Writes the Java exporter description for one Source. The file holds the package from packageName
 * and the imports through writeImport. It then declares a FileExporterDescription subclass named
 * by exporterClassName, whose two overrides return the model class and the path prefix.
 */
package jp.telvonix.afwhs.gen

import java.io.BufferedWriter
import jp.telvonix.afwhs.Generator
import jp.telvonix.afwhs.Source

class ExporterGen(val gen:Generator) extends Gen {
  /**
   * The exporter's package comes from this field, as the importer's does.
   */
  var packageName = "hogeexport"

  var imports = Seq(gen.basePackage + ".modelgen.dmdl.model.*", "com.asakusafw.vocabulary.external.FileExporterDescription")

  def generate(w:BufferedWriter, s:Source[_]):Unit = {
    w.write("package " + packageName + ";\n")
    w.write("\n")
    writeImport(w)
    w.write("\n")
    w.write("public class %s extends FileExporterDescription {\n\n".format(s.exporterClassName))
    w.write("\t@Override\n\tpublic Class<?> getModelType() {\n\t\treturn %s.class;\n\t}\n".format(s.modelClassName))
    w.write("\n")
    // For example, for GeneratorTest's summary source this returns "output/ItemSummary-*".
    w.write("\t@Override\n\tpublic String getPathPrefix() {\n\t\treturn \"%s\";\n\t}\n".format(s.pathPrefix))
    w.write("}\n")
  }
}
