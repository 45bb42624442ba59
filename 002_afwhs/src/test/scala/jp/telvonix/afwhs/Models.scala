/*
 * Provides the test data models, written by hand in the shape DMDL output takes, and the records
 * and Scala functions the tests run. Each model keeps two private fields with accessors, and its
 * copyFrom copies both. ItemSummary's @Summarized declares itemCode as its shuffle key. The Models
 * object builds records from (item code, number) pairs and holds the functions given to cogroup,
 * convert, fold and summarize.
 */
package jp.telvonix.afwhs

import com.asakusafw.runtime.model.DataModel
import com.asakusafw.vocabulary.bulkloader.{ ColumnOrder, OriginalName }
import com.asakusafw.vocabulary.model.{ Key => KeyAnnotation, Summarized }

// Data models written by hand as the DMDL compiler would generate them.

@OriginalName("sales_detail") @ColumnOrder(Array("ITEM_CODE", "AMOUNT"))
class SalesDetail extends DataModel[SalesDetail] {
    private var itemCode: String = _
    private var amount: Long = _
    def getItemCodeAsString = itemCode
    def setItemCodeAsString(v: String) { itemCode = v }
    def getAmount = amount
    def setAmount(v: Long) { amount = v }
    override def copyFrom(o: SalesDetail) { itemCode = o.itemCode; amount = o.amount }
}

@OriginalName("item_master") @ColumnOrder(Array("ITEM_CODE", "PRICE"))
class ItemMaster extends DataModel[ItemMaster] {
    private var itemCode: String = _
    private var price: Long = _
    def getItemCodeAsString = itemCode
    def setItemCodeAsString(v: String) { itemCode = v }
    def getPrice = price
    def setPrice(v: Long) { price = v }
    override def copyFrom(o: ItemMaster) { itemCode = o.itemCode; price = o.price }
}

@OriginalName("item_summary") @ColumnOrder(Array("ITEM_CODE", "TOTAL"))
@Summarized(term = new Summarized.Term(shuffle = new KeyAnnotation(group = Array("itemCode"))))
class ItemSummary extends DataModel[ItemSummary] {
    private var itemCode: String = _
    private var total: Long = _
    def getItemCodeAsString = itemCode
    def setItemCodeAsString(v: String) { itemCode = v }
    def getTotal = total
    def setTotal(v: Long) { total = v }
    override def copyFrom(o: ItemSummary) { itemCode = o.itemCode; total = o.total }
}

/** Records and the Scala functions of a flow, defined in an object as a flow definition does. */
object Models {
    def sales(rows: (String, Long)*): Seq[SalesDetail] = rows.map { case (i, a) =>
        val d = new SalesDetail; d.setItemCodeAsString(i); d.setAmount(a); d
    }

    def master(rows: (String, Long)*): Seq[ItemMaster] = rows.map { case (i, p) =>
        val d = new ItemMaster; d.setItemCodeAsString(i); d.setPrice(p); d
    }

    /**
     * Sorting the pairs lets tests compare results without depending on record order.
     */
    def rows(s: Source[SalesDetail]) = s.seq.map(d => (d.getItemCodeAsString, d.getAmount)).sorted

    /**
     * Returns a new record and leaves its argument as it was; for example, (a, 3) gives (a, 6).
     */
    val doubleAmount = (s: SalesDetail) => sales(s.getItemCodeAsString -> s.getAmount * 2).head

    /**
     * Changes the left record in place and returns nothing; for example, left 1 and right 3 leave
     * left at 4.
     */
    val addAmount = (l: SalesDetail, r: SalesDetail) => l.setAmount(l.getAmount + r.getAmount)

    /**
     * Sums one group's amounts into a single record under the first record's item code; for
     * example, a 1 and a 3 give (a, 4).
     */
    val total = (s: java.util.List[SalesDetail], r: com.asakusafw.runtime.core.Result[SalesDetail]) => {
        var sum = 0L
        for (i <- 0 until s.size) sum += s.get(i).getAmount
        r.add(sales(s.get(0).getItemCodeAsString -> sum).head)
    }

    /** Per item code: ten for each sales record and one for each master record. */
    val join = (s: java.util.List[SalesDetail], m: java.util.List[ItemMaster], r: com.asakusafw.runtime.core.Result[SalesDetail]) => {
        // A group can hold master records only, like item c in OperatorTest, so the code then
        // comes from the master side. For example, item a with two sales and one master gives 21.
        val code = if (s.isEmpty) m.get(0).getItemCodeAsString else s.get(0).getItemCodeAsString
        r.add(sales(code -> (s.size * 10L + m.size)).head)
    }

    val summarize = (d: ItemSummary, s: SalesDetail) => {
        d.setItemCodeAsString(s.getItemCodeAsString)
        // A new ItemSummary's total is 0, the Long default, so one call on it leaves that record's
        // amount.
        d.setTotal(d.getTotal + s.getAmount)
    }
}
