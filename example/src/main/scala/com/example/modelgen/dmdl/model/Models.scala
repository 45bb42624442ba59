// Stands in for the DMDL compiler's output: the data models written by hand as it would generate them.
package com.example.modelgen.dmdl.model

import com.asakusafw.runtime.model.DataModel
import com.asakusafw.vocabulary.bulkloader.{ ColumnOrder, OriginalName }
import com.asakusafw.vocabulary.model.{ Key, Summarized }

/**
 * Same fields and accessors as the test models, plus a toString such as SalesDetail(apple, 200).
 */
@OriginalName("sales_detail") @ColumnOrder(Array("ITEM_CODE", "AMOUNT"))
class SalesDetail extends DataModel[SalesDetail] {
    private var itemCode: String = _
    private var amount: Long = _
    def getItemCodeAsString = itemCode
    def setItemCodeAsString(v: String) { itemCode = v }
    def getAmount = amount
    def setAmount(v: Long) { amount = v }
    override def copyFrom(o: SalesDetail) { itemCode = o.itemCode; amount = o.amount }
    override def toString = "SalesDetail(" + itemCode + ", " + amount + ")"
}

// Declares itemCode as the shuffle key, and summarize groups SalesDetail records by it, as
// summarizeByShuffleKeyOfTarget shows with the test copy of this model.
@OriginalName("item_summary") @ColumnOrder(Array("ITEM_CODE", "TOTAL"))
@Summarized(term = new Summarized.Term(shuffle = new Key(group = Array("itemCode"))))
class ItemSummary extends DataModel[ItemSummary] {
    private var itemCode: String = _
    private var total: Long = _
    def getItemCodeAsString = itemCode
    def setItemCodeAsString(v: String) { itemCode = v }
    def getTotal = total
    def setTotal(v: Long) { total = v }
    override def copyFrom(o: ItemSummary) { itemCode = o.itemCode; total = o.total }
    /**
     * For example, ItemSummary(apple, 320) for Example's in-memory summary.
     */
    override def toString = "ItemSummary(" + itemCode + ", " + total + ")"
}
