/*
 * Runs each operator on a Source built straight from records, with no generator, and compares
 * sorted (item code, amount) pairs. The shared input is a 1, b 2, a 3, so the per-key sums are a 4
 * and b 2. The last test calls the forjava wrappers, which find a Scala function by its class
 * name, the form the written Java operators use.
 */
package jp.telvonix.afwhs

import scala.collection.JavaConverters._

import org.junit.Assert._
import org.junit.Test

import jp.telvonix.afwhs.forjava._
import jp.telvonix.afwhs.Models._

/** The operators run at once over in-memory records when no generator is attached. */
class OperatorTest {
    val src = Source(sales("a" -> 1, "b" -> 2, "a" -> 3))

    @Test def cogroupOneSourceToOneResult() {
        val r = src.cogroup("g", "itemCode", Result[SalesDetail]("out"))(total)
        assertEquals(Seq("a" -> 4L, "b" -> 2L), rows(r))
    }

    @Test def cogroupOneSourceToTwoResults() {
        val (sums, counts) = src.cogroup("g", "itemCode", Result[SalesDetail]("sums"), Result[SalesDetail]("counts")) { (s, r0, r1) =>
            total(s, r0)
            r1.add(sales(s.get(0).getItemCodeAsString -> s.size).head)
        }
        assertEquals(Seq("a" -> 4L, "b" -> 2L), rows(sums))
        assertEquals(Seq("a" -> 2L, "b" -> 1L), rows(counts))
    }

    @Test def cogroupTwoSourcesJoinedByKey() {
        val m = Source(master("a" -> 100, "c" -> 300))
        val r = src.cogroup("j", "itemCode", "itemCode" -> m, Result[SalesDetail]("out"))(join)
        assertEquals(Seq("a" -> 21L, "b" -> 10L, "c" -> 1L), rows(r))
    }

    @Test def cogroupEmptyKeyCallsOnceOverAll() {
        // An empty key makes one group of all three records, so total gives 6 under the first
        // record's code, a.
        val r = src.cogroup("all", "", Result[SalesDetail]("out"))(total)
        assertEquals(Seq("a" -> 6L), rows(r))
    }

    @Test(expected = classOf[IllegalArgumentException])
    def cogroupKeysOfOtherTypesFail() {
        // amount is a Long and itemCode is a String, so the keys cannot be paired.
        src.cogroup("j", "amount", "itemCode" -> Source(master()), Result[SalesDetail]("out"))(join)
    }

    @Test def convertCopiesEachResult() {
        val d = new SalesDetail
        // The function returns the same object d on every call. The three distinct rows show that
        // each result is copied out before the next call.
        val (out, original) = src.convert("c") { s: SalesDetail =>
            d.copyFrom(s)
            d.setAmount(s.getAmount * 2)
            d
        }
        assertEquals(Seq("a" -> 2L, "a" -> 6L, "b" -> 4L), rows(out))
        assertEquals(rows(src), rows(original))
    }

    @Test def foldOnePerKeyLeavingFirstInputUnchanged() {
        val r = src.fold("f", "itemCode")(addAmount)
        assertEquals(Seq("a" -> 4L, "b" -> 2L), rows(r))
        // addAmount changes its left argument, yet the first source record still holds 1, so fold
        // leaves the source's records unchanged.
        assertEquals(1L, src.seq.head.getAmount)
    }

    @Test def summarizeByShuffleKeyOfTarget() {
        val r = src.summarize[ItemSummary]("s")(Models.summarize)
        assertEquals(Seq("a" -> 4L, "b" -> 2L), r.seq.map(d => (d.getItemCodeAsString, d.getTotal)).sorted)
    }

    @Test def forjavaCallsScalaFunctionsByClassName() {
        val d = new ConvertScalaFunction(doubleAmount.getClass.getName).apply[SalesDetail](src.seq(2))
        assertEquals(6L, d.getAmount)

        val left = sales("a" -> 1).head
        new FoldScalaFunction(addAmount.getClass.getName).apply(left, sales("a" -> 2).head)
        assertEquals(3L, left.getAmount)

        val r = Result[SalesDetail]("out")
        // One list of all records acts as a single group: 1 + 2 + 3 = 6.
        new CoGroupScalaFunction(total.getClass.getName, 1, 1).apply(src.seq.asJava, r.asJava)
        assertEquals(Seq("a" -> 6L), rows(r))
    }
}
