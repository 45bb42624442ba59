/*
 * Base for the Java source writers: each one supplies its generator and its imports list, and
 * writeImport prints that list.
 */
package jp.telvonix.afwhs.gen

import java.io.BufferedWriter
import jp.telvonix.afwhs.Generator

trait Gen {
  val gen:Generator

  var imports:Seq[String]

  // java.* first, the project's own packages last
  def writeImport(w:BufferedWriter):Unit = {
      // distinct drops repeated imports. The prefixed key "0java.util.Set" sorts before any "8…"
      // key.
      imports.distinct.sortBy {s => 
        if(s.startsWith("java")) "0" + s
        else {
          if(s.startsWith(gen.basePackage)) "9" + s
          else "8" + s
        }
      } foreach {s =>
        w.write("import " + s + ";\n")
      }
    }
}
