/*
 * Collects output records as a Source whose sequence starts empty, or starts with another source's
 * records. asJava wraps it as the runtime Result interface, so operator code that calls add
 * appends to this sequence.
 */
package jp.telvonix.afwhs

import scala.reflect.ClassManifest
import com.asakusafw.runtime.model.DataModel

/**
 * 結果を表すクラス。
 *
 * @param name 結果の名前
 */
class Result[A <: DataModel[A]: ClassManifest](val name: String, s: Seq[A]) extends Source[A]("", s) {
    lazy val asJava: com.asakusafw.runtime.core.Result[A] = new com.asakusafw.runtime.core.Result[A] {
        override def add(a: A) {
            Result.this.add(a)
        }
    }

    /**
     * 値追加。
     *
     * @param a 追加する値
     */
    def add(a: A) {
        // The append reassigns Source's protected seq, so Source operations on this object see the
        // added values.
        seq = seq :+ a
    }
}

object Result {
    /**
     * Resultを作成する。
     *
     * @param name 結果の名前
     */
    def apply[A <: DataModel[A]: ClassManifest](name: String): Result[A] = {
        new Result[A](name, Seq.empty)
    }

    private[afwhs] def apply[A <: DataModel[A]: ClassManifest](name: String, s: Source[A]): Result[A] = {
        new Result[A](name, s.seq)
    }
}
