/*
 * Wraps an in-memory sequence of data model records together with their ClassManifest, and mixes
 * in the CoGroup, Summarize, Convert and Fold operator traits along with generator support.
 * Mutable fields hold the flow name, result name, use count and path data. Reflection on the model
 * class gives the model name and the importer and exporter class names.
 */
package jp.telvonix.afwhs

import scala.reflect.ClassManifest
import com.asakusafw.runtime.model.DataModel
import com.asakusafw.vocabulary.bulkloader.OriginalName

/**
 * 入力を表すクラス。
 *
 * @param flowName 入力の名前
 * @param seq データ
 */
class Source[S0 <: DataModel[S0]](var flowName: String, protected[afwhs] var seq: Seq[S0])(implicit protected[afwhs] val c0: ClassManifest[S0])
        extends operator.CoGroup[S0] with operator.Summarize[S0] with operator.Convert[S0] with operator.Fold[S0] with WithGenerator {

    var resultName: String = ""

    var useCount: Int = 0

    var paths: Seq[String] = Seq.empty

    var pathPrefix: String = ""

    private[afwhs] def checkKeyType(ks: (Key, ClassManifest[_])*) {
        // Each key's property types are compared with those of the first key. An empty argument
        // list fails at head.
        val (k0, m0) = ks.head
        val t0 = k0.types(m0)
        for ((k, m) <- ks.tail) {
            val t = k.types(m)
            if (t != t0) {
                throw new IllegalArgumentException("type mismatch:%s(%s), %s(%s)".format(k0, t0, k, t))
            }
        }
    }

    override def toString(): String = {
        // When gen is null, the records themselves are printed. Otherwise only the class name, the
        // flow name if it is set, and useCount are printed.
        if (gen == null) {
            "Source++" + seq.toString
        } else {
            val name = c0.erasure.getSimpleName
            val fname = if (flowName.isEmpty) "" else "flowName=%s, ".format(flowName)
            ("Source[%s]{" + fname + "use=%d}").format(name, useCount)
        }
    }

    def modelClassName: String = {
        c0.erasure.getSimpleName
    }

    def modelName: String = {
        // getAnnotation returns null when OriginalName is absent, so the model class must carry
        // that annotation.
        c0.erasure.getAnnotation(classOf[OriginalName]).value.toLowerCase
    }

    def importerClassName: String = {
        // For example, model class Foo gives FooFileImporter.
        modelClassName + "FileImporter"
    }

    def exporterClassName: String = {
        modelClassName + "FileExporter"
    }
}

object Source {
    def apply[A <: DataModel[A]: ClassManifest](flowName: String, args: Seq[A]): Source[A] = {
        new Source[A](flowName, args)
    }
    def apply[A <: DataModel[A]: ClassManifest](args: Seq[A]): Source[A] = {
        new Source[A]("", args)
    }
}
