/*
 * Adds a record-by-record convert operator. It returns the converted output paired with a Result
 * named original that is built over this source. With a generator it registers a ConvertNode;
 * otherwise it maps the in-memory records.
 */
package jp.telvonix.afwhs.operator

import com.asakusafw.runtime.model.DataModel
import jp.telvonix.afwhs.Result
import jp.telvonix.afwhs.Source
import jp.telvonix.afwhs.Util
import jp.telvonix.afwhs.WithGenerator
import jp.telvonix.afwhs.node.ConvertNode

trait Convert[S0 <: DataModel[S0]] {
    self: Source[S0] with Util =>

    def convert[R0 <: DataModel[R0]](name: String //
    )(f: S0 => R0 //
    )(implicit cm: ClassManifest[R0] //
    ): (Source[R0], Source[S0]) = {
        val r0 = Result[R0]("out")
        val r1 = Result[S0]("original", this)(this.c0)
        this match {
            case s: WithGenerator if s.gen != null =>
                s.gen.addNode(new ConvertNode(name, this, r0, r1, f))
            case _ =>
                for (s <- this.seq) {
                    // f's result is copied into a fresh instance, so the stored record is separate
                    // from the object f returns.
                    val d = createInstance[R0]
                    d.copyFrom(f(s))
                    r0.add(d)
                    //TODO r1はどうする？
                }
        }
        r0 -> r1
    }
}
