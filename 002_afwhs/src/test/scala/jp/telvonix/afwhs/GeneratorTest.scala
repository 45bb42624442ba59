/*
 * Records one flow on a Generator over a temporary folder and checks two things: what the
 * Generator captured, and the Java text it writes under app/src. The shared flow helper joins
 * SalesDetail with ItemMaster, then converts, folds and summarizes. It registers three outputs and
 * calls prepareGenerate. Each generate test then checks that a written file holds given fragments,
 * so other text in it may change. One test checks that existing importer and exporter files are
 * kept unless force is set.
 */
package jp.telvonix.afwhs

import java.io.File
import java.nio.file.Files

import org.junit.Assert._
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

import jp.telvonix.afwhs.Models._

/** A flow recorded on a Generator, and the Asakusa sources written from it. */
class GeneratorTest {
    val tmp = new TemporaryFolder
    @Rule def folder = tmp

    /** The generator makes every folder it writes into. */
    def newGenerator(baseName: String = "Example") = new Generator(tmp.getRoot.getPath, "app", "com.example", baseName)

    def flow(g: Generator) = {
        val in = g.newSource[SalesDetail]()
        // Taking the name "in" here leaves the unnamed source above with in1, as flowCapture
        // expects.
        val master = g.newSource[ItemMaster]("in", Seq("master/*.csv"))
        val joined = in.cogroup("join", "itemCode", "itemCode" -> master, Result[SalesDetail]("out"))(join)
        // original is never read, so the written flow must stop it with core.stop(twice.original).
        val (twice, original) = joined.convert("twice")(doubleAmount)
        val folded = twice.fold("fold", "itemCode")(addAmount)
        val summary = folded.summarize[ItemSummary]("summary")(Models.summarize)
        g.out(summary)
        // A tuple adds both members as outputs in its order, after summary, so out1 is folded and
        // out2 is joined.
        g.out((folded, joined))
        // flow ends with prepareGenerate, so tests that use it call generate methods only after
        // it.
        g.prepareGenerate()
        (in, master, summary, folded, joined)
    }

    def read(path: String) = new String(Files.readAllBytes(new File(tmp.getRoot, "app/src/" + path).toPath), "UTF-8")

    /**
     * Checks each fragment as a substring and shows the whole text when one is missing.
     */
    def assertHolds(text: String, lines: String*) {
        for (l <- lines) assertTrue(l + "\n-- not in --\n" + text, text.contains(l))
    }

    @Test def flowCapture() {
        val g = newGenerator()
        val (in, master, summary, folded, joined) = flow(g)
        assertEquals(Seq("join", "twice", "fold", "summary"), g.nodes.map(_.name))
        // Recording runs no function, so the summary source holds no records.
        assertTrue(summary.seq.isEmpty)
        assertEquals(Seq(in, master), g.ins)
        assertEquals(Seq("in1", "in"), g.ins.map(_.flowName))
        // Default paths follow the model name: input/SalesDetail for reading and output/<Model>-*
        // for writing, with out, out1 and out2 given in output order.
        assertEquals(Seq(Seq("input/SalesDetail"), Seq("master/*.csv")), g.ins.map(_.paths))
        assertEquals(Seq(summary, folded, joined), g.outs)
        assertEquals(Seq("out", "out1", "out2"), g.outs.map(_.flowName))
        assertEquals(Seq("output/ItemSummary-*", "output/SalesDetail-*", "output/SalesDetail-*"), g.outs.map(_.pathPrefix))
    }

    @Test def generateOperator() {
        val g = newGenerator()
        flow(g)
        g.generateOperator()
        val s = read("main/java/com/example/operator/ExampleOperator.java")
        // Summarize is written as an abstract method with no function. Cogroup, convert and fold
        // delegate to a ScalaFunction built from the Scala function's runtime class name.
        assertHolds(s, "package com.example.operator;", "import com.asakusafw.vocabulary.model.Key;",
            "public abstract class ExampleOperator {",
            "\t@CoGroup\n\tpublic void join(\n\t\t\t@Key(group={\"itemCode\"}) List<SalesDetail> s0,\n\t\t\t@Key(group={\"itemCode\"}) List<ItemMaster> s1,\n\t\t\tResult<SalesDetail> out) {\n\t\tjoin$function.apply(s0, s1, out);",
            "new CoGroupScalaFunction(\"" + join.getClass.getName + "\", 2, 1);",
            "\t@Convert\n\tpublic SalesDetail twice(SalesDetail arg) {\n\t\treturn (SalesDetail)twice$function.apply(arg);",
            "new ConvertScalaFunction(\"" + doubleAmount.getClass.getName + "\");",
            "\t@Fold\n\tpublic void fold(@Key(group={\"itemCode\"}) SalesDetail left, SalesDetail right) {",
            "new FoldScalaFunction(\"" + addAmount.getClass.getName + "\");",
            "\t@Summarize\n\tpublic abstract ItemSummary summary(SalesDetail arg);")

        // A fold with no cogroup beside it still needs the Key import.
        val h = newGenerator("Fold")
        // This generator records only the fold and writes without calling prepareGenerate.
        h.newSource[SalesDetail]().fold("fold", "itemCode")(addAmount)
        h.generateOperator()
        assertHolds(read("main/java/com/example/operator/FoldOperator.java"), "import com.asakusafw.vocabulary.model.Key;")
    }

