/*
 * Holds the property names that a data model is grouped and ordered by, built from a
 * comma-separated string or from the shuffle term of the model class's Summarized annotation.
 * Group names are turned into reflective getter functions and property return types. Order names
 * only appear in toString and in the annotation text that generate builds.
 */
package jp.telvonix.afwhs

import scala.reflect.ClassManifest
import com.asakusafw.vocabulary.model.Summarized

/**
 * グループ化に使用するキー情報。
 *
 * @param group groupingするプロパティの名前
 * @param order orderingするプロパティの名前
 */
case class Key(group: Seq[String], order: Seq[String] = Seq.empty) extends Util {
    /**
     * For example, "a, b" becomes Seq("a", "b"). An empty string yields no group names, so isEmpty
     * is true.
     */
    def this(group: String) = {
        this(
            if (group.isEmpty) Seq.empty
            else group.split(",").map(_.trim()).toSeq
        )
    }

    def this(cm: ClassManifest[_]) = {
        this(
            cm.erasure.getAnnotation(classOf[Summarized]).term.shuffle.group,
            cm.erasure.getAnnotation(classOf[Summarized]).term.shuffle.order
        )
    }

    /**
     * 空のキーかを返す。
     *
     * @return 空の場合はtrue
     */
    def isEmpty: Boolean = group.isEmpty

    /**
     * キーの値を取得する関数を返す。
     *
     * @return キーの値を取得する関数
     */
    def keyGetter[A](cm: ClassManifest[A]): A => Seq[Any] =
        if (isEmpty) {
            x: A => Seq.empty
        } else {
            // The getters are looked up once, when keyGetter is called, so the returned function
            // only invokes them for each record.
            val ms = getPropertyGetters(cm, group)
            x: A => {
                ms.map { m => m.invoke(x) }
            }
        }

    /**
     * キーのプロパティに対応するクラスを返す。
     *
     * @param cm プロパティ情報
     * @return プロパティに対応するクラス
     */
    def types[A](cm: ClassManifest[A]): Seq[Class[_]] =
        getPropertyGetters(cm, group).map(_.getReturnType())

    override def toString(): String = {
        "Key(group=" + group.mkString(":") + ",order=" + order.mkString(":") + ")"
    }

    def generate: String = {
        // For example, Seq("a", "b") becomes "a","b" with the quotes included.
        def repeat(s: Seq[String]) = if (s.isEmpty) "" else s.mkString("\"", "\",\"", "\"")
        val g = repeat(group)
        // The order clause is left out when order is empty: group a alone gives @Key(group={"a"}).
        val o = if (order.isEmpty) "" else ", order={" + repeat(order) + "}"
        "@Key(group={" + g + "}" + o + ")"
    }
}
