/*
 * Runs the whole path on two small models. main first has every JavaDataModelDriver found through
 * ServiceLoader process hand-built DMDL models, with the wrapper folder given by a system
 * property. It then runs SalesFlow on in-memory records and prints the results. Last, it records
 * the same flow on a Generator and writes the Asakusa sources. prepareGenerate comes after the
 * outputs are registered and before the generate calls.
 */
package com.example

import java.io.File
import java.util.{ Arrays, Collections, ServiceLoader }

import scala.collection.JavaConverters._

import com.asakusafw.dmdl.java.emitter.EmitContext
import com.asakusafw.dmdl.java.spi.JavaDataModelDriver
import com.asakusafw.dmdl.model.{ BasicTypeKind, ModelDefinitionKind }
import com.asakusafw.dmdl.semantics._
import com.asakusafw.dmdl.semantics.`trait`._
import com.asakusafw.dmdl.semantics.`type`.BasicType
import com.example.modelgen.dmdl.model._
import jp.telvonix.afwhs._

/** A flow definition as a user writes it: the same code runs in memory or is recorded on a Generator. */
object SalesFlow {
    val sum = (d: ItemSummary, s: SalesDetail) => {
        d.setItemCodeAsString(s.getItemCodeAsString)
        d.setTotal(d.getTotal + s.getAmount)
    }

    /**
     * Copies the right record into the left when its amount is larger, so the fold keeps the
     * largest record per item code; for example, apple 120 and 200 keep 200.
     */
    val keepLarger = (l: SalesDetail, r: SalesDetail) => if (r.getAmount > l.getAmount) l.copyFrom(r)

    def define(sales: Source[SalesDetail]) =
        (sales.summarize[ItemSummary]("summary")(sum), sales.fold("largest", "itemCode")(keepLarger))
}

/** Usage: Example OUTPUT_FOLDER */
object Example {
    def main(args: Array[String]) {
        val out = new File(args(0))

        // The DMDL compiler's part: every JavaDataModelDriver found through ServiceLoader is asked for each model.
        val wrappers = new File(out, "wrappers")
        wrappers.mkdirs
        System.setProperty("afwhs.model.wrapper.dir", wrappers.getPath)
        for (model <- dmdlModels; driver <- ServiceLoader.load(classOf[JavaDataModelDriver]).asScala) {
            // The returned interfaces go unused; the listing of the wrapper folder is printed
            // instead.
            driver.getInterfaces(new EmitContext("com.example.modelgen", model), model)
        }
        println("wrappers:\t" + wrappers.list.sorted.mkString(", "))

        // In memory.
        val records = Seq("apple" -> 120L, "pear" -> 80L, "apple" -> 200L).map { case (i, a) =>
            val d = new SalesDetail; d.setItemCodeAsString(i); d.setAmount(a); d
        }
        // Here summary holds apple 320 and pear 80, and largest holds apple 200 and pear 80.
        val (summary, largest) = SalesFlow.define(Source(records))
        println("summary:\t" + summary)
        println("largest:\t" + largest)

        // Recorded on a Generator, which writes the Asakusa sources into an Asakusa project.
        val g = new Generator(out.getPath, "app", "com.example", "Sales")
        // define gets an unnamed recorded source, and its result tuple becomes the two outputs in
        // order.
        g.out(SalesFlow.define(g.newSource[SalesDetail]()))
        g.prepareGenerate()
        g.generateOperator()
        g.generateImporter(force = true)
        g.generateExporter(force = true)
        g.generateFlow()
        g.generateFlowTest(force = true)
    }

    /** sales_detail and item_summary as DMDL declares them: summarized from sales_detail by item_code. */
    def dmdlModels = {
        def property(name: String, kind: BasicTypeKind) = new PropertyDeclaration(name, new BasicType(null, kind))
        val sales = new ModelDeclaration("sales_detail", ModelDefinitionKind.RECORD,
            Arrays.asList(property("item_code", BasicTypeKind.TEXT), property("amount", BasicTypeKind.LONG)))
        val summary = new ModelDeclaration("item_summary", ModelDefinitionKind.SUMMARIZED,
            Arrays.asList(property("item_code", BasicTypeKind.TEXT), property("total", BasicTypeKind.LONG)))
        def mapping(kind: MappingFactor.Kind, from: String, to: String) =
            new MappingFactor(kind, new PropertySymbol(sales, from), new PropertySymbol(summary, to))
        // Only item_summary gets a trait: one reduce term from sales_detail that maps item_code
        // with ANY and amount with SUM into total.
        summary.putTrait(classOf[SummarizeTrait], new SummarizeTrait(Collections.singletonList[ReduceTerm[_]](
            new ReduceTerm(new ModelSymbol("sales_detail"),
                Arrays.asList(mapping(MappingFactor.Kind.ANY, "item_code", "item_code"), mapping(MappingFactor.Kind.SUM, "amount", "total"))))))
        Seq(sales, summary)
    }
}
