/*
 * Collects a job's inputs, outputs and nodes, then writes Java sources for them. newSource, out
 * and addNode register sources and nodes and point each one's gen field back at this generator.
 * prepareGenerate fills in blank flow names and default paths on the inputs and outputs registered
 * so far, so it belongs after all registration. Each generate method passes this generator to a
 * code generator from the gen package and writes one or more files under workspace/project. Unless
 * force is set, it skips files that already exist.
 */
package jp.telvonix.afwhs

import java.io._
import jp.telvonix.afwhs.node._
import com.asakusafw.runtime.model._
import jp.telvonix.afwhs.gen._

class Generator(val workspace: String, val project: String, val basePackage: String, val baseName: String) extends Util {

    /**
     * These names are derived from the constructor arguments, and callers may reassign them. For
     * baseName "Sales" the class is "SalesOperator". The factory members are defs, so they follow
     * later changes to operatorPackage and operatorClass.
     */
    var operatorPackage: String = basePackage + ".operator"
    var operatorClass: String = baseName + "Operator"
    def operatorFactoryPackage = operatorPackage
    def operatorFactoryClass = operatorClass + "Factory"

    var flowPackage: String = basePackage + ".jobflow"
    var flowClass: String = baseName + "Job"

    /**
     * This is computed once, at construction, from the flowPackage value at that time; reassigning
     * flowPackage later leaves it unchanged.
     */
    var gatewayPackage: String = flowPackage + ".gateway"

    /**
     * 入力を表すオブジェクトを生成します。
     *
     * @tparam A 入力するデータモデルクラス
     * @param flowName Gatewayにつける名前。空なら自動で命名します。
     * @param paths 入力パス。空ならデフォルトのパスを使用します。
     * @return 生成した入力
     */
    def newSource[A <: DataModel[A]: ClassManifest](flowName: String = "", paths: Seq[String] = Seq.empty): Source[A] = {
        // Registration order in ins decides which generated name ("in", "in1", ...) each unnamed
        // input gets in prepareGenerate.
        val s = Source[A](flowName, Seq.empty)
        s.gen = this
        s.paths = paths
        ins :+= s
        s
    }

    /**
     * 出力を表します。
     *
     * @param r 出力するplan
     */
    def out(r: Source[_]) {
        r.gen = this
        // Calling out twice with the same Source adds it to outs twice and raises useCount by two.
        r.useCount += 1
        outs :+= r
    }

    /**
     * 一括出力を表します。
     *
     * @param rs 出力するplanの集合
     */
    def out(rs: Product) {
        // Expects a Product such as a tuple of Sources; each element is cast, so an element that
        // is not a Source throws ClassCastException.
        for (r <- rs.productIterator) {
            out(r.asInstanceOf[Source[_]])
        }
    }

    /** 入力 */
    var ins: Seq[Source[_]] = Seq.empty

    /** 出力 */
    var outs: Seq[Source[_]] = Seq.empty

    /** Nodeリスト */
    var nodes: Seq[Node] = Seq.empty

    /**
     * Nodeを追加します。
     * @param node 追加するNode
     * @return this
     */
    def addNode(node: Node): Generator = {
        nodes :+= node
        // Binds the node's ss and rs sources to this generator.
        for (s <- node.ss) {
            s.gen = this
        }
        for (r <- node.rs) {
            r.gen = this
        }
        this
    }

    override def toString() = "Generator{\nin =" + ins + "\nout=" + outs + "\n" + nodes.mkString("\n") + "\n}"

