/*
 * Folds each key group of this source's records into one new result record through f, unless a
 * generator is attached.
 */
package jp.telvonix.afwhs.operator

import com.asakusafw.runtime.model._

import jp.telvonix.afwhs._
import jp.telvonix.afwhs.node._

import scala.reflect.ClassManifest

trait Summarize[S0<:DataModel[S0]] extends Util
{this:Source[S0]=>
	def summarize[R <: DataModel[R]:ClassManifest](name:String)(f:(R,S0)=>Unit):Source[R]={
		val r=Result[R]("out")

		// with a generator attached, only register the node instead of computing
		this match {
			case g:Source[S0] if g.gen!=null =>
				g.gen.addNode(new SummarizeNode(name,this,r))
				return r
			case _ =>
		}

		val key=new Key(implicitly[ClassManifest[R]])
		// Each group yields one output record, added in the map's unspecified order.
		seq.groupBy(key.keyGetter(c0)).values foreach {seq=>
			// A fresh record per group keeps f from accumulating across groups.
			val d=createInstance[R]
			seq foreach {s=>
				f(d,s)
			}
			r.add(d)
		}
		return r
	}
}
