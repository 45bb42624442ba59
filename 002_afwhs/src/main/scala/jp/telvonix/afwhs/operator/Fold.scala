/*
 * Adds a keyed fold. With a generator it registers a FoldNode; otherwise it groups the in-memory
 * records by key and emits one record per group.
 */
package jp.telvonix.afwhs.operator

import com.asakusafw.runtime.model.DataModel
import jp.telvonix.afwhs.Source
import jp.telvonix.afwhs.Util
import jp.telvonix.afwhs.WithGenerator
import jp.telvonix.afwhs.Key
import jp.telvonix.afwhs.node.FoldNode
import jp.telvonix.afwhs.Result

trait Fold[S0 <: DataModel[S0]] {
    self: Source[S0] with Util =>

    def fold(name: String, key: Key //
    )(f: (S0, S0) => Unit //
    ): Source[S0] = {
        val r = Result[S0]("out")(this.c0)
        this match {
            case s: WithGenerator if s.gen != null =>
                s.gen.addNode(new FoldNode(name, key, this, r, f))
            case _ =>
                val m0 = this.seq.groupBy(key.keyGetter(this.c0))

                for ((k, v) <- m0) {
                    // The accumulator starts as a copy of the group's head, so f mutates the copy
                    // and not the input. For [x1, x2, x3] it calls f(d, x2), then f(d, x3).
                    val d = createInstance(this.c0)
                    d.copyFrom(v.head)
                    for (s <- v.tail) {
                        f(d, s)
                    }
                    r.add(d)
                }
        }
        r
    }
}
