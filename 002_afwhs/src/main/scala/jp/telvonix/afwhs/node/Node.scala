/*
 * Every node increments each source's use count on construction and names each result
 * operator.result, so a node "join" with result "out" sets "join.out"; generateFlow then writes a
 * flow statement that calls the operator with its sources' resultName values.
 */
package jp.telvonix.afwhs.node

import java.io.BufferedWriter

import com.asakusafw.runtime.model.DataModel

import jp.telvonix.afwhs.Result
import jp.telvonix.afwhs.Source
import jp.telvonix.afwhs.gen.OperatorGen
import jp.telvonix.afwhs.gen.FlowGen
import jp.telvonix.afwhs.gen.FlowTestGen

abstract class Node(val name: String, val ss: Seq[Source[_ <: DataModel[_]]], val rs: Seq[Result[_ <: DataModel[_]]], val f: Any) {
  ss.foreach(s => {
    s.useCount += 1
  })
  rs.foreach(s => {
    s.resultName = name + "." + s.name
  })

  def prepareGenerateOperator(gen: OperatorGen): Unit = {}

  def generateOperator(w: BufferedWriter, gen: OperatorGen): Unit

  def prepareGenerateFlow(gen: FlowGen) = {}

  def prepareGenerateFlowTest(gen: FlowTestGen) = {}

  def generateFlow(w: BufferedWriter, gen: FlowGen) {
    w.write(f"		${gen.gen.operatorFactoryClass}.${toCamelCase(name)} $name = ${gen.operator}.$name(")
    w.write(ss.map(_.resultName).mkString(", "))
    w.write(");\n")
  }

  /**
   * Uppercases only the first character, so "fold" becomes "Fold"; an empty name throws.
   */
  protected def toCamelCase(s: String): String = s(0).toUpper + s.substring(1)
}
