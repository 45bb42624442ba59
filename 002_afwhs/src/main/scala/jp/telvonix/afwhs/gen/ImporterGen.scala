/*
 * Writes one Java FileImporterDescription subclass for each Source into the package named by
 * packageName. Its getModelType returns the model class of the source. Its getPaths returns a
 * HashSet filled with one add call for each entry of s.paths.
 */
package jp.telvonix.afwhs.gen

import java.io.BufferedWriter
import jp.telvonix.afwhs.Generator
import jp.telvonix.afwhs.Source

class ImporterGen(val gen:Generator) extends Gen {
  var packageName = "hogeimport"

  var imports = Seq("java.util.Set", "java.util.HashSet", gen.basePackage + ".modelgen.dmdl.model.*", "com.asakusafw.vocabulary.external.FileImporterDescription")

  def generate(w:BufferedWriter, s:Source[_]):Unit = {
    w.write("package " + packageName + ";\n")
    w.write("\n")
    writeImport(w)
    w.write("\n")
    w.write("public class %s extends FileImporterDescription {\n\n".format(s.importerClassName))
    w.write("\t@Override\r\n\tpublic Class<?> getModelType() {\r\n\t\treturn %s.class;\r\n\t}\r\n".format(s.modelClassName))
    w.write("\n")
    w.write("\t@Override\r\n\tpublic Set<String> getPaths() {\r\n\t\tSet<String> set = new HashSet<String>();\r\n")
    // If s.paths is empty, the generated getPaths returns an empty set.
    for(path <- s.paths) {
      w.write("""		set.add("%s");
""".format(path))
    }
    w.write("\t\treturn set;\n")
    w.write("\t}\n")
    w.write("}\n")
  }
}
