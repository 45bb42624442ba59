/*
 * Adds co-group operators to a Source. When the source has a generator, each overload registers a
 * CoGroupNode with it. Otherwise it runs f at once over the in-memory records, calling it once per
 * key group with that group as a Java list. The Result objects passed in are returned as
 * downstream sources, so later operators read whatever f added to them.
 */
package jp.telvonix.afwhs.operator

import scala.collection.JavaConverters._

import com.asakusafw.runtime.model.DataModel

import jp.telvonix.afwhs.Key
import jp.telvonix.afwhs.Result
import jp.telvonix.afwhs.Source
import jp.telvonix.afwhs.WithGenerator
import jp.telvonix.afwhs.node.CoGroupNode

trait CoGroup[S0 <: DataModel[S0]] {
    self: Source[S0] =>

    def cogroup[R0 <: DataModel[R0]](name: String, key0: Key, r0: Result[R0] //
    )(f: (java.util.List[S0], com.asakusafw.runtime.core.Result[R0]) => Unit //
    ): Source[R0] = {
        // A non-null generator means the flow is being built, so f is stored in the node instead
        // of being called here.
        this match {
            case s: WithGenerator if s.gen != null =>
                s.gen.addNode(new CoGroupNode(name, Seq(this), Seq(key0), Seq(r0), f))
            case _ =>
                // An empty key treats all records as one group, so f runs exactly once, even when
                // seq is empty.
                if (key0.isEmpty) {
                    val s0 = this.seq.asJava
                    f(s0, r0.asJava)
                } else {
                    val m0 = this.seq.groupBy(key0.keyGetter(this.c0))

                    for ((k, v) <- m0) {
                        val s0 = v.asJava
                        f(s0, r0.asJava)
                    }
                }
        }
        r0
    }

    def cogroup[R0 <: DataModel[R0], R1 <: DataModel[R1]](name: String, key0: Key, r0: Result[R0], r1: Result[R1] //
    )(f: (java.util.List[S0], com.asakusafw.runtime.core.Result[R0], com.asakusafw.runtime.core.Result[R1]) => Unit //
    ): (Source[R0], Source[R1]) = {
        this match {
            case s: WithGenerator if s.gen != null =>
                s.gen.addNode(new CoGroupNode(name, Seq(this), Seq(key0), Seq(r0, r1), f))
            case _ =>
                if (key0.isEmpty) {
                    val s0 = this.seq.asJava
                    f(s0, r0.asJava, r1.asJava)
                } else {
                    val m0 = this.seq.groupBy(key0.keyGetter(this.c0))

                    for ((k, v) <- m0) {
                        val s0 = v.asJava
                        f(s0, r0.asJava, r1.asJava)
                    }
                }
        }
        (r0, r1)
    }

    def cogroup[S1 <: DataModel[S1], R0 <: DataModel[R0]](name: String, key0: Key, t1: (Key, Source[S1]), r0: Result[R0] //
    )(f: (java.util.List[S0], java.util.List[S1], com.asakusafw.runtime.core.Result[R0]) => Unit //
    )(implicit c1: ClassManifest[S1] //
    ): Source[R0] = {
        val (key1, s1) = t1
        // This check runs before the mode split, so it applies in both generator and eager modes.
        checkKeyType(key0 -> c0, key1 -> c1)

        this match {
            case s: WithGenerator if s.gen != null =>
                s.gen.addNode(new CoGroupNode(name, Seq(this, s1), Seq(key0, key1), Seq(r0), f))
            case _ =>
                if (key0.isEmpty) {
                    val s0 = this.seq.asJava
                    val bc = s1.seq.asJava
                    f(s0, bc, r0.asJava)
                } else {
                    val m0 = this.seq.groupBy(key0.keyGetter(this.c0))
                    val m1 = s1.seq.groupBy(key1.keyGetter(c1))
                    // The keys are the union of both sides. With m0 keys {a, b} and m1 keys {b,
                    // c}, f runs three times: it gets an empty second list for a and an empty
                    // first list for c.
                    val ks = Set.empty ++ m0.keySet ++ m1.keySet

                    for (k <- ks) {
                        val v0 = m0.getOrElse(k, Seq.empty)
                        val s0 = v0.asJava
                        val v1 = m1.getOrElse(k, Seq.empty)
                        val s1 = v1.asJava
                        f(s0, s1, r0.asJava)
                    }
                }
        }
        r0
    }
}