    @Test def generateImporterAndExporterKeepExistingUnlessForced() {
        val g = newGenerator()
        flow(g)
        g.generateImporter()
        g.generateExporter()
        val gateway = "main/java/com/example/jobflow/gateway/"
        assertHolds(read(gateway + "ItemMasterFileImporter.java"), "package com.example.jobflow.gateway;",
            "public class ItemMasterFileImporter extends FileImporterDescription {", "return ItemMaster.class;", "set.add(\"master/*.csv\");")
        assertHolds(read(gateway + "SalesDetailFileImporter.java"), "set.add(\"input/SalesDetail\");")
        assertHolds(read(gateway + "ItemSummaryFileExporter.java"), "package com.example.jobflow.gateway;",
            "public class ItemSummaryFileExporter extends FileExporterDescription {", "return ItemSummary.class;",
            "public String getPathPrefix() {\n\t\treturn \"output/ItemSummary-*\";")

        // Overwrites two generated files with a marker so the next run shows whether they were
        // rewritten.
        for (f <- Seq("ItemMasterFileImporter", "ItemSummaryFileExporter")) {
            Files.write(new File(tmp.getRoot, "app/src/" + gateway + f + ".java").toPath, "kept".getBytes)
        }
        g.generateImporter()
        g.generateExporter()
        assertEquals("kept", read(gateway + "ItemMasterFileImporter.java"))
        assertEquals("kept", read(gateway + "ItemSummaryFileExporter.java"))
        // With force set, both files are written again from the recorded sources.
        g.generateImporter(force = true)
        g.generateExporter(force = true)
        assertHolds(read(gateway + "ItemMasterFileImporter.java"), "return ItemMaster.class;")
        assertHolds(read(gateway + "ItemSummaryFileExporter.java"), "return ItemSummary.class;")
    }

    @Test def generateFlow() {
        val g = newGenerator()
        flow(g)
        g.generateFlow()
        // The describe body is compared as one block, so its order is checked too: node calls in
        // recorded order, then adds in output order, then stops.
        assertHolds(read("main/java/com/example/jobflow/ExampleJob.java"), "package com.example.jobflow;",
            "import com.asakusafw.vocabulary.flow.In;", "import com.example.jobflow.gateway.*;",
            "import com.example.operator.ExampleOperatorFactory;",
            "public class ExampleJob extends FlowDescription {",
            "\tpublic ExampleJob(\n\t\t\t@Import(name = \"in1\", description = SalesDetailFileImporter.class) In<SalesDetail> in1,\n" +
            "\t\t\t@Import(name = \"in\", description = ItemMasterFileImporter.class) In<ItemMaster> in,\n" +
            "\t\t\t@Export(name = \"out\", description = ItemSummaryFileExporter.class) Out<ItemSummary> out,\n",
            "\t\tExampleOperatorFactory operator = new ExampleOperatorFactory();\n" +
            "\t\tCoreOperatorFactory core = new CoreOperatorFactory();\n" +
            "\t\tExampleOperatorFactory.Join join = operator.join(this.in1, this.in);\n" +
            "\t\tExampleOperatorFactory.Twice twice = operator.twice(join.out);\n" +
            "\t\tExampleOperatorFactory.Fold fold = operator.fold(twice.out);\n" +
            "\t\tExampleOperatorFactory.Summary summary = operator.summary(fold.out);\n" +
            "\t\tout.add(summary.out);\n\t\tout1.add(fold.out);\n\t\tout2.add(join.out);\n" +
            "\t\tcore.stop(twice.original);\n\t}\n")
    }

    @Test def generateFlowTest() {
        val g = newGenerator()
        flow(g)
        g.generateFlowTest()
        // The expected file name sales_detail.xls matches SalesDetail's @OriginalName. Each input
        // is prepared from its #input sheet, and each output is verified against #output and
        // #rule.
        assertHolds(read("test/java/com/example/jobflow/ExampleJobTest.java"), "public class ExampleJobTest {",
            "String in1 = \"sales_detail.xls\";",
            "tester.input(\"in\", ItemMaster.class).prepare(in + \"#input\");",
            "tester.output(\"out\", ItemSummary.class).verify(out + \"#output\", out + \"#rule\");",
            "tester.runTest(ExampleJob.class);")
    }
}