    /**
     * 変数名・パス等を設定します。
     */
    def prepareGenerate() {
        // Gateway
        class NewName(base: String, seq: Seq[String]) {
            private var i = 0
            /**
             * Names given by hand are reserved up front so generated names never collide with
             * them; empty names are not reserved.
             */
            private var names: Set[String] = Set() ++ seq.filter(_.nonEmpty) // 手で命名

            private def fresh: String = {
                // With base "in" and "in" already reserved, i=0 gives "in", which is taken, so i
                // becomes 1 and "in1" is returned. The counter is never reset, so later calls
                // continue from the last suffix.
                val s = base + (if (i == 0) "" else i.toString)
                if (names.contains(s)) {
                    i += 1
                    fresh
                } else {
                    names += s
                    s
                }
            }

            def newName(): String = fresh

            /**
             * Non-empty names are kept as given, even when two sources share one.
             */
            def get(name: String) = if (name.nonEmpty) name else newName
        }
        val inNames = new NewName("in", ins.map(_.flowName))
        for (s <- ins) {
            s.flowName = inNames.get(s.flowName)
            // The result name is the flow name with a "this." prefix, e.g. "this.in1".
            s.resultName = "this." + s.flowName
            if (s.paths.isEmpty) {
                // Inputs with no paths default to a single path of the form
                // "input/<modelClassName>".
                s.paths = Seq("input/" + s.modelClassName)
            }
        }

        val outNames = new NewName("out", outs.map(_.flowName))
        for (s <- outs) {
            s.flowName = outNames.get(s.flowName)
            if (s.pathPrefix.isEmpty) {
                // Outputs with an empty prefix default to "output/<modelClassName>-*".
                s.pathPrefix = "output/" + s.modelClassName + "-*"
            }
        }
    }

    def generateOperator(force: Boolean = true) {
        val gen = new OperatorGen(this)
        // Dots in the package become directories, so "a.b.operator" maps to
        // workspace/project/src/main/java/a/b/operator/SalesOperator.java.
        val f = new File(new File(workspace, project + "/src/main/java/" + operatorPackage.replaceAll("\\.", "/")), operatorClass + ".java")
        if (force || !f.exists) {
            f.getParentFile.mkdirs
            println("generateOperator:\t" + f)
            // The file is written as UTF-8, and the finally block closes the writer even when
            // generate throws.
            val writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"))
            try {
                gen.generate(writer)
            } finally {
                writer.close
            }
        }
    }

    def generateImporter(force: Boolean = false) {
        val gen = new ImporterGen(this)
        gen.packageName = basePackage + ".jobflow.gateway"
        // One ImporterGen is reused to write one file per input, named after that input's
        // importerClassName.
        for (s <- ins) {
            val f = new File(new File(workspace, project + "/src/main/java/" + gen.packageName.replaceAll("\\.", "/")), s.importerClassName + ".java")
            if (force || !f.exists) {
                f.getParentFile.mkdirs
                println("generateImporter:\t" + f)
                val writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"))
                try {
                    gen.generate(writer, s)
                } finally {
                    writer.close
                }
            }
        }
    }

    def generateExporter(force: Boolean = false) {
        val gen = new ExporterGen(this)
        gen.packageName = basePackage + ".jobflow.gateway"
        for (s <- outs) {
            val f = new File(new File(workspace, project + "/src/main/java/" + gen.packageName.replaceAll("\\.", "/")), s.exporterClassName + ".java")
            if (force || !f.exists) {
                f.getParentFile.mkdirs
                println("generateExporter:\t" + f)
                val writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"))
                try {
                    gen.generate(writer, s)
                } finally {
                    writer.close
                }
            }
        }
    }

    def generateFlow(force: Boolean = true) {
        val gen = new FlowGen(this)
        val f = new File(new File(workspace, project + "/src/main/java/" + flowPackage.replaceAll("\\.", "/")), flowClass + ".java")
        if (force || !f.exists) {
            f.getParentFile.mkdirs
            println("generateFlow:\t" + f)
            val writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"))
            try {
                gen.generate(writer)
            } finally {
                writer.close
            }
        }
    }

    def generateFlowTest(force: Boolean = false) {
        val gen = new FlowTestGen(this)
        // The test class goes under src/test/java in the flow package, with "Test" appended to
        // flowClass.
        val f = new File(new File(workspace, project + "/src/test/java/" + flowPackage.replaceAll("\\.", "/")), flowClass + "Test.java")
        if (force || !f.exists) {
            f.getParentFile.mkdirs
            println("generateFlowTest:\t" + f)
            val writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"))
            try {
                gen.generate(writer)
            } finally {
                writer.close
            }
        }
    }
}

private[afwhs] trait WithGenerator {

    /**
     * Stays null until a Generator assigns itself through newSource, out or addNode.
     */
    var gen: Generator = _
}
